package com.dalmeto.android.echotracker.emulator.collector;

import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the collectors.
 */
final class CollectorSupport {
    private CollectorSupport() {
    }

    /**
     * Puts the value only when it is neither null nor empty; returns whether it was put.
     */
    static boolean putIfNotEmpty(Map<String, String> out, String key, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        out.put(key, value);
        return true;
    }

    /**
     * Joins the non-null items with ","; ["a", null, "b"] gives "a,b".
     */
    static String joinComma(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (item == null) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(item);
        }
        return sb.toString();
    }
}
