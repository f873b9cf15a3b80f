package com.dalmeto.push.local.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dalmeto.push.local.notification.model.NotificationEntity;

/**
 * Receives the alarms that LocalNotificationImpl schedules and shows their notification.
 */
public class PaperNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("intentExtraNotification");
        if (json == null) {
            return;
        }
        NotificationEntity entity = JSON.parseObject(json, NotificationEntity.class);
        LocalNotificationImpl.showNotification(context, intent.getStringExtra("notificationID"), entity);
    }
}
