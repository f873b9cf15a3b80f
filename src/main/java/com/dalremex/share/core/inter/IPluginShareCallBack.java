package com.dalremex.share.core.inter;

/**
 * How a share plugin reports back to UniShareSDK.
 */
public interface IPluginShareCallBack {
    void onInitSuccess();

    void onInitFailed(int code, String msg);

    void onShareSuccess(int code, String msg);

    void onShareFailed(int code, String msg);

    void onReport(int type, String name, String routerName, String result, String extra, String content);
}
