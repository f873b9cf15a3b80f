package com.beltador.gamelib.utils.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the failed downloads when the network comes back: Wi-Fi-only tasks on Wi-Fi, the others
 * on any connection. Wi-Fi-only failures are collected only while Wi-Fi is off.
 */
public class DownloadNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wifi = NetworkUtil.isWifiConnected(context);
        FailedTasksManager.setCanAddFailedTaskOfRequiredWifi(!wifi);
        if (wifi) {
            FailedTasksManager.resumeFailedTasksOfRequiredWifiOnUiThread();
        }
        if (NetworkUtil.isConnected(context)) {
            FailedTasksManager.resumeFailedTasksOfNoLimitOnUiThread();
        }
    }
}
