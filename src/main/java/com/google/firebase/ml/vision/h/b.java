package com.google.firebase.ml.vision.h;

import com.google.android.gms.common.internal.Objects;

public class b {
    private final float a;

    private b(float threshold) {
        a = threshold;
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
        return a == other.a;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a);
    }

    public static class a {
        private float a;

        public a() {
            a = 0.5f;
        }

        public b a() {
            return new b(a);
        }
    }
}
