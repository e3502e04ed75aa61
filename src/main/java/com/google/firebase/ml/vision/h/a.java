/*
 * An immutable pair of a float threshold and an enabled flag, built only through the nested a_2
 * because the constructor is private.
 */
package com.google.firebase.ml.vision.h;

import com.google.android.gms.common.internal.Objects;

public class a {
    private final float threshold;
    private final boolean enabled;

    private a(float threshold, boolean enabled) {
        this.threshold = threshold;
        this.enabled = enabled;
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
        // Float.compare makes equality bit-exact for special values: NaN matches NaN, while 0.0f
        // and -0.0f differ.
        return Float.compare(threshold, other.threshold) == 0 && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(threshold, enabled);
    }

    public static class a_2 {
        private float threshold;
        private boolean enabled;

        public a_2() {
            // The builder starts at 0.5f and false, and a() copies its current fields into each
            // new instance.
            threshold = 0.5f;
            enabled = false;
        }

        public a a() {
            return new a(threshold, enabled);
        }
    }
}
