package com.dalmeto.android.echotracker.emulator.detector;

/**
 * Binary signal from a single detection dimension.
 *
 * <p>Use static factory functions {@link #hit(String)} and
 * {@link #miss()}. miss carries detail=null.
 */
public final class Signal {
    public final boolean hit;
    public final String detail;

    private Signal(boolean hit, String detail) {
        this.hit = hit;
        this.detail = detail;
    }

    /**
     * Detail is kept as given, including null.
     */
    public static Signal hit(String detail) {
        return new Signal(true, detail);
    }

    public static Signal miss() {
        return new Signal(false, null);
    }
}
