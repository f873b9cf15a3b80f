/*
 * Tests Build.HARDWARE against the VM chip names and the emulator keywords in EmulatorSignatures.
 * A match in either list alone gives a hit worth 25, and a null value misses both lookups.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;
import android.os.Build;

/** Weight: 25. */
public final class HwPropDetector implements Detector {

    @Override
    public String name() {
        return "hw_prop";
    }

    @Override
    public int weight() {
        return EmulatorWeights.HW_PROP;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String hardware = Build.HARDWARE;
            return matches(hardware)
                ? Signal.hit("hardware=" + hardware)
                : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    /**
     * A hardware string such as "ranchu" hits through the chip list, and one containing
     * "bluestacks" hits through the keyword list.
     */
    static boolean matches(String hardware) {
        return EmulatorSignatures.firstVmChip(hardware) != null
            || EmulatorSignatures.firstEmulatorKeyword(hardware) != null;
    }
}
