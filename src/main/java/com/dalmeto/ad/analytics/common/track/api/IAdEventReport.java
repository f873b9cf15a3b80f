/*
 * Receives each ad event's name, sequence id and serialized info string.
 */
package com.dalmeto.ad.analytics.common.track.api;

import com.dalmeto.sdk.core.service.XService;

/**
 * 广告事件上报接口，由 app 实现后返回
 */
public interface IAdEventReport extends XService {

    void report(String event, int sequenceId, String info);
}
