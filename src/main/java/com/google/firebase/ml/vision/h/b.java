package com.google.firebase.ml.vision.h;

import com.google.android.gms.common.internal.Objects;

/**
 * An immutable holder for one float threshold, created only through the nested builder a, whose
 * constructor starts it at 0.5f.
 */
public class b {
    private final float threshold;

    private b(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof b)) {
            return false;
        }

        b other = (b) obj;
        // Compares with ==, so equality follows primitive float rules.
        return threshold == other.threshold;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(threshold);
    }

    public static class a {
        private float threshold;

        public a() {
            threshold = 0.5f;
        }

        public b a() {
            return new b(threshold);
        }
    }
}
