package com.alibaba.netspeed.network;

import java.util.HashMap;

/**
 * One HTTP GET of url; headers are sent with it.
 */
public class HttpConfig extends DetectConfig {
    public String url;
    /** an address to connect to instead of resolving the url's host; null resolves it */
    public String ip;
    public HashMap<String, String> headers;

    public HttpConfig(String traceId, String url, DetectCallback callback, Object context) {
        this(traceId, url, null, callback, context);
    }

    public HttpConfig(String traceId, String url, String ip, DetectCallback callback, Object context) {
        super(traceId, url, 1, 10000, callback, context);
        this.url = url;
        this.ip = ip;
    }
}
