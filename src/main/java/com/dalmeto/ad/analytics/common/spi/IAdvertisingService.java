package com.dalmeto.ad.analytics.common.spi;

import com.dalmeto.sdk.core.service.XService;

import java.util.Map;

/**
 * 该接口会有具体的实现并暴露到 app 层使用。
 *
 */

public interface IAdvertisingService extends XService {

    /**
     * 获取对应广告需要的一些数据
     *
     * 1：key 对应为 出价方需要的字段名，value 对应为本身 sdk 对应的字段的取值
     *
     * @return 需要从 sdk 中取出来的值.
     */
    Map<String, Object> getExtraMap();
}
