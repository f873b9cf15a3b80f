/*
 * Reads the active network and labels it WIFI or a cellular generation. isShouldFlush maps such a
 * label back to one flag through toNetworkTypeFlag and tests it against a bit-mask policy of
 * Config.NETWORK_TYPE_* flags. A failure in a system call is logged and gives a fallback answer,
 * such as false, "NULL" or no registration, instead of an exception.
 */
package com.dalmeto.android.echotracker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import com.dalmeto.android.echotracker.config.Config;

public class NetworkUtils {
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_5G = "5G";
    /** connected, but of a kind that cannot be told */
    public static final String NETWORK_UNKNOWN = "NULL";

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and a missing active network both count as
            // unavailable.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            ETLog.printStackTrace(e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                // Also returned when no network is active or the active one is not connected.
                return NETWORK_UNKNOWN;
            }
            // Ethernet is reported as WIFI, so a policy that allows WIFI also allows wired
            // connections.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NETWORK_WIFI;
            }
            // Cellular subtypes are grouped by generation, with IWLAN counted as 4G. A subtype not
            // listed, including unknown, falls to NETWORK_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                default:
                    return NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            ETLog.printStackTrace(e);
            return NETWORK_UNKNOWN;
        }
    }

    /**
     * Whether the policy (Config.NETWORK_TYPE_* bits) allows sending on this network type. A type
     * that cannot be told is not held back.
     */
    public static boolean isShouldFlush(String networkType, int networkTypePolicy) {
        // Example: "WIFI" gives Config.NETWORK_TYPE_WIFI, and sending is allowed only when the
        // policy shares a bit with that flag.
        return (toNetworkTypeFlag(networkType) & networkTypePolicy) != 0;
    }

    private static int toNetworkTypeFlag(String networkType) {
        if (NETWORK_WIFI.equals(networkType)) {
            return Config.NETWORK_TYPE_WIFI;
        } else if (NETWORK_2G.equals(networkType)) {
            return Config.NETWORK_TYPE_2G;
        } else if (NETWORK_3G.equals(networkType)) {
            return Config.NETWORK_TYPE_3G;
        } else if (NETWORK_4G.equals(networkType)) {
            return Config.NETWORK_TYPE_4G;
        } else if (NETWORK_5G.equals(networkType)) {
            return Config.NETWORK_TYPE_5G;
        }
        // Any other label, including NETWORK_UNKNOWN and null, maps to NETWORK_TYPE_ALL.
        return Config.NETWORK_TYPE_ALL;
    }

    public static void registerNetworkListener(Context context, ConnectivityManager.NetworkCallback callback) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // The request matches any network that has internet capability, and nothing here
                // unregisters the callback.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                cm.registerNetworkCallback(request, callback);
            }
        } catch (Exception e) {
            // A failure to register, such as a SecurityException for a missing permission, is only
            // logged.
            ETLog.printStackTrace(e);
        }
    }
}
