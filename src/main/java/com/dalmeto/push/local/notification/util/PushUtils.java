package com.dalmeto.push.local.notification.util;

import org.json.JSONObject;

import java.util.UUID;

public class PushUtils {

    /**
     * A new id for a notification request.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The PendingIntent request code of a request id: the same id always gives the same code.
     */
    public static int requestIdToInt(String requestId) {
        return requestId.hashCode();
    }

    /**
     * Properties of a local push report: the action ("request", "cancel", "expose") and its
     * details.
     */
    public static JSONObject getBizProperties(String action, JSONObject properties) {
        JSONObject biz = new JSONObject();
        try {
            biz.put("biz_type", "push");
            biz.put("biz_action", action);
            biz.put("biz_properties", properties);
        } catch (Exception ignored) {
            // put throws only for non-finite numbers
        }
        return biz;
    }
}
