package com.google.firebase.ml.vision.j;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final List<String> a;
    private final int b;
    private final boolean c;

    private a(List<String> hintedLanguages, int level, boolean enabled) {
        Preconditions.checkNotNull(hintedLanguages, "Provided hinted languages can not be null");
        this.a = hintedLanguages;
        this.b = level;
        this.c = enabled;
    }

    public List<String> a() {
        return this.a;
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
        return this.a.equals(other.a())
                && this.b == other.b
                && this.c == other.c;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a, b, c);
    }

    public static class a_2 {
        private List<String> a;
        private int b;
        private boolean c;

        public a_2() {
            a = new ArrayList<>();
            b = 1;
            c = false;
        }

        public a a() {
            return new a(a, b, c);
        }
    }
}
