/*
 * Immutable settings made of a list of hinted language strings, an int level and an enabled flag,
 * built through the nested a_2. The builder starts with an empty list, level 1 and the flag off.
 * a() hands its own list object to the constructor. The constructor rejects a null list, so equals
 * can call List.equals without a null check.
 */
package com.google.firebase.ml.vision.j;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final List<String> hintedLanguages;
    private final int level;
    private final boolean enabled;

    private a(List<String> hintedLanguages, int level, boolean enabled) {
        // Fails at construction, so no instance can hold a null list.
        Preconditions.checkNotNull(hintedLanguages, "Provided hinted languages can not be null");
        this.hintedLanguages = hintedLanguages;
        this.level = level;
        this.enabled = enabled;
    }

    public List<String> a() {
        return this.hintedLanguages;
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
        // List equality goes element by element in order, so ["en","pt"] and ["pt","en"] are not
        // equal.
        return this.hintedLanguages.equals(other.a())
                && this.level == other.level
                && this.enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(hintedLanguages, level, enabled);
    }

    public static class a_2 {
        private List<String> hintedLanguages;
        private int level;
        private boolean enabled;

        public a_2() {
            hintedLanguages = new ArrayList<>();
            level = 1;
            enabled = false;
        }

        public a a() {
            return new a(hintedLanguages, level, enabled);
        }
    }
}
