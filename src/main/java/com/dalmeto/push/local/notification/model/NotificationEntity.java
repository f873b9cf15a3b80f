package com.dalmeto.push.local.notification.model;

/**
 * The local notification request of com.beltador.gamelib.notification (same JSON fields and
 * checks) plus the time its first alarm fires.
 */
public class NotificationEntity extends com.beltador.gamelib.notification.NotificationEntity {

    private long notificationStartTimestamp;

    public long getNotificationStartTimestamp() {
        return notificationStartTimestamp;
    }

    public void setNotificationStartTimestamp(long notificationStartTimestamp) {
        this.notificationStartTimestamp = notificationStartTimestamp;
    }

    /**
     * timeInterval (seconds from now) when given, else the first time of dateTime.
     */
    public void buildNotificationStartTimestamp() {
        notificationStartTimestamp = timeInterval >= 0
                ? System.currentTimeMillis() + timeInterval * 1000L
                : dateTime.getFirstTime();
    }
}
