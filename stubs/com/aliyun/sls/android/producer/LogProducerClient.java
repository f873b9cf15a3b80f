// Stand-in for the aliyun-sls Android producer (com.aliyun.sls.android.producer), which no registry serves.
package com.aliyun.sls.android.producer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Sends each log on a background thread as a JSON POST to
 * {endpoint}/logstores/{logstore}/track of the config's project (the web-tracking form).
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null || config.endpoint == null || config.project == null || config.logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.config = config;
    }

    /**
     * Returns 0 once the log is queued, 1 when the client was destroyed.
     */
    public int addLog(Log log, int flush) {
        try {
            // The flush argument is ignored: each log is posted at once as its own request,
            // whereas the real producer gathers logs into packets and sends them at once when
            // flush is 1.
            sender.execute(() -> send(log));
        } catch (RejectedExecutionException e) {
            return 1;
        }
        return 0;
    }

    /**
     * Stops the sending thread once the queued logs are sent.
     */
    public void destroyLogProducer() {
        sender.shutdown();
    }

    private void send(Log log) {
        try {
            String endpoint = config.endpoint.replaceFirst("^https?://", "");
            String scheme = config.endpoint.startsWith("http://") ? "http://" : "https://";
            URL url = new URL(scheme + config.project + "." + endpoint + "/logstores/" + config.logstore + "/track");
            JSONObject body = new JSONObject();
            body.put("__topic__", config.topic == null ? "" : config.topic);
            body.put("__tags__", new JSONObject(config.tags));
            JSONObject contents = new JSONObject();
            for (Map.Entry<String, String> e : log.contents.entrySet()) {
                contents.put(e.getKey(), e.getValue());
            }
            body.put("__logs__", new JSONArray().put(contents));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // No signature is made from the access key id and secret, which the real producer uses
            // to sign its requests.
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            if (config.securityToken != null) {
                connection.setRequestProperty("x-acs-security-token", config.securityToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            android.util.Log.w("LogProducerClient", "send failed: " + e);
        }
    }
}
