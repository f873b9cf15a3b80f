package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

/**
 * Emulator detector interface.
 *
 * <p>Each detector focuses on one dimension — CPU instruction-set consistency, hardware
 * characteristic strings, SDK baseline markers, etc. The aggregator
 * {@link EmulatorDetector} sums the weight of all hit dimensions and makes a determination
 * when the total reaches the threshold.
 *
 * <p>The implementation must not throw exceptions. Returning {@link Signal#miss()} for
 * any error is an acceptable fallback approach.
 */
public interface Detector {

    /**
     * Used as the key in the hits string, so it should not contain '|' or ':'.
     */
    String name();

    /**
     * Read once per hit when aggregating and added to the score unchanged.
     */
    int weight();

    Signal detect(Context ctx);
}
