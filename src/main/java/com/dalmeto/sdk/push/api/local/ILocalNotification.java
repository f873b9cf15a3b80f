package com.dalmeto.sdk.push.api.local;

import com.dalmeto.sdk.core.service.XService;

/**
 * Local (alarm based) notifications.
 */
public interface ILocalNotification extends XService {

    /**
     * Schedules the notification described by the JSON param; the request id comes back through
     * the callback.
     */
    void register(String param, NotificationCallback callback);

    /**
     * Cancels the comma separated request ids.
     */
    void cancel(String requestIds);

    void cancelAll();
}
