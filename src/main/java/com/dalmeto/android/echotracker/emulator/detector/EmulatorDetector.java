package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.DetectLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Aggregating entry point for emulator detection.
 *
 * <p>Each {@link Detector} independently outputs a hit/miss signal, and the weight of
 * the hit dimensions contributes to the total score. When the total score
 * reaches the threshold, it is determined that it is an emulator.
 *
 * <p>The entire result is cached for the lifetime of the process.
 *
 * <p>Default set: contains 9 detectors, see {@link #defaultDetectors()}.
 */
public final class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";

    /**
     * Volatile so the unlocked read at the start of detect sees a fully built result.
     */
    private static volatile DetectionResult cache;
    private static final Object LOCK = new Object();

    private EmulatorDetector() {
    }

    /**
     * A detector that throws or returns null adds nothing, and the rest still run. Hits keep the
     * list order.
     */
    static DetectionResult aggregate(List<Detector> detectors, Context ctx,
                                     int threshold) {
        int score = 0;
        List<HitDimension> hits = new ArrayList<HitDimension>();
        if (detectors != null) {
            for (Detector d : detectors) {
                try {
                    Signal s = d.detect(ctx);
                    if (s != null && s.hit) {
                        hits.add(new HitDimension(d.name(), d.weight(), s.detail));
                        score += d.weight();
                    }
                } catch (Throwable t) {
                    DetectLog.e(TAG, "detector error", t);
                }
            }
        }
        // Capped before comparing, e.g. all nine hitting sums to 340 and is stored as 100.
        if (score > 100) {
            score = 100;
        }
        boolean emulator = score >= threshold;
        return new DetectionResult(emulator, score, threshold, hits);
    }

    /**
     * Return the cached {@link DetectionResult}. If the calculation fails, a
     * non-null safe value must be returned (isEmulator=false, score=0,
     * hits=empty list).
     */
    public static DetectionResult detect(Context ctx) {
        // Only the first call's Context is used; later calls get the same cached result whatever
        // Context they pass.
        DetectionResult r = cache;
        if (r != null) {
            return r;
        }
        synchronized (LOCK) {
            // Rechecked under the lock so concurrent first callers compute only once.
            if (cache != null) {
                return cache;
            }
            DetectionResult result;
            try {
                result = aggregate(defaultDetectors(), ctx,
                    EmulatorWeights.DEFAULT_THRESHOLD);
            } catch (Throwable t) {
                DetectLog.e(TAG, "detect fatal", t);
                result = DetectionResult.safeDefault(EmulatorWeights.DEFAULT_THRESHOLD);
            }
            // The fallback is cached as well, so a failed computation is not retried in this
            // process.
            cache = result;
            return result;
        }
    }

    /**
     * This order sets the hit order in toHitsString.
     */
    private static List<Detector> defaultDetectors() {
        return Arrays.<Detector>asList(
            new QemuPropDetector(),        // 60 heavy hit
            new VmHardwareDetector(),      // 60 heavy hit
            new CpuImplementerDetector(),  // 60 heavy hit
            new CpuInfoDetector(),         // 40
            new CpuArchAbiConflictDetector(), // 60
            new BuildInfoDetector(),       // 35
            new AbiDetector(),             // 25
            new HwPropDetector(),          // 25
            new TelephonyDetector()        // 15
        );
    }
}
