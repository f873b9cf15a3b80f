package com.dalmeto.ad.analytics.common.api.protocol;

import android.content.Context;

import com.dalmeto.ad.analytics.common.api.InitCallback;
import com.dalmeto.ad.analytics.common.api.StartupParams;
import com.dalmeto.ad.analytics.common.spi.IAdvertisingService;

/**
 * 广告统计的接口
 */
public interface IAdAnalytics extends IAdvertisingService {

    /**
     * 应用启动相关,{@link AbstractAdAnalytics#onAppStartup()}实现
     *
     * @param context       context
     * @param startupParams param
     */
    void startup(final Context context, final StartupParams startupParams);

    /**
     * 自定义埋点
     *
     * @param platformId 平台id
     * @param eventName  事件名
     * @param params     事件数据
     */
    void track(final int platformId, final String eventName, final String params);

    /**
     * 初始化
     *
     * @param callback callback
     */
    void init(InitCallback callback);
}
