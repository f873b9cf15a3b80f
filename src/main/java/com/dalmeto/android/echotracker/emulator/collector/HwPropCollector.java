/*
 * Reports Build.HARDWARE under the key ro_hardware for dimension hw, passing it through unchanged
 * via putIfNotEmpty; a throwable while reading gives an empty map.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集 {@code Build.HARDWARE}。
 * 输出 key：ro_hardware。原样回传硬件名，空/null 不回传。
 * {@code ro.kernel.qemu} 由 {@link QemuPropCollector} 采集。
 */
public final class HwPropCollector implements SignalCollector {

    @Override
    public String dimension() {
        return "hw";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            // Build.HARDWARE is read here, not inside buildMap, so buildMap depends only on its
            // argument.
            return buildMap(Build.HARDWARE);
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 仅 ro_hardware（空/null 自然跳过）。 */
    static Map<String, String> buildMap(String roHardware) {
        Map<String, String> out = new HashMap<String, String>();
        CollectorSupport.putIfNotEmpty(out, "ro_hardware", roHardware);
        return out;
    }
}
