package com.dalmeto.sdk.push.api.remote;

/**
 * Outcome of adding or removing push tags.
 */
public interface HandleTagCallback {

    void onSuccess(String result);

    void onError(String errorCode, String errorMsg);
}
