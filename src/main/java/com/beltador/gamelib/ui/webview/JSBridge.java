/*
 * Exposes finish, screenShot and share to page JavaScript and forwards each call to the JSListener
 * given at construction, skipping the call when the listener is null.
 */
package com.beltador.gamelib.ui.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.model.bean.ShareData;

public class JSBridge {

    public JSListener mJSListener;

    public JSBridge(JSListener listener) {
        this.mJSListener = listener;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread, so
     * listener work that touches views must switch threads.
     */
    @JavascriptInterface
    public void finish() {
        if(mJSListener != null) {
            mJSListener.finish();
        }
    }

    @JavascriptInterface
    public void screenShot() {
        if(mJSListener != null) {
            mJSListener.screenShot();
        }
    }

    @JavascriptInterface
    public void share(String jsonStr) {
        // Parsing runs before the listener check, and setWebShare(true) marks the data as coming
        // from the web page.
        ShareData shareData = JSON.parseObject(jsonStr, ShareData.class);
        shareData.setWebShare(true);
        if(mJSListener != null) {
            mJSListener.share(shareData);
        }
    }

    public interface JSListener{
        void finish();

        void screenShot();

        void share(ShareData shareData);
    }
}
