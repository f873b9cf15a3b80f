/*
 * Turns possibly-null boxed primitives into primitives, mapping null to zero, the zero char or
 * false, so callers can unbox without a null check.
 */
package com.beltador.gamelib.utils;

public class Converts {
    /**
     * Throws even when invoked by reflection, so the class is never instantiated.
     */
    private Converts() {
        throw new UnsupportedOperationException();
    }

    public static int unbox(final Integer i) {
        return i == null ? 0 : i;
    }

    public static float unbox(final Float f) {
        return f == null ? 0 : f;
    }

    public static double unbox(final Double d) {
        return d == null ? 0 : d;
    }

    public static long unbox(final Long l) {
        return l == null ? 0 : l;
    }

    public static byte unbox(final Byte b) {
        return b == null ? 0 : b;
    }

    public static short unbox(final Short s) {
        return s == null ? 0 : s;
    }

    public static char unbox(final Character ch) {
        return ch == null ? 0 : ch;
    }

    public static boolean unbox(final Boolean b) {
        return b != null && b;
    }
}
