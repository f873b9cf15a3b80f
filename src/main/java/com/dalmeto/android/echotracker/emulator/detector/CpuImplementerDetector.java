/*
 * Scans the CPU info text for "cpu implementer" lines and reports the first value that
 * EmulatorSignatures lists as a non-Android implementer, worth 60. detect only wraps
 * matchImplementer, and the returned code becomes the hit detail.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.CpuInfoReader;
import com.dalmeto.android.echotracker.emulator.internal.Texts;

/** Weight: 60. */
public final class CpuImplementerDetector implements Detector {

    @Override
    public String name() {
        return "cpu_impl";
    }

    @Override
    public int weight() {
        return EmulatorWeights.CPU_IMPL;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String cpuinfo = CpuInfoReader.read();
            String impl = matchImplementer(cpuinfo);
            return impl != null ? Signal.hit("cpu implementer " + impl) : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static String matchImplementer(String cpuinfo) {
        if (cpuinfo == null || cpuinfo.isEmpty()) {
            return null;
        }
        String[] lines = cpuinfo.split("\n");
        for (String l : lines) {
            String ll = Texts.lower(l);
            if (ll.contains("cpu implementer")) {
                // A line without a colon has no value to test and is skipped. Otherwise everything
                // after the first colon is passed on, for example " 0x61" from "CPU implementer :
                // 0x61"; it is then trimmed and checked by substring.
                int colon = ll.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String val = ll.substring(colon + 1);
                String hit = EmulatorSignatures.firstNonAndroidImplementer(val);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
