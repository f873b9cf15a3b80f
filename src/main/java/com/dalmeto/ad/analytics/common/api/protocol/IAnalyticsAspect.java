package com.dalmeto.ad.analytics.common.api.protocol;

import java.util.Map;

/**
 * Implemented by the ad platforms that want to hear of logins; listed in the assets under
 * com/dalmeto/interfaces and found through XInterfaceManager.
 */
public interface IAnalyticsAspect {
    /**
     * @param params holds "nid"
     */
    void loginSuccess(Map<String, Object> params);
}
