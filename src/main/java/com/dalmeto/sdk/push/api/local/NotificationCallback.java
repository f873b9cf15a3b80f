/*
 * Result of ILocalNotification.register: a JSON result, or an error code and message.
 */
package com.dalmeto.sdk.push.api.local;

import com.alibaba.fastjson.JSONObject;

public interface NotificationCallback {

    void onSuccess(JSONObject result);

    void onError(int errorCode, String errorMsg);
}
