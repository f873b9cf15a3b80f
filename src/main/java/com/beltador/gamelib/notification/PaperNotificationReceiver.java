package com.beltador.gamelib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires the local notifications scheduled by NotificationHelper: each alarm broadcast carries the
 * title, body, extra and small icon name of the notification to show.
 */
public class PaperNotificationReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.beltador.notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) return;
        NotificationHelper.showNotification(context,
                intent.getStringExtra("title"),
                intent.getStringExtra("body"),
                intent.getStringExtra("extra"),
                intent.getStringExtra("smallIconName"));
    }
}
