/*
 * Immutable holder whose package-private constructor stores one boolean and two longs in final
 * fields.
 */
package d.a.a.a.b;

/**
 * Values read by e_2: a flag and two longs.
 */
public final class d_2 {

    final boolean a;
    final long b;
    final long c;

    d_2(boolean a, long b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
