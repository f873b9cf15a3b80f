/*
 * Builds a WebView that renders the rationale string directly as UTF-8 HTML, inside a RoundCorner
 * container with a 4 dp radius.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.beltador.gamelib.ui.view.RoundCorner;
import com.beltador.gamelib.utils.Ui;
import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class WebDataRationaleFactory implements RationaleViewFactory {
    private String rationale;

    public WebDataRationaleFactory(String rationale) {
        this.rationale = rationale;
    }

    public static RationaleViewFactory create(String rationale) {
        return new WebDataRationaleFactory(rationale);
    }

    @Override
    public String toString() {
        return "WebData:" + rationale;
    }

    @Override
    public View create(Context context) {
        RoundCorner roundCorner = new RoundCorner(context);
        roundCorner.setRadius(Ui.dp(4.0F));

        WebView webView = new WebView(context);
        // Zero scrollbar size and zero padding, so no scrollbar or inner gap takes up space inside
        // the rounded container.
        webView.setScrollBarSize(0);
        webView.setPadding(0, 0, 0, 0);

        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The string is passed as page data, not as a URL; Rationale.getFactory has already
        // stripped the web-data prefix.
        webView.loadData(rationale, mimeType, encoding);

        roundCorner.addView(webView);
        return roundCorner;
    }
}
