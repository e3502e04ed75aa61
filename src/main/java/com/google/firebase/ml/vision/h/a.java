package com.google.firebase.ml.vision.h;

import com.google.android.gms.common.internal.Objects;

public class a {
    private final float a;
    private final boolean b;

    private a(float threshold, boolean enabled) {
        a = threshold;
        b = enabled;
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
        return Float.compare(a, other.a) == 0 && b == other.b;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a, b);
    }

    public static class a_2 {
        private float a;
        private boolean b;

        public a_2() {
            a = 0.5f;
            b = false;
        }

        public a a() {
            return new a(a, b);
        }
    }
}
