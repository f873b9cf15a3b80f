package com.dalmeto.ad.analytics.common.core.network;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Server answer to a purchase report; callback tells whether the ad platform is to be told.
 */
public class PurchaseResult extends BaseSvrResult {
    private boolean callback;

    public boolean isCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }
}
