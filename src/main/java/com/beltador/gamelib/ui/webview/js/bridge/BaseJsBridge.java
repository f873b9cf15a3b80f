/*
 * Common JavaScript-bridge plumbing for a WebView: callJs builds a javascript: call from a method
 * name and JSON-serialized arguments, and runScript evaluates it on the main thread. sendToWeb
 * copies a callback bean with its msg and data URL-encoded and hands it to the page's
 * onNativeMessage function. Subclasses supply the target WebView through getWebView.
 */
package com.beltador.gamelib.ui.webview.js.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseJsBridge implements IJsBridge {

    /**
     * Bound to the main looper so that every script evaluation runs on the UI thread, which
     * WebView calls require.
     */
    private final static Handler mainHandle = new Handler(Looper.getMainLooper());

    /**
     * Serializes the value to JSON and then URL-encodes it as UTF-8, so the string ok becomes "ok"
     * and then %22ok%22; null input or an unsupported encoding yields null.
     */
    public static String urlEncode(Object o) {
        if (o == null) return null;
        try {
            return URLEncoder.encode(JSON.toJSONString(o), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void callJs(String method, Object... args) {
        String jsStr;
        if (args == null || args.length == 0)
            jsStr = String.format("javascript:%s()", method);
        else {
            StringBuilder param = new StringBuilder();
            for (int i = 0; i < args.length; ++i) {
                param.append(JSON.toJSONString(args[i]));
                if (i < args.length - 1) param.append(',');
            }
            // All arguments are joined by commas into one single-quoted string, so callJs("f", 1,
            // 2) produces javascript:f('1,2').
            jsStr = String.format("javascript:%s('%s')", method, param);
        }
        PGLog.e(jsStr);
        runScript(jsStr);
    }

    public void runOnUiThread(Runnable r) {
        mainHandle.post(r);
    }

    @Override
    public void runScript(final String script) {
        runOnUiThread(() -> {
            WebView webView = getWebView();
            if (webView == null) return;
            // The prefix is added only when it is missing, so scripts coming from callJs are not
            // prefixed twice.
            final String finalScript = script.startsWith("javascript:") ? script : "javascript:" + script;
            webView.evaluateJavascript(finalScript, null);
        });
    }

    @Override
    public void sendToWeb(JSCallbackBean bean) {
        JSCallbackBean callbackBean = new JSCallbackBean(bean.getHandleId());
        callbackBean.setRet(bean.getRet());
        callbackBean.setMsg(urlEncode(bean.getMsg()));
        callbackBean.setData(urlEncode(bean.getData()));
        callJs("onNativeMessage", callbackBean);
    }

    public abstract WebView getWebView();
}
