/*
 * Stand-in for play-services' internal parcelable of the d.a.a.a packages (no public name, not served): one
 * number, written and read back through its CREATOR.
 */
package d.a.a.a.e;

import android.os.Parcel;
import android.os.Parcelable;

public class a implements Parcelable {

    public final int value;

    public a(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
        @Override
        public a createFromParcel(Parcel source) {
            return new a(source.readInt());
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };
}
