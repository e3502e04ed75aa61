/*
 * Stand-in for play-services' internal clearcut parcelable (no public name, not served): one
 * string, written and read back through its CREATOR.
 */
package com.google.android.gms.internal.clearcut;

import android.os.Parcel;
import android.os.Parcelable;

public class s5 implements Parcelable {

    public final String value;

    public s5(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Parcelable.Creator<s5> CREATOR = new Parcelable.Creator<s5>() {
        @Override
        public s5 createFromParcel(Parcel source) {
            return new s5(source.readString());
        }

        @Override
        public s5[] newArray(int size) {
            return new s5[size];
        }
    };
}
