/*
 * Answers connectivity questions in two ways. The is* methods ask ConnectivityManager for the
 * active network on each call, while currentNetWorkInfo holds whatever NetworkInfo a caller last
 * stored.
 */
package com.beltador.gamelib.utils.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Volatile, so a value stored on one thread is visible to readers on other threads.
     */
    private static volatile NetworkInfo currentNetWorkInfo;

    public static void setCurrentNetWorkInfo(NetworkInfo info) {
        currentNetWorkInfo = info;
    }

    /**
     * The network info last seen by the connectivity receiver, or null before the first broadcast.
     */
    public static NetworkInfo getCurrentNetWorkInfo() {
        return currentNetWorkInfo;
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If getSystemService returns null, both checks report no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // Looks only at the active network, so a connection whose active type is mobile returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
