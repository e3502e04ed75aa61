/*
 * A Parcelable creator rebuilds an f_2 from a parcel in SafeParcel format. It reads field headers
 * until the end offset given by the object header and fills one local per field id, from 2 to 9.
 * Ids outside that range, including 1, are skipped. The locals are then passed to the f_2
 * constructor in id order, after ensureAtEnd checks that the read stopped exactly at the end.
 */
package d.a.a.a.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.clearcut.s5;

public final class g_2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        d.a.a.a.e.a[] items = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The flag defaults to true when field 8 is absent, while every array and the parcelable
        // value default to null.
        boolean flag = true;
        byte[][] byteArrays = null;
        int[] secondInts = null;
        String[] strings = null;
        int[] firstInts = null;
        byte[] bytes = null;
        s5 parcelableValue = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    // Field 2 is a nested parcelable decoded through s5's own CREATOR.
                    parcelableValue = SafeParcelReader.createParcelable(parcel, header, s5.CREATOR);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    firstInts = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 6:
                    secondInts = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 7:
                    byteArrays = SafeParcelReader.createByteArrayArray(parcel, header);
                    break;
                case 8:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    // Field 9 is a typed array whose elements are built by the CREATOR of
                    // d.a.a.a.e.a.
                    items = SafeParcelReader.createTypedArray(parcel, header, d.a.a.a.e.a.CREATOR);
                    break;
                default:
                    // Skipping by the header's size keeps the read position in step when an
                    // unexpected id appears.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field ids 2 to 9 in order.
        return new f_2(parcelableValue, bytes, firstInts, strings, secondInts, byteArrays, flag, items);
    }

    @Override
    public final Object[] newArray(int i) {
        return new f_2[i];
    }
}
