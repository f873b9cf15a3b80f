/*
 * Supplies static helpers for OkHttp interceptor subclasses. parseQuery turns a query string into
 * a map from name to values, and collectParams uses it to merge URL query parameters with
 * request-body parameters. buildTextResponse creates a plain-text 200 reply, so an interceptor can
 * answer without making a network call.
 */
package com.beltador.tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public abstract class ParamInterceptor implements Interceptor {
    public static final MediaType TEXT_TYPE = MediaType.get("text/plain; charset=utf-8");
    public static final MediaType FORM_TYPE = MediaType.get("application/x-www-form-urlencoded");


    public static Response buildTextResponse(Request request, String text) {
        ResponseBody pesoned = ResponseBody.create(text, TEXT_TYPE);
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_2)
                .message("")
                .code(200)
                .body(pesoned)
                .build();
    }

    public static Map<String, List<String>> parseQuery(String query) {
        HashMap<String, List<String>> paramMap = new HashMap<>();
        // A dummy localhost URL lets HttpUrl parse a bare query, and the values come back decoded.
        // Input that cannot be parsed yields an empty map. For "a=1&a=2&b", a maps to [1, 2] and b
        // maps to a list holding null.
        HttpUrl parseUrl = HttpUrl.parse("http://localhost?" + query);
        if (parseUrl != null) {
            for (String queryParameterName : parseUrl.queryParameterNames()) {
                paramMap.put(queryParameterName, parseUrl.queryParameterValues(queryParameterName));
            }
        }
        return paramMap;
    }

    /**
     * 获取请求中的所有参数。
     */
    @SneakyThrows
    public static Map<String, List<String>> collectParams(Request request) {
        String query = request.url().query();
        Map<String, List<String>> paramMap = query == null ? new HashMap<>() : parseQuery(query);
        Map<String, List<String>> formMap;
        Buffer buffer = new Buffer();
        RequestBody body = request.body();
        if (body != null) {
            // The body is parsed as form text whatever its content type. An IOException from
            // writeTo escapes unchecked through @SneakyThrows. A null body gives an empty string
            // and no form parameters.
            body.writeTo(buffer);
        }
        String formBody = buffer.readUtf8();
        formMap = formBody.isEmpty() ? new HashMap<>() : parseQuery(formBody);
        // For the same name, body values are appended after query values, e.g. URL ?a=1 with body
        // a=2&c=3 gives a [1, 2] and c [3].
        for (Map.Entry<String, List<String>> entry : formMap.entrySet()) {
            String key = entry.getKey();
            List<String> oldValue = paramMap.get(key);
            if (oldValue == null) {
                paramMap.put(key, entry.getValue());
            } else {
                List<String> tempList = new ArrayList<>(oldValue);
                tempList.addAll(entry.getValue());
                paramMap.put(key, Collections.unmodifiableList(tempList));
            }
        }
        return paramMap;
    }
}
