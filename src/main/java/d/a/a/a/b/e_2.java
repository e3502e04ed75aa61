/*
 * A Parcelable creator rebuilds a d_2 from a parcel in SafeParcel format. It validates the object
 * header to find the end offset, reads headers in a loop until that offset, and decodes each field
 * by its id. Unknown ids are skipped, and ensureAtEnd confirms that reading stopped exactly at the
 * end.
 */
package d.a.a.a.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e_2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields that are absent from the parcel stay at these defaults: false and 0.
        long fieldThree = 0;
        boolean flag = false;
        long fieldTwo = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is a boolean and fields 2 and 3 are longs.
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                fieldTwo = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                fieldThree = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 3 is passed before field 2, so the constructor's argument order differs from the
        // field-id order.
        return new d_2(flag, fieldThree, fieldTwo);
    }

    @Override
    public final Object[] newArray(int i) {
        return new d_2[i];
    }
}
