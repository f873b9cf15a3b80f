/*
 * Keeps a game web view on https while enableHttp is false, its default. Programmatic loads go
 * through loadHttpsUrl, which reads response headers on a worker thread, follows any location
 * header, and posts the final load to the UI thread; http targets end in a toast instead. Link
 * taps inside pages are checked by the client added in the constructor.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.beltador.gamelib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpsGameWebView extends GameWebView {
    private boolean enableHttp;

    public HttpsGameWebView(Context context) {
        this(context, null);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, android.R.style.Widget_WebView);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        addWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the tap's navigation, so an http link shows the toast and
                // the current page stays; other URLs get the default handling.
                if (!enableHttp && isHttp(url)) {
                    showToast(R.string.dalremex_webview_httpurl);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://");
    }

    private static boolean isHttps(String url) {
        return url.startsWith("https://");
    }

    // Follows "location" redirects and refuses to load plain http pages
    private void loadHttpsUrl(String url) {
        if (isHttp(url) || isHttps(url)) {
            new Thread(() -> {
                try {
                    URL u = new URL(url);
                    URLConnection conn = u.openConnection();
                    String path;
                    try {
                        // getHeaderField connects and waits for the response headers, which is why
                        // this runs on a worker thread; the finally disconnects even if the read
                        // throws.
                        path = conn.getHeaderField("location");
                    } finally {
                        if (conn instanceof HttpURLConnection) {
                            ((HttpURLConnection) conn).disconnect();
                        }
                    }

                    if (path == null) {
                        post(() -> {
                            // The request may outlive the view; a detached view skips the load.
                            if (!isAttachedToWindow()) {
                                return;
                            }

                            if (isHttp(url)) {
                                showToast(R.string.dalremex_webview_httpurl);
                                return;
                            }

                            // super.loadUrl bypasses this class's loadUrl so the URL is not
                            // checked again.
                            super.loadUrl(url);
                        });
                        return;
                    }

                    loadHttpsUrl(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    post(() -> {
                        if (isAttachedToWindow()) {
                            Toast.makeText(getContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();

            return;
        }

        post(() -> super.loadUrl(url));
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    @Override
    public void loadUrl(String url) {
        if (enableHttp) {
            super.loadUrl(url);
            return;
        }

        loadHttpsUrl(url);
    }

    public void setEnableHttp(boolean enableHttp) {
        this.enableHttp = enableHttp;
    }

    private void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
