/*
 * Holds the settings for an MTR probe of a host: the shared base fields plus the highest TTL and
 * the most paths to trace.
 */
package com.alibaba.netspeed.network;

public class MtrConfig extends DetectConfig {
    public int maxTtl;
    public int maxPaths;

    public MtrConfig(String traceId, String host, int maxTtl, int maxPaths, int count, int timeout, DetectCallback callback, Object context) {
        super(traceId, host, count, timeout, callback, context);
        this.maxTtl = maxTtl;
        this.maxPaths = maxPaths;
    }
}
