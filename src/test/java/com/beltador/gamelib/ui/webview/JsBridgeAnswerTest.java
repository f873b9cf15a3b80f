/*
 * Checks BaseJsBridge.sendToWeb on its own. An anonymous subclass returns a fresh Robolectric
 * WebView from getWebView, and its other hooks do nothing. A callback bean with a handle id, ret,
 * msg and a map as data is sent. The script evaluated on the WebView is then unwrapped from
 * onNativeMessage(' ... ') and its fields compared in their encoded form.
 */
package com.beltador.gamelib.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.js.bridge.BaseJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Every answer to a page goes through onNativeMessage with msg and data URL-encoded. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeAnswerTest {

    @Test
    public void answerReachesPageAsOneEncodedArgument() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Only getWebView has a body here; the other overrides are empty, so the test touches
        // nothing but sendToWeb.
        BaseJsBridge bridge = new BaseJsBridge() {
            @Override public WebView getWebView() { return webView; }
            @Override public void back() { }
            @Override public void closePage() { }
            @Override public String getLaunchParameters() { return "{}"; }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
            @Override public void refreshPage() { }
            @Override public void requestPermission(String p, int c, ActivityCompat.OnRequestPermissionsResultCallback cb) { }
            @Override public void share(String handleId, String params) { }
        };
        JSCallbackBean bean = new JSCallbackBean("h7");
        bean.setRet(-9);
        bean.setMsg("not support");
        bean.setData(Collections.singletonMap("a", "x y"));

        bridge.sendToWeb(bean);
        // Runs anything sendToWeb queued on the main looper before the evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onNativeMessage('") && js.endsWith("')"));
        JSONObject answer = JSON.parseObject(js.substring("javascript:onNativeMessage('".length(), js.length() - 2));
        assertEquals("h7", answer.getString("handleId"));
        assertEquals(-9, answer.getIntValue("ret"));
        // msg is JSON-encoded and then URL-encoded: not support becomes "not support" in quotes,
        // then %22not+support%22, with the space as +.
        assertEquals("%22not+support%22", answer.getString("msg"));
        // The map {a: "x y"} becomes {"a":"x y"} and then %7B%22a%22%3A%22x+y%22%7D.
        assertEquals("%7B%22a%22%3A%22x+y%22%7D", answer.getString("data"));
        // the caller's bean keeps its raw values
        assertEquals("not support", bean.getMsg());
    }
}
