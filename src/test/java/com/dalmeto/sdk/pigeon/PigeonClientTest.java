/*
 * Starts a JDK HttpServer on a free loopback port that records each request path and answers
 * {"ret":0}, then calls PigeonClient.get from Java and checks the path and the parsed answer.
 */
package com.dalmeto.sdk.pigeon;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pigeon client asks its server for JSON, with relative addresses under the configured base URL. */
@RunWith(RobolectricTestRunner.class)
public class PigeonClientTest {

    @Test
    public void relativeAddressGoesUnderTheBaseUrl() throws Exception {
        BlockingQueue<String> paths = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PigeonClient client = new PigeonClient.Builder()
                    .setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/")
                    .setClientId("10001").setClientKey("dev-app-key").build();
            // get is a Kotlin suspend function, so from Java it takes the continuation as its last
            // argument; runBlocking supplies one and blocks until the answer arrives.
            Map<?, ?> answer = (Map<?, ?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> client.get("v1/policy", Collections.emptyMap(), continuation));
            // The bounded poll fails the test if no request came, instead of hanging.
            assertEquals("/api/v1/policy", paths.poll(10, TimeUnit.SECONDS));
            assertEquals(0, ((Number) answer.get("ret")).intValue());
        } finally {
            server.stop(0);
        }
    }
}
