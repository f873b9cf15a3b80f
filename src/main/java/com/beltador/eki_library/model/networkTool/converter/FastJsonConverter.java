/*
 * Gives Retrofit one converter factory that serves both directions, so every call built with it
 * reads and writes JSON through fastjson instead of a separate converter for each type.
 */
package com.beltador.eki_library.model.networkTool.converter;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.model.networkTool.RetrofitClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts bodies with fastjson. A String is sent and returned as it is; any other response is
 * parsed into the declared type and then offered to RetrofitClient.onResponseConvert.
 */
public class FastJsonConverter extends Converter.Factory {

    /**
     * Used for every request body this factory builds; the charset is written into the
     * Content-Type header.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverter create() {
        return new FastJsonConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // The whole body is read into memory once, before the type check, so the
                    // String path and the parse path share the same text.
                    String body = value.string();
                    if (type == String.class) {
                        return body;
                    }
                    // The result of onResponseConvert, not the parsed object itself, is what the
                    // Retrofit call returns, so that method can replace or reject the parsed
                    // value.
                    return RetrofitClient.onResponseConvert(value, JSON.parseObject(body, type));
                } finally {
                    // Closing in finally releases the body even when parsing or onResponseConvert
                    // throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Any other object becomes JSON text: a map {a=1} is sent as {"a":1}, while the
                // String a=1 is sent unchanged and without quotes.
                String content = value instanceof String ? (String) value : JSON.toJSONString(value);
                return RequestBody.create(MEDIA_TYPE, content);
            }
        };
    }
}
