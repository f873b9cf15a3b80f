/*
 * Reads the ro.kernel.qemu system property through PropReader and reports it unchanged under
 * ro_kernel_qemu for dimension qemu; any throwable from the lookup gives an empty map.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.PropReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集系统属性 {@code ro.kernel.qemu}。
 * 输出 key：ro_kernel_qemu。原样回传；空/null 不回传。
 */
public final class QemuPropCollector implements SignalCollector {

    @Override
    public String dimension() {
        return "qemu";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            // The property name asked for uses dots, while the output key uses underscores in
            // their place.
            return buildMap(PropReader.get("ro.kernel.qemu"));
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 仅 ro_kernel_qemu（空/null 自然跳过；原样回传）。 */
    static Map<String, String> buildMap(String roKernelQemu) {
        Map<String, String> out = new HashMap<String, String>();
        CollectorSupport.putIfNotEmpty(out, "ro_kernel_qemu", roKernelQemu);
        return out;
    }
}
