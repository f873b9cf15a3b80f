package com.beltador.oversea;

/**
 * Result of GFApi.initSDK (the billing connection).
 */
public interface IInitListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
