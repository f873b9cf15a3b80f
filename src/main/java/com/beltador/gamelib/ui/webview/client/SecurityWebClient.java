/*
 * WebViewClient that, on a certificate error, shows an alert built from string resources and
 * proceeds with or cancels the load according to the button the user taps.
 */
package com.beltador.gamelib.ui.webview.client;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.gamelib.utils.ResourceHelper;

/**
 * Lets the user decide whether a page with a certificate error goes on loading.
 */
public class SecurityWebClient extends WebViewClient {
    private final Context context;

    public SecurityWebClient(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // AlertDialog needs a context that can host a window, such as an Activity; the load stays
        // paused until one of the buttons calls the handler.
        new AlertDialog.Builder(context)
                .setMessage(ResourceHelper.getString(context, "dalremex_webview_ssl_error"))
                .setPositiveButton(ResourceHelper.getString(context, "dalremex_webview_continue"), (dialog, which) -> handler.proceed())
                .setNegativeButton(ResourceHelper.getString(context, "dalremex_webview_cancel"), (dialog, which) -> handler.cancel())
                .create()
                .show();
    }
}
