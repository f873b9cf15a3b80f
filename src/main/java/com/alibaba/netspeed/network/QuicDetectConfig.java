/*
 * Holds the settings for a QUIC probe of a host: the shared base fields plus the port to reach.
 */
package com.alibaba.netspeed.network;

public class QuicDetectConfig extends DetectConfig {
    public int port;

    public QuicDetectConfig(String traceId, String host, int port, int count, int timeout, DetectCallback callback, Object context) {
        super(traceId, host, count, timeout, callback, context);
        this.port = port;
    }
}
