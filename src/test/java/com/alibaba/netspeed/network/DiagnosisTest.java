/*
 * Each test starts a probe through Diagnosis with a shared callback. The callback parses the
 * probe's JSON result, adds the context under "ctx" and queues it. The test then waits up to ten
 * seconds for that result and checks its fields.
 */
package com.alibaba.netspeed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The probes really connect: HTTP and TCP checks against loopback. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    /**
     * Holds at most four results, after which put blocks; each test polls every result it starts.
     */
    private final BlockingQueue<JSONObject> results = new ArrayBlockingQueue<>(4);
    private final DetectCallback callback = (context, result) -> {
        try {
            results.put(new JSONObject(result).put("ctx", context));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return 0;
    };

    @Test
    public void httpPingReportsStatusCode() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/servertime", exchange -> {
            byte[] body = "ok".getBytes();
            // Answers 200 only when the request carries x-test: probe and 400 otherwise, so
            // httpCode 200 shows that config.headers were sent.
            exchange.sendResponseHeaders("probe".equals(exchange.getRequestHeaders().getFirst("x-test")) ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HttpConfig config = new HttpConfig(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/servertime", callback, "c1");
            config.headers = new java.util.HashMap<>();
            config.headers.put("x-test", "probe");
            Diagnosis.startHttpPing(config);
            JSONObject result = results.poll(10, TimeUnit.SECONDS);
            assertEquals(200, result.getInt("httpCode"));
            // 2 is the byte length of the "ok" body.
            assertEquals(2, result.getLong("size"));
            assertEquals("c1", result.get("ctx"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tcpPingCountsLossOnClosedPort() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port. The kernel accepts connections into the backlog
        // of 10 even though accept is never called, so the probe finds the port open.
        try (ServerSocket open = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"))) {
            Diagnosis.startTcpPing(new TcpPingConfig(null, "127.0.0.1", open.getLocalPort(), 2, 1000, callback, null));
            JSONObject ok = results.poll(10, TimeUnit.SECONDS);
            assertEquals(0, ok.getInt("loss"));
            assertTrue(ok.getDouble("avg") >= 0);
            // The port number is kept after try-with-resources closes the socket, so the second
            // probe dials a port nobody listens on: loss 100 and avg -1.
            closedPort = open.getLocalPort();
        }
        Diagnosis.startTcpPing(new TcpPingConfig(null, "127.0.0.1", closedPort, 2, 1000, callback, null));
        JSONObject lost = results.poll(10, TimeUnit.SECONDS);
        assertEquals(100, lost.getInt("loss"));
        assertEquals(-1, lost.getDouble("avg"), 0);
    }
}
