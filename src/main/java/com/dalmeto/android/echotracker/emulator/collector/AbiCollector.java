/*
 * Reports the device's supported ABIs as one comma-joined value under dimension abi, returning an
 * empty map if reading Build throws.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集 CPU ABI（仅 {@code Build.SUPPORTED_ABIS}），输出 key：{@code supported_abis}。
 */
public final class AbiCollector implements SignalCollector {

    @Override
    public String dimension() {
        return "abi";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            return buildMap(Build.SUPPORTED_ABIS);
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: supportedAbis 逗号拼接后写入；null→空 Map。 */
    static Map<String, String> buildMap(String[] supportedAbis) {
        Map<String, String> out = new HashMap<String, String>();
        // A null array leaves the map empty without reaching the join.
        if (supportedAbis != null) {
            CollectorSupport.putIfNotEmpty(out, "supported_abis",
                    CollectorSupport.joinComma(Arrays.asList(supportedAbis)));
        }
        return out;
    }
}
