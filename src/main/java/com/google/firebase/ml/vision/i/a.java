package com.google.firebase.ml.vision.i;

import com.google.android.gms.common.internal.Objects;

public class a {
    private final int a;
    private final boolean b;
    private final boolean c;

    private a(int mode, boolean trackingEnabled, boolean classificationEnabled) {
        this.a = mode;
        this.b = trackingEnabled;
        this.c = classificationEnabled;
    }

    public static class a_2 {
        private int a;
        private boolean b;
        private boolean c;

        public a_2() {
            a = 1;
            b = false;
            c = false;
        }

        public a a() {
            return new a(a, b, c);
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
        return other.a == this.a && other.c == this.c
                && other.b == this.b;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a, c, b);
    }
}
