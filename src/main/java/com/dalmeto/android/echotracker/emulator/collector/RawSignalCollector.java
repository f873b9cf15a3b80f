package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;

import com.dalmeto.android.echotracker.emulator.internal.DetectLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 聚合注册表里的 collectors，返回 {@code dimension -> ("key" -> "value")} 二层证据 Map。
 * 每个 collector 负责自己的信号维度，聚合层按 {@link SignalCollector#dimension()} 分桶。
 * <p>
 * 失败策略：单 collector 抛异常→记 {@link DetectLog#e} 并跳过；返回 null→跳过；整体 fatal→{@link Collections#emptyMap()}。
 * 缓存：静态 volatile 字段 + 锁，首调采集后缓存返回。
 * Fail-safe：永不向调用方抛。
 */
public final class RawSignalCollector {

    private static final String TAG = "RawSignalCollector";
    /**
     * LOCK guards only the first collection; reads outside it rely on CACHE being volatile.
     */
    private static final Object LOCK = new Object();

    /** 进程内缓存的采集结果：dimension→(key→value)。 */
    private static volatile Map<String, Map<String, String>> CACHE;

    private RawSignalCollector() {
    }

    /**
     * 按注册表顺序聚合 collectors；单个异常不阻断后续。
     * 失败跳过该维度（不计入结果），不抛致调用方。
     *
     * @param registry collectors 注册表
     * @param ctx      透传给各 collector 的 Context
     * @return dimension -> ("key" -> "value")；外层 LinkedHashMap 保留注册顺序
     */
    static Map<String, Map<String, String>> aggregate(List<SignalCollector> registry, Context ctx) {
        Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
        // A null registry yields an empty, still modifiable map; only collect() wraps the result.
        if (registry == null) {
            return result;
        }
        for (SignalCollector collector : registry) {
            try {
                // A collector that throws despite the contract loses only its own dimension; later
                // collectors still run.
                Map<String, String> kvs = collector.collect(ctx);
                if (kvs != null) {
                    // Empty maps are kept. A duplicated dimension is overwritten by the later
                    // collector.
                    result.put(collector.dimension(), kvs);
                }
            } catch (Throwable t) {
                DetectLog.e(TAG, "collector error", t);
            }
        }
        return result;
    }

    /**
     * 公共入口：进程内只采集一次，之后返回同一缓存 Map，不抛。
     *
     * @param ctx 应用 Context
     * @return 已完成采集的 dimension -> ("key" -> "value")；采集失败返回 Collections.emptyMap()
     */
    public static Map<String, Map<String, String>> collect(Context ctx) {
        // Double-checked locking: the volatile field is read once into a local, so a non-null
        // value is fully built.
        Map<String, Map<String, String>> c = CACHE;
        if (c != null) return c;
        synchronized (LOCK) {
            if (CACHE != null) return CACHE;
            try {
                Map<String, Map<String, String>> r = aggregate(defaultCollectors(), ctx);
                // The wrapped map is assigned only after it is complete, so readers never see a
                // partial result.
                CACHE = toUnmodifiable(r);
            } catch (Throwable t) {
                DetectLog.e(TAG, "collect fatal", t);
                // A failure is cached as well, so later calls in this process do not retry.
                CACHE = Collections.emptyMap();
            }
            return CACHE;
        }
    }

    /** 内外层不可变视图（外层拷贝到 LinkedHashMap 保留顺序；null 内层→emptyMap）。 */
    static Map<String, Map<String, String>> toUnmodifiable(
            Map<String, Map<String, String>> src) {
        if (src == null) return Collections.emptyMap();
        Map<String, Map<String, String>> outer = new LinkedHashMap<String, Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> e : src.entrySet()) {
            Map<String, String> inner = e.getValue();
            // Inner maps are wrapped, not copied, so changes to a source inner map remain visible
            // through the view.
            outer.put(e.getKey(), inner == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(inner));
        }
        return Collections.unmodifiableMap(outer);
    }

    /** 默认注册表 7 维：qemu/cpuinfo/buildinfo/abi/hw/sensor/telephony。 */
    private static List<SignalCollector> defaultCollectors() {
        // This order fixes the key order of the outer result map.
        return Arrays.asList(
                new QemuPropCollector(),
                new CpuInfoCollector(),
                new BuildInfoCollector(),
                new AbiCollector(),
                new HwPropCollector(),
                new SensorCollector(),
                new TelephonyCollector()
        );
    }
}
