/*
 * Receives an asynchronous device-info lookup's result: a map on success, or code and message.
 */
package com.dalmeto.ad.analytics.common.channel;

import java.util.Map;

/**
 * 设备信息获取监听
 */
public interface GetDeviceInfoListener {

    void onSuccess(final Map<String, Object> deviceInfoMap);

    void onFailure(final int code, final String err);

}
