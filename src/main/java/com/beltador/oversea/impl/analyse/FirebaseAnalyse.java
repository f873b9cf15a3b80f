/*
 * Logs Firebase Analytics events: initSDK initialises the Firebase app and keeps the analytics
 * instance, and trackEvent logs through it, using FacebookAnalyse.toBundle to turn the JSON
 * properties into parameters.
 */
package com.beltador.oversea.impl.analyse;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics events.
 */
public class FirebaseAnalyse {
    private static FirebaseAnalytics sAnalytics;

    public static void initSDK(Application application) {
        try {
            FirebaseApp.initializeApp(application);
            // Left null when initialisation throws, which turns trackEvent into a no-op.
            sAnalytics = FirebaseAnalytics.getInstance(application);
        } catch (RuntimeException e) {
            PGLog.w(e);
        }
    }

    /**
     * Dropped while Firebase is not set up.
     */
    public static void trackEvent(String eventName, String properties) {
        if (sAnalytics != null) {
            sAnalytics.logEvent(eventName, FacebookAnalyse.toBundle(properties));
        }
    }
}
