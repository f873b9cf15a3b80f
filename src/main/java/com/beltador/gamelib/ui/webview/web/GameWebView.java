/*
 * A WebView whose client and chrome client are fixed composites, so several WebViewClient and
 * WebChromeClient instances can listen at once. The standard setters add to these lists instead of
 * replacing them. Each instance starts with JavaScript, DOM storage, zoom and geolocation enabled,
 * and with a SecurityWebClient registered first.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.gamelib.ui.webview.client.SecurityWebClient;

public class GameWebView extends WebView {

    /**
     * Installed once in the constructor and never replaced; all later client registration goes
     * through these two composites.
     */
    private final GameWebClient mGameWebClient = new GameWebClient();
    private final GameWebChromeClient mGameWebChromeClient = new GameWebChromeClient();

    public GameWebView(Context context) {
        this(context, null);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, android.R.style.Widget_WebView);
    }

    @SuppressWarnings("deprecation")
    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The super setters are needed because this class's own setters only add to the
        // composites. Field initializers have already run once super returns, so both composites
        // exist here.
        super.setWebViewClient(mGameWebClient);
        super.setWebChromeClient(mGameWebChromeClient);
        // Added before any caller-supplied client, so in first-wins callbacks such as
        // shouldOverrideUrlLoading it gets the first chance to answer.
        addWebViewClient(new SecurityWebClient(context));
        webViewSettings();
    }

    private void webViewSettings() {
        WebSettings webSettings = this.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        // enable browser storage (localStorage / sessionStorage)
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);

        //        業務定製，允許網頁可定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);                      //自動載入圖片
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    public void addWebChromeClient(WebChromeClient webChromeClient) {
        mGameWebChromeClient.add(webChromeClient);
    }

    public void addWebViewClient(WebViewClient webViewClient) {
        mGameWebClient.add(webViewClient);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void removeWebChromeClient(WebChromeClient webChromeClient) {
        mGameWebChromeClient.remove(webChromeClient);
    }

    public void removeWebViewClient(WebViewClient webViewClient) {
        // Removes a single matching registration; a client that was added twice stays registered
        // once.
        mGameWebClient.remove(webViewClient);
    }

    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient client) {
        // Adds rather than replaces: calling it twice leaves both clients active, and
        // removeWebChromeClient is the way to drop one.
        addWebChromeClient(client);
    }

    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        addWebViewClient(client);
    }

}
