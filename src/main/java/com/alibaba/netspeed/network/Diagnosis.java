/*
 * Runs network probes against a configured host (reachability ping, TCP connect, UDP round trip,
 * HTTP fetch, DNS lookup, a traceroute-driven MTR, and a QUIC placeholder), each on a thread of
 * its own. Every public start method hands a Probe lambda to run, which executes it and sends the
 * resulting JSON string either to the config's callback or to Log.report. A probe builds its JSON
 * from base, which holds the shared identifying fields, and probes that retry use stats, which
 * adds the loss and latency summary. resolve picks the address by the config's protocol
 * preference, and pause spaces out the attempts.
 */
package com.alibaba.netspeed.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry of the probes. Each start* runs its probe on a new thread and hands a JSON result to the
 * config's callback, and to Log.report when the config has no callback.
 */
public class Diagnosis {
    /**
     * Tag for the warning logged whenever a probe throws.
     */
    private static final String TAG = "ns-diagnosis";

    /**
     * The auxiliary policy (probe plans fetched from the policy server) is off in this build.
     */
    static boolean auxiliaryPolicy() {
        return false;
    }

    public static void startPing(PingConfig config) {
        run("PING", config, () -> {
            // An unresolvable host or a missing address family throws here, and run turns that
            // into an errCode -1 result.
            InetAddress address = resolve(config.host, config.prefer);
            JSONObject result = base("PING", config).put("ip", address.getHostAddress()).put("size", config.size);
            List<Double> times = new ArrayList<>();
            for (int i = 0; i < config.count; i++) {
                long start = System.nanoTime();
                // A failed or timed-out attempt adds no time, so it shows up as loss in stats.
                if (address.isReachable(config.timeout)) {
                    times.add((System.nanoTime() - start) / 1e6);
                }
                pause(config, i);
            }
            return stats(result, config.count, times);
        });
    }

