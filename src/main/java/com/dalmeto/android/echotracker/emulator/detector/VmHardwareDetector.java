/*
 * Scans the CPU info text for a line that mentions "hardware" together with a virtual board name
 * (dummy-virt, qemu, goldfish or ranchu). It reports a hit worth 60 at the first such line.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.CpuInfoReader;
import com.dalmeto.android.echotracker.emulator.internal.Texts;

/** Weight: 60. */
public final class VmHardwareDetector implements Detector {

    @Override
    public String name() {
        return "vm_hardware";
    }

    @Override
    public int weight() {
        return EmulatorWeights.VM_HARDWARE;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String content = CpuInfoReader.read();
            return matches(content) ? Signal.hit("vm hardware matched")
                                    : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String cpuinfo) {
        // Null or empty text is an immediate miss.
        if (cpuinfo == null || cpuinfo.isEmpty()) {
            return false;
        }
        String[] lines = cpuinfo.split("\n");
        for (String l : lines) {
            String ll = Texts.lower(l);
            // Both words must be on the same line: "Hardware : ranchu" hits, while "ranchu" on a
            // line without "hardware" is ignored.
            if (ll.contains("hardware")) {
                if (ll.contains("dummy-virt") || ll.contains("qemu")
                    || ll.contains("goldfish") || ll.contains("ranchu")) {
                    return true;
                }
            }
        }
        return false;
    }
}
