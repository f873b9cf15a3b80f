package com.dalmeto.android.echotracker.emulator.collector;

import android.content.Context;

import java.util.Map;

/**
 * 单维度信号采集器接口。
 * <p>
 * 每个实现采集一个信号维度（如 cpuinfo、sensor、telephony），并返回 (key,value)。
 * 聚合层 {@link RawSignalCollector} 按 {@link #dimension()} 分桶为
 * {@code {"sensor":{"step_counter":"true"},...}}。
 * <p>
 * 实现契约：
 * <ul>
 *   <li>不向调用方抛异常；异常路径返回空 {@link Map}。返回 {@code null} 时聚合层跳过该维度。</li>
 * </ul>
 */
public interface SignalCollector {

    /** 该 collector 负责的信号维度（cpuinfo/sensor/buildinfo/...）。 */
    String dimension();

    /**
     * 采集信号并返回 (key,value) 证据。异常返回空 Map。
     *
     * @param ctx 应用 Context（部分 collector 需要 Context 才能取系统服务，如 SENSOR_SERVICE）
     */
    Map<String, String> collect(Context ctx);
}
