package com.dalmeto.sdk.push.api.util;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    /**
     * The report fields of a launch intent: whether a notification started the app, and that
     * notification's id and extra (empty when it did not).
     */
    public static Map<String, Object> parseParamsFromIntent(Intent intent) {
        Map<String, Object> params = new HashMap<>();
        boolean fromNotification = intent != null && intent.getBooleanExtra("intentFromNotification", false);
        params.put("isfromnotification", fromNotification ? 1 : 0);
        params.put("notificationid", fromNotification ? orEmpty(intent.getStringExtra("notificationID")) : "");
        params.put("notification_extra", fromNotification ? orEmpty(intent.getStringExtra("notification_extra")) : "");
        return params;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
