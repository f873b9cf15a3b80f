package com.dalmeto.android.echotracker.emulator.detector;

/**
 * Entry of the {@link DetectionResult#getHits()} list.
 */
public final class HitDimension {
    /** Dimension name — the value of {@link Detector#name()}. */
    public final String name;
    /** Weight this value contributes to the total score. */
    public final int weight;
    /** Hit detail reported by the detector. */
    public final String detail;

    /**
     * Fields are stored as given; detail is whatever the detector passed to Signal.hit, which may
     * be null.
     */
    public HitDimension(String name, int weight, String detail) {
        this.name = name;
        this.weight = weight;
        this.detail = detail;
    }
}
