/*
 * Broadcast receiver for connectivity changes. It records the latest NetworkInfo in NetworkUtil
 * and passes availability on to callbacks kept in a static list, which every receiver instance
 * shares and which is changed only through the two static methods.
 */
package com.beltador.gamelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.beltador.gamelib.utils.download.NetworkUtil;

import java.util.ArrayList;

/**
 * desc   : 网络连接变化广播接收器 - 检查当前网络 是否可访问
 */
public class NetworkConnectionReceiver extends BroadcastReceiver {

    /**
     * Plain static ArrayList: the same callback can be added twice, and each remove drops one
     * occurrence.
     */
    private static ArrayList<Callback> sCallbacks = new ArrayList<>();

    public static void registerCallbacks(Callback callback) {
        sCallbacks.add(callback);
    }

    public static void unregisterCallbacks(Callback callback) {
        sCallbacks.remove(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 网络状态有变化，需要每次处理
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Stored before the null check, so NetworkUtil holds the latest broadcast value even
            // when it is null.
            NetworkUtil.setCurrentNetWorkInfo(netInfo);
            if (netInfo != null) {
                for (Callback callback : sCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    // Available means CONNECTED and isAvailable together; any other state, for
                    // example CONNECTING, goes to onUnAvailable.
                    if (State.CONNECTED == netInfo.getState() && netInfo.isAvailable()) {
                        callback.onAvailable(netInfo);
                    } else {
                        callback.onUnAvailable(netInfo);
                    }
                }
            }
        }
    }

    public interface Callback {

        void onAvailable(NetworkInfo netInfo);

        void onUnAvailable(NetworkInfo netInfo);

    }

}
