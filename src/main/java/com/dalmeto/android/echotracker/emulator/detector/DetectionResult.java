package com.dalmeto.android.echotracker.emulator.detector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Aggregated emulator-detection result.
 *
 * <p>Contains the final score, whether the emulator determination is made, and the set
 * of hit dimensions (serialized by {@link #toHitsString()} as {@code name:weight} joined by {@code |}).
 */
public final class DetectionResult {

    private final boolean emulator;
    private final int score;
    private final int threshold;
    private final List<HitDimension> hits;

    /**
     * Hits are copied and wrapped so later changes to the caller's list cannot alter this result;
     * a null list becomes empty.
     */
    public DetectionResult(boolean emulator, int score, int threshold,
                           List<HitDimension> hits) {
        this.emulator = emulator;
        this.score = score;
        this.threshold = threshold;
        List<HitDimension> copy = (hits == null) ? new ArrayList<>() : new ArrayList<>(hits);
        this.hits = Collections.unmodifiableList(copy);
    }

    public boolean isEmulator() {
        return emulator;
    }

    public int getScore() {
        return score;
    }

    public int getThreshold() {
        return threshold;
    }

    public List<HitDimension> getHits() {
        return hits;
    }

    /**
     * Produces "name:weight" pairs in hit order, e.g. "qemu_prop:60|abi:25"; the result is empty
     * when nothing hit. Details are not included.
     */
    public String toHitsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hits.size(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            HitDimension d = hits.get(i);
            sb.append(d.name).append(':').append(d.weight);
        }
        return sb.toString();
    }

    /**
     * Fallback result for internal exceptions: determination result is false, score is 0,
     * hits is empty.
     */
    public static DetectionResult safeDefault(int threshold) {
        return new DetectionResult(false, 0, threshold, new ArrayList<HitDimension>());
    }
}
