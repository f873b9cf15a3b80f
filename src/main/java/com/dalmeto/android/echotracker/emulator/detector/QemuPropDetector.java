/*
 * Reads the ro.kernel.qemu system property through PropReader and reports a hit worth 60 only when
 * its value is exactly "1".
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.PropReader;

/** Weight: 60. */
public final class QemuPropDetector implements Detector {

    @Override
    public String name() {
        return "qemu_prop";
    }

    @Override
    public int weight() {
        return EmulatorWeights.QEMU_PROP;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String qemu = PropReader.get("ro.kernel.qemu");
            return matches(qemu)
                ? Signal.hit("ro.kernel.qemu=" + qemu)
                : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String qemuProp) {
        // Calling equals on the literal turns a null property into a miss instead of an exception.
        // Values such as "0" or " 1" also miss.
        return "1".equals(qemuProp);
    }
}
