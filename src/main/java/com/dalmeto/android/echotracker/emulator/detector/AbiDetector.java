/*
 * Flags an emulator-like device when the first entry of Build.SUPPORTED_ABIS, the primary ABI,
 * contains "x86". Such a hit adds 25 to the aggregate score.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;
import android.os.Build;

import com.dalmeto.android.echotracker.emulator.internal.Texts;

/** Weight: 25. */
public final class AbiDetector implements Detector {

    @Override
    public String name() {
        return "abi";
    }

    @Override
    public int weight() {
        return EmulatorWeights.ABI;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String[] abis = Build.SUPPORTED_ABIS;
            // A null or empty ABI array leaves first null, which matches treats as a miss.
            String first = (abis != null && abis.length > 0) ? abis[0] : null;
            return matches(first)
                ? Signal.hit("abi=" + first)
                : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String firstAbi) {
        if (firstAbi == null) {
            return false;
        }
        return Texts.lower(firstAbi).contains("x86");
    }
}
