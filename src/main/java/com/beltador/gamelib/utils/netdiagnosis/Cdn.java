/*
 * Measures one HTTP request to a URL and reports the result to the remote tlog endpoint. sendLog
 * sets the order: initDeviceData fills the app, device and network identity fields.
 * initDiagnosisData then resolves the host, sends the GET or POST with the given params, reads the
 * body and times the request. Finally NetworkDiagnosis.genLog turns the filled object into a
 * string, which Diagnosis.sendToRemoteTlog posts. The ping and trace fields are never assigned
 * here and keep their -1 or null defaults.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.trace.IpResult;
import com.beltador.trace.IpUtils;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class Cdn extends Diagnosis {

    /**
     * FieldOrder numbers the reported fields from 0 to 37; the float and double fields also carry
     * FMT, three decimals.
     */
    @FieldOrder(0)
    String table;

    @FieldOrder(1f)
    long eventId;

    @FieldOrder(2f)
    String eventTime;

    @FieldOrder(3f)
    int appId;

    @FieldOrder(4f)
    int platId;

    @FieldOrder(5f)
    int subPlatId;

    @FieldOrder(6f)
    String deviceId;

    @FieldOrder(7f)
    String os;

    @FieldOrder(8f)
    String osVersion;

    @FieldOrder(9f)
    String networkType;

    @FieldOrder(10f)
    String simOperator;

    @FieldOrder(11f)
    int monitor;

    @FieldOrder(12f)
    String host;

    @FieldOrder(13f)
    String hostIp;

    /**
     * A value of -1 marks a measurement that was not taken.
     */
    @FieldOrder(14f)
    int send = -1;
    @FieldOrder(15f)
    int loss = -1;
    @FieldOrder(format = FMT, value = 16f)
    double avg = -1;
    @FieldOrder(format = FMT, value = 17f)
    double max = -1;
    @FieldOrder(format = FMT, value = 18f)
    double min = -1;

    @FieldOrder(19f)
    int totalHops = -1;

    @FieldOrder(20f)
    int currentHop = -1;

    @FieldOrder(21f)
    int isEnd = -1;

    @FieldOrder(22f)
    String route;

    @FieldOrder(format = FMT, value = 23f)
    float dnsTime = -1;

    @FieldOrder(24f)
    String url;

    @FieldOrder(25f)
    String method;

    @FieldOrder(format = FMT, value = 26f)
    float duration = -1;

    @FieldOrder(27f)
    int statusCode = -1;


    @FieldOrder(28f)
    String e1;

    @FieldOrder(29f)
    String e2;

    @FieldOrder(30f)
    String e3;

    @FieldOrder(31f)
    String e4;

    @FieldOrder(32f)
    String e5;

    @FieldOrder(33f)
    String e6;

    @FieldOrder(34f)
    String e7;

    @FieldOrder(35f)
    String e8;

    @FieldOrder(36f)
    String e9;

    @FieldOrder(37f)
    String e10;

    /**
     * The constructor replaces null with an empty map, so the loops over keySet never meet null;
     * transient keeps the map out of Java serialization.
     */
    transient Map<String, String> params;

    public Cdn(String url, String method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /**
     * Builds form-encoded text: each key and value is URL-encoded in the given charset and pairs
     * are joined with "&", in the map's own order. Pairs whose key or value is null or empty are
     * skipped, so {a="x y", b=""} gives "a=x+y". An unsupported charset is rethrown unchecked
     * through sneakyThrow.
     */
    public static String urlParamsFormat(Map<String, String> params, String encode) {
        try {
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    String encodeKey = URLEncoder.encode(key, encode);
                    String encodeValue = URLEncoder.encode(value, encode);
                    if (builder.length() > 0) builder.append("&");
                    builder.append(encodeKey).append("=").append(encodeValue);
                }
            }
            return builder.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    @Override
    public void initDeviceData() {
        table = "PingTraceUp";
        eventId = randomId();
        monitor = MONITOR_HTTP;
        appId = DALREMEX.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        deviceId = SystemInfo.DeviceInfo.deviceId();
        os = OS;
        osVersion = SystemInfo.DeviceInfo.systemVersion();
        networkType = SystemInfo.NetworkStatus.networkType();
        simOperator = SystemInfo.NetworkStatus.simOperator();
        eventTime = SystemInfo.currentTime();
    }

    @Override
    public void initDiagnosisData() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            // The method is upper-cased so the comparisons with the CdnMethod names also match
            // input such as "get".
            method = method.toUpperCase();
            IpResult result = IpUtils.parse(new URL(url).getHost());
            host = result.getHost();
            hostIp = result.getIp();
            // Host resolution is timed on its own as dnsTime, before the request timer starts.
            dnsTime = result.getParseCost();
            HttpUrl httpUrl = HttpUrl.parse(url);
            // A URL that cannot be parsed ends the run here, with statusCode and duration still
            // -1.
            if (httpUrl == null) return;
            if (NetworkMonitor.CdnMethod.GET.name().equals(method)) {
                HttpUrl.Builder builder = httpUrl.newBuilder();
                for (String p : params.keySet()) {
                    // GET params go on the query and are taken as already percent-encoded, unlike
                    // the POST body, which urlParamsFormat encodes.
                    builder.addEncodedQueryParameter(p, params.get(p));
                }
                httpUrl = builder.build();
            }
            log("url:%s", httpUrl);
            // The timer covers opening the connection, sending, reading the whole body and
            // disconnecting.
            long st = System.nanoTime(), len = 0;
            conn = (HttpURLConnection) httpUrl.url().openConnection();
            if (conn == null) return;
            conn.setRequestMethod(method);
            // Only POST sends params in the body; methods other than GET and POST send no params
            // at all.
            if (NetworkMonitor.CdnMethod.POST.name().equals(method)) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(urlParamsFormat(params, "UTF-8").getBytes());
                IOUtils.close(os);
            }
            statusCode = conn.getResponseCode();
            // Only a 200 response has its body read, with the byte count summed into len; other
            // codes are timed without reading the body.
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
                int ret;
                byte[] buff = new byte[8 * 1024];
                while ((ret = inputStream.read(buff)) != -1) {
                    len += ret;
                }

                try {
                    // Compares the Content-Length header with the bytes read. A missing header
                    // makes parseLong throw, and that exception is only printed.
                    long cl = Long.parseLong(conn.getHeaderField("content-length"));
                    log("content-length=%d, read-length=%d", cl, len);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            IOUtils.close(inputStream);
            conn.disconnect();
            // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
            duration = (System.nanoTime() - st) / 1e6f;
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.close(inputStream);
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    public void sendLog() {
        // Device fields come first and the network measurement second; genLog runs only after
        // both, so the log carries both.
        this.initDeviceData();
        this.initDiagnosisData();

        String replaceStr = NetworkDiagnosis.genLog(this);
        sendToRemoteTlog(replaceStr);
    }


    @Override
    public String toString() {
        return "Cdn{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", params=" + params +
                '}';
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
