/*
 * Sends Facebook app events. initSDK sets up the SDK and keeps a logger. trackEvent turns a JSON
 * properties string into a Bundle and logs it through that logger. The logger is the only shared
 * state, so events sent without a successful initSDK are dropped. FirebaseAnalyse reuses toBundle.
 */
package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Facebook app events.
 */
public class FacebookAnalyse {
    private static AppEventsLogger sLogger;

    public static void initSDK(Application application) {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(application);
            }
            AppEventsLogger.activateApp(application);
            // Assigned last, so a failure in sdkInitialize or activateApp leaves the logger null
            // and trackEvent silent.
            sLogger = AppEventsLogger.newLogger(application);
        } catch (RuntimeException e) {
            PGLog.w(e);
        }
    }

    /**
     * Dropped while the SDK is not set up.
     */
    public static void trackEvent(String eventName, String properties) {
        if (sLogger != null) {
            sLogger.logEvent(eventName, toBundle(properties));
        }
    }

    /**
     * The event properties JSON as a Bundle: numbers stay numbers, anything else becomes text.
     */
    static Bundle toBundle(String properties) {
        Bundle bundle = new Bundle();
        // A null or empty string gives an empty Bundle.
        JSONObject json = properties == null || properties.isEmpty() ? null : JSON.parseObject(properties);
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                Object value = entry.getValue();
                // Integer and Long values go in as long and other numbers, such as decimals, as
                // double. Booleans, strings, nested objects and null go in as text via
                // String.valueOf. Example: {"level":3,"price":1.5,"vip":true} gives level=3L,
                // price=1.5 and vip="true".
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return bundle;
    }
}
