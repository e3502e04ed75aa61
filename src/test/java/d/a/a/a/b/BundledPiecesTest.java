/*
 * Robolectric tests of bundled classes. Two safe-parcel creators must read fields by id whatever
 * order they were written in, and must give defaults for ids that are absent. A client builder
 * must return an unconnected k5. A type-token class must match Gson's TypeToken in type, raw
 * class, equality, hash and text. Values from four firebase-ml-vision classes must compare equal
 * when they come from the same class.
 */
package d.a.a.a.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.clearcut.k5;
import com.google.android.gms.internal.clearcut.s5;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundledPiecesTest {

    @Test
    public void creatorsReadSafeParcelsInAnyOrderAndTheBuilderBuildsItsClient() {
        Parcel parcel = Parcel.obtain();
        // Fields are written in the order 3, 9, 2, 1. The creator has to match them by id and skip
        // id 9, which has no field among those checked.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 3, 33L);
        SafeParcelWriter.writeString(parcel, 9, "desconhecido", false);
        SafeParcelWriter.writeLong(parcel, 2, 22L);
        SafeParcelWriter.writeBoolean(parcel, 1, true);
        // finishObjectHeader fills in the size the header reserved, so the reader knows where the
        // object ends.
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds the parcel so the creator reads from the header.
        parcel.setDataPosition(0);
        d_2 flags = (d_2) new e_2().createFromParcel(parcel);
        // Field 3 is handed on before field 2.
        assertTrue(flags.a);
        assertEquals(33L, flags.b);
        assertEquals(22L, flags.c);

        parcel = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(parcel);
        // All nine ids are written from 9 down to 1, each with a different kind of value.
        SafeParcelWriter.writeTypedArray(parcel, 9, new d.a.a.a.e.a[]{new d.a.a.a.e.a(5), new d.a.a.a.e.a(8)}, 0, false);
        SafeParcelWriter.writeBoolean(parcel, 8, false);
        SafeParcelWriter.writeByteArrayArray(parcel, 7, new byte[][]{{1}, {2, 3}}, false);
        SafeParcelWriter.writeIntArray(parcel, 6, new int[]{6}, false);
        SafeParcelWriter.writeStringArray(parcel, 5, new String[]{"a", "b"}, false);
        SafeParcelWriter.writeIntArray(parcel, 4, new int[]{4, 4}, false);
        SafeParcelWriter.writeByteArray(parcel, 3, new byte[]{3}, false);
        SafeParcelWriter.writeParcelable(parcel, 2, new s5("clearcut"), 0, false);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        f_2 event = (f_2) new g_2().createFromParcel(parcel);
        assertEquals("clearcut", event.a.value);
        assertArrayEquals(new byte[]{3}, event.b);
        assertArrayEquals(new int[]{4, 4}, event.c);
        assertArrayEquals(new String[]{"a", "b"}, event.d);
        assertArrayEquals(new int[]{6}, event.e);
        assertArrayEquals(new byte[][]{{1}, {2, 3}}, event.f);
        assertFalse(event.g);
        // The typed array keeps its order: element 1 was built from 8.
        assertEquals(8, event.h[1].value);

        parcel = Parcel.obtain();
        // An object with a header and no fields: absent ids keep their defaults, which are true
        // for g and null for a and h.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
        parcel.setDataPosition(0);
        f_2 empty = (f_2) new g_2().createFromParcel(parcel);
        assertTrue(empty.g);
        assertNull(empty.a);
        assertNull(empty.h);

        // The options argument is null and the callbacks do nothing; the builder must still return
        // a k5.
        Api.Client client = new b().buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                ClientSettings.createDefault(RuntimeEnvironment.getApplication()), null,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override public void onConnected(Bundle bundle) {}
                    @Override public void onConnectionSuspended(int cause) {}
                }, result -> {});
        assertTrue(client instanceof k5);
        // Nothing has called connect, so the client reports that it is not connected.
        assertFalse(client.isConnected());
    }

    @Test
    public void typeTokenCapturesItsTypeArgumentAndDefaultOptionsAreEqual() {
        // Anonymous subclasses, so the type argument List<String> is read from the generic
        // superclass.
        com.google.gson.t.a<List<String>> token = new com.google.gson.t.a<List<String>>() {};
        com.google.gson.t.a<List<String>> other = new com.google.gson.t.a<List<String>>() {};
        assertEquals(new TypeToken<List<String>>() {}.getType(), token.b());
        assertEquals(List.class, token.a());
        // Two distinct anonymous classes are equal because they capture the same type.
        assertEquals(other, token);
        assertEquals(other.hashCode(), token.hashCode());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // A token made from String.class differs from one for List<String>.
        assertFalse(token.equals(com.google.gson.t.a.a(String.class)));

        // Each row holds the a() results of two separate instances of one class.
        Object[][] pairs = {
                {new com.google.firebase.ml.vision.h.a.a_2().a(), new com.google.firebase.ml.vision.h.a.a_2().a()},
                {new com.google.firebase.ml.vision.h.b.a().a(), new com.google.firebase.ml.vision.h.b.a().a()},
                {new com.google.firebase.ml.vision.i.a.a_2().a(), new com.google.firebase.ml.vision.i.a.a_2().a()},
                {new com.google.firebase.ml.vision.j.a.a_2().a(), new com.google.firebase.ml.vision.j.a.a_2().a()},
        };
        for (Object[] pair : pairs) {
            assertEquals(pair[0], pair[1]);
            assertEquals(pair[0].hashCode(), pair[1].hashCode());
        }
        // Results from different classes are not equal.
        assertFalse(pairs[0][0].equals(pairs[1][0]));
    }
}
