/*
 * Holds the settings for one DNS lookup of a domain, optionally against a chosen name server. A
 * fixed 1 fills the count slot that the other probe configs fill.
 */
package com.alibaba.netspeed.network;

public class DnsConfig extends DetectConfig {
    /** null uses the system resolver */
    public String nameServer;
    /** "A" or "AAAA" */
    public String type;

    public DnsConfig(String traceId, String nameServer, String domain, String type, int timeout, DetectCallback callback, Object context) {
        super(traceId, domain, 1, timeout, callback, context);
        this.nameServer = nameServer;
        this.type = type;
    }
}
