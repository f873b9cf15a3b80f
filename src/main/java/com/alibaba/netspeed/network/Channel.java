package com.alibaba.netspeed.network;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Channel {
    /**
     * The geo/ISP info of the networks, by network code ("default" for the current one).
     */
    public static class ConnectivityManagerDelegate {
        private static final Map<String, JSONObject> IP_INFO = new ConcurrentHashMap<>();

        static void setIpInfoWithCode(String code, JSONObject info) {
            IP_INFO.put(code, info);
        }
    }
}
