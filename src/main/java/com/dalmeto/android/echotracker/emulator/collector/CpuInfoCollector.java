/*
 * Scans the cpuinfo text from CpuInfoReader line by line. For each of five keys it keeps the value
 * after the colon on the first line whose lowercased text contains that key. Keys are emitted with
 * spaces turned into underscores, and any failure while reading yields an empty map.
 */
package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.CpuInfoReader;
import com.dalmeto.android.echotracker.emulator.internal.Texts;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集 cpuinfo 中白名单键对应行。
 * 输出 key：hardware/model_name/cpu_implementer/cpu_part/vendor_id。
 * 原样回传行值。按 {@code '\n'} split + {@code ':'} 取值。
 */
public final class CpuInfoCollector implements SignalCollector {

    /** 五白名单键 lowerCase 子串匹配（每行最多命中一键，匹配后 break 防重复）。 */
    private static final String[] WHITELIST_KEYS =
            {"hardware", "model name", "cpu implementer", "cpu part", "vendor_id"};

    @Override
    public String dimension() {
        return "cpuinfo";
    }

    @Override
    public Map<String, String> collect(Context context) {
        try {
            return buildMap(CpuInfoReader.read());
        } catch (Throwable t) {
            return new HashMap<String, String>();
        }
    }

    /** Pure helper: 逐行 lowerCase 子串匹配白名单键 → ':' 后取原始行值。各白名单键至多取一次；全命中早退。 */
    static Map<String, String> buildMap(String cpuinfo) {
        Map<String, String> out = new HashMap<String, String>();
        if (cpuinfo == null || cpuinfo.isEmpty()) return out;
        boolean[] taken = new boolean[WHITELIST_KEYS.length];
        int takenCount = 0;
        for (String line : cpuinfo.split("\n")) {
            String lower = Texts.lower(line);
            // Keys are tried in array order and a line matches at most one, so a line containing
            // two keys counts only toward the earlier one.
            for (int i = 0; i < WHITELIST_KEYS.length; i++) {
                if (taken[i]) continue;
                // Example: the line "Hardware\t: foo" lowercases to contain hardware, giving
                // hardware=foo.
                if (lower.contains(WHITELIST_KEYS[i])) {
                    String value = valueAfterColon(line);
                    // The key is marked taken only when putIfNotEmpty reports a store; a matching
                    // line without a colon or with an empty value leaves the key open for a later
                    // line.
                    if (CollectorSupport.putIfNotEmpty(out, outputKey(i), value)) {
                        taken[i] = true;
                        takenCount++;
                    }
                    break; // 每行最多命中一键
                }
            }
            // Stops reading once all five keys have values.
            if (takenCount == WHITELIST_KEYS.length) break; // 全命中早退
        }
        return out;
    }

    /** 白名单键 → snake_case 输出 key。 */
    private static String outputKey(int index) {
        // "model name" becomes model_name, while vendor_id stays as it is.
        return WHITELIST_KEYS[index].replace(' ', '_');
    }

    /** 取第一个 ':' 之后的 trim 原值；无 ':' 返回 null。 */
    private static String valueAfterColon(String line) {
        int idx = line.indexOf(':');
        if (idx < 0) return null;
        return line.substring(idx + 1).trim();
    }
}
