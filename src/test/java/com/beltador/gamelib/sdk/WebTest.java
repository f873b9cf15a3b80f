package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.ui.webview.WebviewJsBridge;
import com.beltador.xpu.XpuUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Web pages the game opens, and what their script gets through the JS bridge. */
public class WebTest extends GameTestBase {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageGetsTheDeviceInfo() throws Exception {
        initWithServerConfig();
        call("papersdk://view/webview", "{\"url\":\"" + backend.baseUrl() + "/\"}");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(game.activity()).getNextStartedActivity()).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        ((WebviewJsBridge) shadowOf(webView).getJavascriptInterface("androidBridge"))
                .handle("{\"id\":\"d1\",\"command\":\"psGetDeviceInfo\"}");
        long end = System.currentTimeMillis() + 10_000;
        while (!String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("d1") && System.currentTimeMillis() < end) game.step();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject answer = JSON.parseObject(js.substring("javascript:onNativeMessage('".length(), js.length() - 2));
        assertEquals(js, 0, answer.getIntValue("ret"));
        JSONObject device = JSON.parseObject(URLDecoder.decode(answer.getString("data"), StandardCharsets.UTF_8));
        assertEquals(XpuUtil.getCpuFamilyName(), device.getString("cpuModel"));
        assertTrue(device.getIntValue("cpuCore") > 0);
    }
}
