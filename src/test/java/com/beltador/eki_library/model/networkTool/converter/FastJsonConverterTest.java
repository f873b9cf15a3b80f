/*
 * Drives the converter's factory methods directly, passing null for the Retrofit argument. The
 * response hook is static state on RetrofitClient, so tearDown clears it after each test.
 */
package com.beltador.eki_library.model.networkTool.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.beltador.eki_library.model.networkTool.RetrofitClient;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;

/** Every backend answer goes through this converter: raw strings stay raw, beans pass the response hook. */
public class FastJsonConverterTest {

    public static class Answer {
        public int ret;
        public String msg;
    }

    private static ResponseBody body(String s) {
        return ResponseBody.create(MediaType.parse("application/json"), s);
    }

    @After
    public void tearDown() {
        RetrofitClient.setOnResponseConvert(null);
    }

    @Test
    public void beanIsParsedAndOfferedToTheHook() throws Exception {
        // One-element array, because the lambda may only capture effectively final locals; the
        // hook stores the model it is given here.
        final Object[] seen = new Object[1];
        RetrofitClient.setOnResponseConvert((responseBody, model) -> seen[0] = model);
        Object answer = FastJsonConverter.create().responseBodyConverter(Answer.class, new Annotation[0], null)
                .convert(body("{\"ret\":2201,\"msg\":\"refresh\"}"));
        assertEquals(2201, ((Answer) answer).ret);
        assertEquals("refresh", ((Answer) answer).msg);
        // The hook gets the very object the converter returns, not a copy.
        assertSame(answer, seen[0]);
    }

    @Test
    public void stringsTravelUnchanged() throws Exception {
        String raw = "{\"ret\":0,\"config\":{}}";
        assertEquals(raw, FastJsonConverter.create().responseBodyConverter(String.class, new Annotation[0], null).convert(body(raw)));

        // The cast is needed because the factory declares Converter<?, RequestBody>, which takes
        // no String argument.
        @SuppressWarnings("unchecked")
        RequestBody request = ((retrofit2.Converter<Object, RequestBody>) FastJsonConverter.create()
                .requestBodyConverter(String.class, new Annotation[0], new Annotation[0], null)).convert("a=1&b=2");
        Buffer buffer = new Buffer();
        // Writing the body into an okio Buffer reads back its bytes, which match the form text
        // unchanged.
        request.writeTo(buffer);
        assertEquals("a=1&b=2", buffer.readUtf8());
    }
}
