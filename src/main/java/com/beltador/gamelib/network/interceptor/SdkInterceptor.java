/*
 * Shared base for the SDK's OkHttp interceptors: request-method tests, parsing of form-style
 * parameters from both URL and body, and a builder for a synthetic text response that subclasses
 * return in place of a real server reply.
 */
package com.beltador.gamelib.network.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public abstract class SdkInterceptor implements Interceptor {

    public static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    public static final MediaType FORM_URLENCODED = MediaType.get("application/x-www-form-urlencoded");

    public static final int TRUNC_TO_EVEN = -2;

    public static boolean isGet(Request request) {
        return "GET".equals(request.method());
    }

    public static boolean isPost(Request request) {
        return "POST".equals(request.method());
    }

    /**
     * Parses a raw query string by attaching it to a placeholder URL, so HttpUrl does the
     * splitting and percent-decoding; "a=1&a=2&b=" gives a to [1, 2] and b to [""]. Null, empty or
     * unparseable input gives an empty map.
     */
    public static Map<String, List<String>> queries(String query) {
        Map<String, List<String>> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        HttpUrl parse = HttpUrl.parse("http://localhost?" + query);
        if (parse == null) {
            return map;
        }
        for (String parameterName : parse.queryParameterNames()) {
            map.put(parameterName, parse.queryParameterValues(parameterName));
        }
        return map;
    }

    /**
     * Merges URL query parameters with the body read as a query string, so only form-encoded
     * bodies contribute meaningful pairs.
     */
    public static Map<String, List<String>> queries(Request request) throws IOException {
        Map<String, List<String>> urlParam = queries(request.url().query());
        Buffer buffer = new Buffer();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            // The body is written into a separate buffer; the request object itself is not
            // changed.
            requestBody.writeTo(buffer);
        }
        Map<String, List<String>> bodyParam = queries(buffer.readUtf8());
        for (Map.Entry<String, List<String>> entry : bodyParam.entrySet()) {
            String key = entry.getKey();
            List<String> urlValues = urlParam.get(key);
            if (urlValues == null) {
                urlParam.put(key, entry.getValue());
            } else {
                List<String> values = new ArrayList<>(urlValues);
                values.addAll(entry.getValue());
                urlParam.put(key, Collections.unmodifiableList(values));
            }
        }
        return urlParam;
    }

    /**
     * Always status 200 with an empty message and a text/plain UTF-8 body, so error JSON reaches
     * the caller through the normal success path.
     */
    public static Response textResponse(Request request, String json) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_2)
                .message("")
                .code(200)
                .body(ResponseBody.create(json, TEXT))
                .build();
    }
}
