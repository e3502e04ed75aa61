/*
 * Immutable holder whose package-private constructor stores each argument as passed, with no
 * copies, in eight final fields: arrays of several kinds, a flag, and a s5 value.
 */
package d.a.a.a.b;

import com.google.android.gms.internal.clearcut.s5;

/**
 * Values read by g_2, in the order of their field ids 2 to 9.
 */
public final class f_2 {

    final s5 a;
    final byte[] b;
    final int[] c;
    final String[] d;
    final int[] e;
    final byte[][] f;
    final boolean g;
    final d.a.a.a.e.a[] h;

    f_2(s5 a, byte[] b, int[] c, String[] d, int[] e, byte[][] f, boolean g, d.a.a.a.e.a[] h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
