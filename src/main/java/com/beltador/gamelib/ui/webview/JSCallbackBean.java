/*
 * Reply sent back to the page for a JS call. handleId ties it to the request id, while ret and msg
 * carry the status through the Result interface. data holds any payload.
 */
package com.beltador.gamelib.ui.webview;

import com.beltador.gamelib.model.bean.Result;

/**
 * JS中某些接口的回调对象
 */

public class JSCallbackBean implements Result {

    /**
     * Fields are volatile, so values set on one thread are visible to the thread that later
     * serializes the bean.
     */
    public volatile int ret;
    public volatile String msg;

    public volatile String handleId;

    public volatile Object data;

    /**
     * Only handleId is set here; ret stays 0 and msg and data stay null until set.
     */
    public JSCallbackBean(String handleId) {
        this.handleId = handleId;
    }

    public Object getData() {
        return data;
    }

    public String getHandleId() {
        return handleId;
    }

    @Override
    public int getRet() {
        return ret;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
