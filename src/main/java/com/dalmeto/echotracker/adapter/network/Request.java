/*
 * Mutable request description handed to NetworkAdapter.startRequest; url and method are fixed at
 * construction, while headers, query parameters and body are filled through the maps the getters
 * return.
 */
package com.dalmeto.echotracker.adapter.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the tracker; a POST sends {@link #getRequestBody()} as a form.
 */
public class Request {
    private final String url;
    private final Method method;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> queryParameter = new HashMap<>();
    private final Map<String, String> requestBody = new HashMap<>();

    public Request(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Returns the live map, not a copy, so callers add headers by putting into it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParameter() {
        return queryParameter;
    }

    public Map<String, String> getRequestBody() {
        return requestBody;
    }
}
