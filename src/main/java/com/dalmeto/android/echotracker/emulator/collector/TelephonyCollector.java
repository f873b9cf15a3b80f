/*
 * Reports whether the network operator name equals "android" ignoring case, as "true" or "false"
 * under is_android_operator for dimension telephony.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集 {@code TelephonyManager.getNetworkOperatorName()} 是否为 "android"。
 * 输出 key：is_android_operator（"true"/"false"）。
 * 需 {@link android.content.Context} 取 TELEPHONY_SERVICE；异常→空 Map。
 */
public final class TelephonyCollector implements SignalCollector {

    private static final String DEFAULT_OPERATOR = "android";

    @Override
    public String dimension() {
        return "telephony";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) (context == null
                    ? null : context.getSystemService(Context.TELEPHONY_SERVICE));
            // A null context or a missing TelephonyManager gives a null name, which still produces
            // "false" instead of an empty map.
            String operator = tm == null ? null : tm.getNetworkOperatorName();
            return buildMap(operator);
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 不区分大小写匹配 "android" → "true"；其他（含 null）→"false"。 */
    static Map<String, String> buildMap(String networkOperatorName) {
        Map<String, String> out = new HashMap<String, String>();
        // equalsIgnoreCase on the constant returns false for null; for example "Android" gives
        // "true".
        out.put("is_android_operator", String.valueOf(DEFAULT_OPERATOR.equalsIgnoreCase(networkOperatorName)));
        return out;
    }
}
