/*
 * Reports a hit worth 60 when the primary ABI names x86 but the CPU info text contains a "cpu
 * implementer" line, which this code takes as the sign of an ARM processor. detect gathers the ABI
 * and the CPU text, and matches judges them.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;
import android.os.Build;

import com.dalmeto.android.echotracker.emulator.internal.CpuInfoReader;
import com.dalmeto.android.echotracker.emulator.internal.Texts;

/** Weight: 60. */
public final class CpuArchAbiConflictDetector implements Detector {

    @Override
    public String name() {
        return "arch_conflict";
    }

    @Override
    public int weight() {
        return EmulatorWeights.ARCH_CONFLICT;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            String[] abis = Build.SUPPORTED_ABIS;
            String primary = (abis != null && abis.length > 0) ? abis[0] : null;
            String cpuinfo = CpuInfoReader.read();
            return matches(primary, cpuinfo)
                ? Signal.hit("x86 abi vs arm cpuinfo, primaryAbi=" + primary)
                : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String primaryAbi, String cpuinfo) {
        // If either input is missing there is nothing to compare, so the check fails instead of
        // guessing.
        if (primaryAbi == null || cpuinfo == null) {
            return false;
        }
        boolean abiX86 = Texts.lower(primaryAbi).contains("x86");
        boolean isrArm = Texts.lower(cpuinfo).contains("cpu implementer");
        return abiX86 && isrArm;
    }
}
