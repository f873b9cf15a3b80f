/*
 * Mutable holder of a response's raw body text and headers, passed to Callback.onSuccess; both are
 * null until their setters run.
 */
package com.dalmeto.echotracker.adapter.network;

import java.util.Map;

public class Response {
    private String rawBody;
    private Map<String, String> headers;

    public String getRawBody() {
        return rawBody;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
