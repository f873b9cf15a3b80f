package com.beltador.gamelib.model.bean;

import android.text.TextUtils;

import com.beltador.gamelib.utils.TimeUtils;

import java.util.Map;

/**
 * One network probe from the server config: what to probe (type, dest, port, method, params), how
 * often (timeinterval seconds), with which chance (rate per mille) and in which daily window
 * (starttime to endtime, "H:mm"; no window means always).
 */
public class NetworkMonitor {

    public enum MonitorType {
        PING, MTR, CDN, TELNET;

        /**
         * Case-insensitive; null for an unknown or missing type.
         */
        public static MonitorType of(String type) {
            if (type == null) return null;
            for (MonitorType t : values()) {
                if (t.name().equalsIgnoreCase(type)) return t;
            }
            return null;
        }
    }

    public enum CdnMethod {
        GET, POST;

        /**
         * Case-insensitive; null for an unknown or missing method.
         */
        public static CdnMethod of(String method) {
            if (method == null) return null;
            for (CdnMethod m : values()) {
                if (m.name().equalsIgnoreCase(method)) return m;
            }
            return null;
        }
    }

    public String type;
    public String dest;
    public int port;
    public String method;
    public Map<String, String> params;
    public long timeinterval;
    public int rate;
    public String starttime;
    public String endtime;
    /**
     * Drawn locally from rate on each start, not read from JSON.
     */
    public transient boolean enable;

    public boolean inTime() {
        if (TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)) return true;
        return TimeUtils.isCurrentInTimeScope(starttime, endtime);
    }
}
