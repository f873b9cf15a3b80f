/*
 * Single JavaScript entry point for the web view. handle parses a JSON command into a JsParameter
 * and hands it to the shared CommandManager. When no command takes it, an error result with code
 * -9 and message "not support" goes back to the page through the IJsBridge.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.js.CommandManager;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

/**
 * js 调用android 方法实现
 */
public class WebviewJsBridge {
    public final IJsBridge mJsBridge;
    public final Activity activity;
    public final CommandManager commandManager;


    public WebviewJsBridge(OpenWebParams params, IJsBridge jsBridge) {
        this.mJsBridge = jsBridge;
        // The IJsBridge must itself be an Activity, or this cast throws ClassCastException; params
        // is not stored.
        this.activity = (Activity) mJsBridge;
        this.commandManager = CommandManager.getInstance();

    }

    @JavascriptInterface
    public void handle(String json) {
        PGLog.d("json = " + json);
        JsParameter parameter = JSON.parseObject(json, JsParameter.class);
        if(commandManager.execute(activity, mJsBridge, parameter)) {
            return ;
        } else {
            // The error bean carries the parameter's id so the page can match the reply to its
            // call.
            sendToWeb(Results.error(new JSCallbackBean(parameter.getId()),-9,"not support"));
        }
    }

    private void sendToWeb(JSCallbackBean jsCallbackBean) {
        mJsBridge.sendToWeb(jsCallbackBean);
    }

}
