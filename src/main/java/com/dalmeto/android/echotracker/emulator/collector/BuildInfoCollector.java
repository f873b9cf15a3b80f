/*
 * Copies six identity fields from android.os.Build into a map under lowercase keys for dimension
 * buildinfo. Values go in unchanged through CollectorSupport.putIfNotEmpty, and any throwable
 * while reading them gives an empty map.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集 {@code Build.*} 六字段（MODEL/MANUFACTURER/BRAND/DEVICE/PRODUCT/BOARD）。
 * 输出 key：model/manufacturer/brand/device/product/board。原样回传，空/null 不回传。
 */
public final class BuildInfoCollector implements SignalCollector {

    @Override
    public String dimension() {
        return "buildinfo";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            return buildMap(Build.MODEL, Build.MANUFACTURER,
                    Build.BRAND, Build.DEVICE,
                    Build.PRODUCT, Build.BOARD);
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 6 字段分别 putIfNotEmpty(原样回传)。 */
    static Map<String, String> buildMap(String model, String manufacturer, String brand,
                                        String device, String product, String board) {
        Map<String, String> out = new HashMap<String, String>();
        // Each field is handled on its own, so one absent value drops only its key; the map is a
        // HashMap, so key order is not kept.
        CollectorSupport.putIfNotEmpty(out, "model", model);
        CollectorSupport.putIfNotEmpty(out, "manufacturer", manufacturer);
        CollectorSupport.putIfNotEmpty(out, "brand", brand);
        CollectorSupport.putIfNotEmpty(out, "device", device);
        CollectorSupport.putIfNotEmpty(out, "product", product);
        CollectorSupport.putIfNotEmpty(out, "board", board);
        return out;
    }
}
