/*
 * Exposes two server-controlled reporting switches that share one cached server config. The config
 * is fetched lazily on the first query and replaced each time updateServerConfigCompat is called.
 */
package com.dalmeto.push.local.notification.util;

import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.entities.ServerConfigCompat;
import com.dalmeto.sdk.base.log.BaseLog;

public class SwitchUtil {

    private static ServerConfigCompat sServerConfigCompat;

    /**
     * Re-fetches unconditionally, so later enableReport calls see the new values even if a config
     * was already cached.
     */
    public static void updateServerConfigCompat() {
        sServerConfigCompat = DALREMEXCompat.getServerConfig();
        BaseLog.i("after update : " + logString());
    }

    public static boolean enableReportRequest() {
        init();
        // A switch is on only when the server value is exactly 1; 0, 2 or any other value reads as
        // off.
        return sServerConfigCompat.getEnableReportRequest() == 1;
    }

    public static boolean enableReportCancel() {
        init();
        return sServerConfigCompat.getEnableReportCancel() == 1;
    }

    private static void init() {
        if (sServerConfigCompat == null) {
            sServerConfigCompat = DALREMEXCompat.getServerConfig();
        }
    }

    private static String logString() {
        return "enableReportRequest = " + sServerConfigCompat.getEnableReportRequest() + " , enableReportCancel = " + sServerConfigCompat.getEnableReportCancel();
    }
}
