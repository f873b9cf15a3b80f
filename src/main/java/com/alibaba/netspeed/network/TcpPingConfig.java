/*
 * Holds the settings for a TCP ping of a host and port. The payload starts empty and can be
 * replaced through setPayload after construction.
 */
package com.alibaba.netspeed.network;

public class TcpPingConfig extends DetectConfig {
    public int port;
    public String payload = "";

    public TcpPingConfig(String traceId, String host, int port, int count, int timeout, DetectCallback callback, Object context) {
        super(traceId, host, count, timeout, callback, context);
        this.port = port;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
