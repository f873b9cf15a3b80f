/*
 * Holds the ping settings for a host: the shared count, timeout and callback plus a size value.
 */
package com.alibaba.netspeed.network;

public class PingConfig extends DetectConfig {
    public int size;

    public PingConfig(String traceId, String host, int size, int count, int timeout, DetectCallback callback, Object context) {
        super(traceId, host, count, timeout, callback, context);
        this.size = size;
    }
}
