/*
 * Holds the settings for a UDP probe: the host, port and payload to send, with the shared count,
 * timeout and callback.
 */
package com.alibaba.netspeed.network;

public class UdpDetectConfig extends DetectConfig {
    public int port;
    public String payload;

    public UdpDetectConfig(String traceId, String host, int port, String payload, int count, int timeout, DetectCallback callback, Object context) {
        super(traceId, host, count, timeout, callback, context);
        this.port = port;
        this.payload = payload;
    }
}
