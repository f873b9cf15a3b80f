/*
 * Forwards analytics events to GFApi with the DALREMEX context and the caller's retry count,
 * dropping only the "fb_mobile_purchase" event. It reports every method name as supported.
 */
package com.beltador.pcsdktp;

import android.text.TextUtils;

import com.beltador.compat.AbsAnalytics;
import com.beltador.gamelib.DALREMEX;
import com.beltador.oversea.GFApi;

public class ENAnalytics extends AbsAnalytics {
    @Override
    public void trackEvent(String eventName, String params, int maxRetryTimes) {
        if (TextUtils.equals("fb_mobile_purchase", eventName)) {
            return;
        }
        GFApi.trackEvent(DALREMEX.getInstance().getContext(), eventName, params, maxRetryTimes);
    }

    @Override
    public boolean isSupportMethod(String methods) {
        // Returns true for any name, including null.
        return true;
    }
}
