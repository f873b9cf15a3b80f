package com.dalmeto.ad.analytics.business;

import com.dalmeto.ad.analytics.common.api.AdAnalyticsRegistry;

/**
 * Tells whether an ad analytics platform module is in the app.
 */
public class AdVersionCompat {

    public static boolean isEnabled() {
        for (String name : AdAnalyticsRegistry.getPlugins()) {
            try {
                Class.forName(name);
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }
}
