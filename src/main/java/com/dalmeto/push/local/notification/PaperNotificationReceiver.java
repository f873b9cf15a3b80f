package com.dalmeto.push.local.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.utils.TimeUtils;
import com.dalmeto.push.local.notification.model.NotificationEntity;

/**
 * Receives the alarms that LocalNotificationImpl schedules and shows their notification, unless the
 * game switched push off (api/push/switch) or, with the night switch on, now lies in the night
 * window (api/push/nightarea).
 */
public class PaperNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("intentExtraNotification");
        if (json == null || !PCPrefer.getBoolean(PCPrefer.PUSH_MASTER_SWITCH, true)) {
            return;
        }
        String night = PCPrefer.getString(PCPrefer.PUSH_NIGHT_TIME, "");
        String morning = PCPrefer.getString(PCPrefer.PUSH_MORNING_TIME, "");
        if (PCPrefer.getBoolean(PCPrefer.PUSH_NIGHT_SWITCH, false) && !TextUtils.isEmpty(night) && !TextUtils.isEmpty(morning)
                && TimeUtils.isCurrentInTimeScope(night, morning)) {
            return;
        }
        NotificationEntity entity = JSON.parseObject(json, NotificationEntity.class);
        LocalNotificationImpl.showNotification(context, intent.getStringExtra("notificationID"), entity);
    }
}
