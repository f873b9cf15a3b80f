/*
 * Carries one local notification request as parsed from JSON: title, body, optional subtitle,
 * extra and icon name, plus a timing. The timing is either a delay in seconds or a DateComponent
 * trigger time. paramValid decides which timing mode applies and rejects requests that set both or
 * neither.
 */
package com.beltador.gamelib.notification;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class NotificationEntity {
    @JSONField(name = "body")
    public String body;
    @JSONField(name = "dateTime")
    public DateComponent dateTime;
    @JSONField(name = "extra")
    public String extra;
    @JSONField(name = "iconName")
    public String iconName;
    @JSONField(name = "subtitle")
    public String subtitle;
    @JSONField(name = "timeInterval")
    public int timeInterval = -1;
    @JSONField(name = "title")
    public String title;

    public String getBody() {
        return body;
    }

    public DateComponent getDateTime() {
        return dateTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getIconName() {
        return iconName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null when the request is usable, otherwise an error message. A dateTime that fails
     * paramsValid counts as absent. So timeInterval 5 with an invalid dateTime passes, while
     * timeInterval -1 with an invalid dateTime fails.
     */
    public String paramValid() {
        if (TextUtils.isEmpty(title)) return "title is null";
        if (TextUtils.isEmpty(body)) return "body is null";
        if ((timeInterval >= 0) && dateTime != null && dateTime.paramsValid())
            return "Only one of timeInterval and dateTime can be legal";
        if (!(timeInterval >= 0) && (dateTime == null || !dateTime.paramsValid()))
            return "should input timeInterval or dateTime";
        return null;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDateTime(DateComponent dateTime) {
        this.dateTime = dateTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
