/*
 * Builds the rationale view as a WebView that starts loading the stored URL. The static create is
 * shorthand for the constructor.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

/**
 * Shows the rationale page found at an http(s) address.
 */
public class WebRationaleFactory implements RationaleViewFactory {
    private final String url;

    public WebRationaleFactory(String url) {
        this.url = url;
    }

    public static RationaleViewFactory create(String url) {
        return new WebRationaleFactory(url);
    }

    @Override
    public String toString() {
        return "Web:" + url;
    }

    @Override
    public View create(Context context) {
        WebView webView = new WebView(context);
        // A zero scroll bar size leaves the bars invisible.
        webView.setScrollBarSize(0);
        // Loading continues asynchronously after the view is returned.
        webView.loadUrl(url);
        return webView;
    }
}