    public static void startTcpPing(TcpPingConfig config) {
        run("TCPPING", config, () -> {
            InetAddress address = resolve(config.host, config.prefer);
            JSONObject result = base("TCPPING", config).put("ip", address.getHostAddress()).put("port", config.port);
            List<Double> times = new ArrayList<>();
            for (int i = 0; i < config.count; i++) {
                // Only the connect is timed; sending the optional payload happens after the time
                // is recorded.
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, config.port), config.timeout);
                    times.add((System.nanoTime() - start) / 1e6);
                    if (config.payload != null && !config.payload.isEmpty()) {
                        socket.getOutputStream().write(config.payload.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    // A failed attempt keeps going, and errMsg holds the message of the latest
                    // failure.
                    result.put("errMsg", e.getMessage());
                }
                pause(config, i);
            }
            return stats(result, config.count, times);
        });
    }

    public static void startUdpDetect(UdpDetectConfig config) {
        run("UDP", config, () -> {
            InetAddress address = resolve(config.host, config.prefer);
            JSONObject result = base("UDP", config).put("ip", address.getHostAddress()).put("port", config.port);
            byte[] payload = (config.payload == null ? "" : config.payload).getBytes(StandardCharsets.UTF_8);
            List<Double> times = new ArrayList<>();
            // A single socket serves every attempt, and the SO timeout makes receive throw once
            // config.timeout ms pass with no reply.
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(config.timeout);
                for (int i = 0; i < config.count; i++) {
                    long start = System.nanoTime();
                    try {
                        socket.send(new DatagramPacket(payload, payload.length, address, config.port));
                        // Any datagram of up to 1500 bytes that reaches this socket counts as the
                        // reply.
                        socket.receive(new DatagramPacket(new byte[1500], 1500));
                        times.add((System.nanoTime() - start) / 1e6);
                    } catch (Exception e) {
                        result.put("errMsg", e.getMessage());
                    }
                    pause(config, i);
                }
            }
            return stats(result, config.count, times);
        });
    }

    public static void startQuicDetect(QuicDetectConfig config) {
        // No traffic is sent; the fixed error result still comes back through the callback on its
        // own thread.
        run("QUIC", config, () -> base("QUIC", config).put("port", config.port)
                .put("errCode", -1).put("errMsg", "quic is not supported"));
    }

    public static void startHttpPing(HttpConfig config) {
        run("HTTP", config, () -> {
            JSONObject result = base("HTTP", config).put("url", config.url);
            // The clock starts before the connection is opened, so waitTime covers setup as well
            // as the wait for the status line.
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(config.url).openConnection();
            connection.setConnectTimeout(config.timeout);
            connection.setReadTimeout(config.timeout);
            if (config.headers != null) {
                for (Map.Entry<String, String> header : config.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try {
                int code = connection.getResponseCode();
                long firstByte = System.nanoTime();
                long size = 0;
                // Status 400 and above read the error stream, which can be null, and the loop
                // guards against that; the body is only counted, never kept.
                try (java.io.InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        size += n;
                    }
                }
                return result.put("httpCode", code)
                        .put("waitTime", (firstByte - start) / 1e6)
                        .put("totalTime", (System.nanoTime() - start) / 1e6)
                        .put("size", size);
            } finally {
                // Runs even when getResponseCode throws, and that exception then becomes an
                // errCode -1 result in run.
                connection.disconnect();
            }
        });
    }

    public static void startDns(DnsConfig config) {
        run("DNS", config, () -> {
            JSONObject result = base("DNS", config).put("type", config.type);
            long start = System.nanoTime();
            JSONArray ips = new JSONArray();
            // latency covers this entire lookup, including the filtering below.
            for (InetAddress address : InetAddress.getAllByName(config.host)) {
                boolean v6 = address instanceof Inet6Address;
                // "AAAA" keeps only IPv6 addresses; any other type, null included, keeps only the
                // addresses that are not IPv6.
                if ("AAAA".equalsIgnoreCase(config.type) == v6) {
                    ips.put(address.getHostAddress());
                }
            }
            return result.put("ips", ips).put("latency", (System.nanoTime() - start) / 1e6);
        });
    }

    /**
     * Finds the hops with the system traceroute, then pings each hop count times.
     */
    public static void startMtr(MtrConfig config) {
        run("MTR", config, () -> {
            InetAddress address = resolve(config.host, config.prefer);
            JSONObject result = base("MTR", config).put("ip", address.getHostAddress());
            // traceroute waits in whole seconds, at least one: a timeout of 2000 ms gives 2, and
            // 500 ms gives 1.
            int wait = Math.max(1, config.timeout / 1000);
            // "-q 1" sends one query per hop and "-n" skips reverse lookups, so each hop line
            // starts with its TTL and then an IP or "*". If traceroute cannot be started, the
            // exception reaches run.
            Process process = new ProcessBuilder("traceroute", "-n", "-q", "1", "-m", String.valueOf(config.maxTtl),
                    "-w", String.valueOf(wait), address.getHostAddress()).redirectErrorStream(true).start();
            Pattern hopLine = Pattern.compile("^\\s*(\\d+)\\s+(\\S+)");
            JSONArray hops = new JSONArray();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher m = hopLine.matcher(line);
                    // Lines that do not start with a TTL, such as the header, are skipped.
                    if (!m.find()) {
                        continue;
                    }
                    JSONObject hop = new JSONObject().put("ttl", Integer.parseInt(m.group(1)));
                    String ip = m.group(2);
                    if ("*".equals(ip)) {
                        hop.put("ip", "*").put("loss", 100);
                    } else {
                        InetAddress hopAddress = InetAddress.getByName(ip);
                        List<Double> times = new ArrayList<>();
                        // Hops are pinged back to back; config.interval and pause are not applied
                        // here.
                        for (int i = 0; i < config.count; i++) {
                            long start = System.nanoTime();
                            if (hopAddress.isReachable(config.timeout)) {
                                times.add((System.nanoTime() - start) / 1e6);
                            }
                        }
                        stats(hop.put("ip", ip), config.count, times);
                    }
                    hops.put(hop);
                }
            }
            // waitFor is only called once all output has been read, so the process never stalls on
            // a full output pipe.
            return result.put("exitCode", process.waitFor()).put("hops", hops);
        });
    }

    /**
     * The body of one probe: it builds the result and may throw, and run turns any exception into
     * an error result.
     */
    private interface Probe {
        JSONObject run() throws Exception;
    }

    /**
     * The thread is named "ns-" plus the lowercased method, for example "ns-tcpping".
     */
    private static void run(String method, DetectConfig config, Probe probe) {
        new Thread(() -> {
            JSONObject result;
            try {
                result = probe.run();
            } catch (Exception e) {
                Log.w(TAG, method + " " + config.host + " failed: " + e);
                // Stays an empty object if building the error result throws JSONException.
                result = new JSONObject();
                try {
                    result = base(method, config).put("errCode", -1).put("errMsg", String.valueOf(e.getMessage()));
                } catch (JSONException ignored) {
                }
            }
            if (config.callback != null) {
                config.callback.complete(config.context, result.toString());
            } else {
                Log.report(config.context, result.toString());
            }
        }, "ns-" + method.toLowerCase()).start();
    }

    /**
     * traceId, taskId and src are added only when they are non-null.
     */
    private static JSONObject base(String method, DetectConfig config) throws JSONException {
        JSONObject json = new JSONObject().put("method", method).put("host", config.host);
        if (config.traceId != null) {
            json.put("traceId", config.traceId);
        }
        if (config.taskId != null) {
            json.put("taskId", config.taskId);
        }
        if (config.src != null) {
            json.put("src", config.src);
        }
        return json;
    }

    private static InetAddress resolve(String host, int prefer) throws Exception {
        InetAddress[] all = InetAddress.getAllByName(host);
        // Values other than PREFER_IPV6 and IPV6_ONLY, including values that match no ordinal,
        // look for IPv4.
        boolean v6 = prefer == DetectConfig.PROTOCOL_PREFER.PREFER_IPV6.ordinal()
                || prefer == DetectConfig.PROTOCOL_PREFER.IPV6_ONLY.ordinal();
        for (InetAddress address : all) {
            if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                return address;
            }
        }
        boolean only = prefer == DetectConfig.PROTOCOL_PREFER.IPV4_ONLY.ordinal()
                || prefer == DetectConfig.PROTOCOL_PREFER.IPV6_ONLY.ordinal();
        if (only) {
            throw new java.net.UnknownHostException(host + " has no address of the wanted family");
        }
        // With a preference but no address of that family, the first resolved address is used, for
        // example the IPv6 one of a host that has no IPv4 address.
        return all[0];
    }

    private static void pause(DetectConfig config, int i) throws InterruptedException {
        // The sleep falls only between attempts: count 3 with interval 200 adds two sleeps, 400 ms
        // in total.
        if (i < config.count - 1 && config.interval > 0) {
            Thread.sleep(config.interval);
        }
    }

    /**
     * Adds count, received, loss (percent) and min/avg/max latency in ms (-1 when nothing came back).
     */
    private static JSONObject stats(JSONObject json, int count, List<Double> times) throws JSONException {
        double min = -1, max = -1, sum = 0;
        for (double t : times) {
            min = min < 0 ? t : Math.min(min, t);
            max = Math.max(max, t);
            sum += t;
        }
        json.put("count", count).put("received", times.size())
                .put("loss", count <= 0 ? 100 : 100 - times.size() * 100 / count)
                .put("min", min).put("max", max).put("avg", times.isEmpty() ? -1 : sum / times.size());
        JSONArray latencies = new JSONArray();
        for (double t : times) {
            latencies.put(t);
        }
        return json.put("latencies", latencies);
    }
}
