// Stand-in for the aliyun-sls Android core (com.aliyun.sls.android.core), which no registry serves.
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;

/**
 * Keeps the log level, device id, credentials and configuration the app sets up.
 */
public class SLSAndroid {
    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    private static volatile int logLevel;
    private static volatile String utdid;
    private static volatile Credentials credentials;
    private static volatile Configuration configuration;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setUtdid(Context context, String id) {
        utdid = id;
    }

    /**
     * The options callback runs before the setup is stored. Returns false for a missing context or
     * credentials.
     */
    public static boolean initialize(Context context, Credentials credentials, OptionConfiguration option) {
        if (context == null || credentials == null) {
            return false;
        }
        Configuration config = new Configuration();
        if (option != null) {
            option.onConfiguration(config);
        }
        SLSAndroid.credentials = credentials;
        SLSAndroid.configuration = config;
        return true;
    }
}
