package com.dalmeto.ad.analytics.common.channel;

import com.dalmeto.sdk.core.service.XService;

import java.util.Map;

/**
 * 获取渠道信息，设备信息等的接口
 */
public interface IChannelInfo extends XService {

    /**
     * 获取设备信息
     *
     * @return deviceInfo
     */
    Map<String, Object> getDeviceInfo();

    /**
     * 异步获取设备信息
     *
     * @param listener 异步回调
     */
    void getDeviceInfoAsync(GetDeviceInfoListener listener);

    /**
     * isRunningCloud
     *
     * @return true or false
     */
    boolean isRunningCloud();
}
