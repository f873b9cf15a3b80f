/*
 * WebView set up in its constructor for the native page: JavaScript and DOM storage on, the page
 * scaled to the screen width, and a plain WebViewClient so followed links load in this view rather
 * than in an outside browser.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * System WebView of NativeWebviewActivity: scripts on, links open inside the view.
 */
public class NativeWebview extends WebView {

    /**
     * Delegates so views created in code get the same settings as inflated ones.
     */
    public NativeWebview(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient());
    }
}
