/*
 * Reads the CPU info text line by line, looking for desktop-processor or placeholder markers, and
 * adds 40 when any line matches. matches returns true at the first line that has a "hardware"
 * field with "placeholder", an Intel or AMD vendor_id, an Intel or AMD desktop model name, or a
 * CPU part of zero. The private helpers test the model name and the CPU part.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.CpuInfoReader;
import com.dalmeto.android.echotracker.emulator.internal.Texts;

import java.util.regex.Pattern;

/** Weight: 40. */
public final class CpuInfoDetector implements Detector {

    @Override
    public String name() {
        return "cpuinfo";
    }

    @Override
    public int weight() {
        return EmulatorWeights.CPUINFO;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String content = CpuInfoReader.read();
            return matches(content) ? Signal.hit("cpuinfo matched")
                                    : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    /**
     * Matches AMD A-series model text such as "a10-" in "amd a10-7850k". The \b stops the "a" from
     * matching inside a word, so "radeona8-" does not match.
     */
    private static final Pattern AMD_A_SERIES = Pattern.compile("\\ba\\d{1,2}-");

    static boolean matches(String cpuinfo) {
        if (cpuinfo == null || cpuinfo.isEmpty()) {
            return false;
        }
        String[] lines = cpuinfo.split("\n");
        for (String l : lines) {
            // Lowercasing first lets every check use plain contains, so "GenuineIntel" and
            // "genuineintel" both match.
            String ll = Texts.lower(l);
            if (ll.contains("hardware") && ll.contains("placeholder")) {
                return true;
            }
            if (ll.contains("vendor_id")
                && (ll.contains("genuineintel") || ll.contains("authenticamd"))) {
                return true;
            }
            if (ll.contains("model name")
                && (isIntelCpu(ll) || isAmdCpu(ll))) {
                return true;
            }
            if (ll.contains("cpu part") && isZeroCpuPart(ll)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIntelCpu(String ll) {
        return ll.contains("intel")
            && (ll.contains("core") || ll.contains("xeon")
                || ll.contains("pentium") || ll.contains("celeron"));
    }

    private static boolean isAmdCpu(String ll) {
        return ll.contains("amd")
            && (ll.contains("ryzen") || ll.contains("athlon") || ll.contains("fx-")
                || ll.contains("phenom") || ll.contains("sempron")
                || AMD_A_SERIES.matcher(ll).find());
    }

    private static boolean isZeroCpuPart(String ll) {
        int colon = ll.indexOf(':');
        if (colon < 0) {
            return false;
        }
        String val = ll.substring(colon + 1).trim();
        // Only hexadecimal values with a "0x" prefix count. "0x000" parses to 0 and hits, "0xd03"
        // parses to 3331 and misses, and a plain "0" is ignored.
        if (!val.startsWith("0x")) {
            return false;
        }
        try {
            return Long.parseLong(val.substring(2), 16) == 0;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
