package com.dalmeto.ad.analytics.common.api;

import java.util.Map;

/**
 * 初始化回调
 */
public interface InitCallback {
    /**
     * 初始化完成
     * @param extMap 初始化成功后的渠道信息
     */
    void onComplete(Map<String, Object> extMap);
}
