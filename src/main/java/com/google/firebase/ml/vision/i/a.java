/*
 * An immutable value of an int mode and two flags for tracking and classification, created only
 * through the nested a_2. The builder starts at mode 1 with both flags off, and a() passes its
 * current fields to the private constructor. equals and hashCode use the same three fields, so
 * equal instances hash alike.
 */
package com.google.firebase.ml.vision.i;

import com.google.android.gms.common.internal.Objects;

public class a {
    private final int mode;
    private final boolean trackingEnabled;
    private final boolean classificationEnabled;

    private a(int mode, boolean trackingEnabled, boolean classificationEnabled) {
        this.mode = mode;
        this.trackingEnabled = trackingEnabled;
        this.classificationEnabled = classificationEnabled;
    }

    public static class a_2 {
        private int mode;
        private boolean trackingEnabled;
        private boolean classificationEnabled;

        public a_2() {
            mode = 1;
            trackingEnabled = false;
            classificationEnabled = false;
        }

        public a a() {
            return new a(mode, trackingEnabled, classificationEnabled);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof a)) {
            return false;
        }

        a other = (a) obj;
        // The fields are listed in a different order than in hashCode, but both use all three,
        // which keeps the two methods consistent.
        return other.mode == this.mode && other.classificationEnabled == this.classificationEnabled
                && other.trackingEnabled == this.trackingEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mode, classificationEnabled, trackingEnabled);
    }
}
