/*
 * Sits between the WebView and the accept states: it holds the current state, chosen from the
 * page's accept type, and forwards file chooser requests and activity results to it. Each chooser
 * request wraps the page's callback in a CallbackWrapper, so that wrapper passes on at most one
 * value. The wrapper is also kept here so onReceiveValue can answer the page directly.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AcceptTypeManager implements AcceptTypeState {
    private final Activity activity;
    /**
     * Starts as the file state, so requests work before setAcceptType is called; volatile, so a
     * replacement made on one thread is seen by the others.
     */
    private volatile AcceptTypeState acceptTypeState;
    private ValueCallback<Uri[]> callback;

    public AcceptTypeManager(Activity activity) {
        this.activity = activity;
        acceptTypeState = new AcceptFileState(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        acceptTypeState.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onReceiveValue(Uri[] uris) {
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        callback = new CallbackWrapper<>(filePathCallback);
        return acceptTypeState.onShowFileChooser(webView, callback, fileChooserParams);
    }

    public void setAcceptType(String acceptType) {
        final BaseAcceptState acceptState;
        // A null, empty or all-whitespace type selects AcceptNoneState; "image/png" selects the
        // image state and "video/mp4" the file state. matches() needs the whole string to fit, so
        // " image/png" falls through to the file state.
        if (acceptType == null || acceptType.matches("\\s*")) {
            acceptState = new AcceptNoneState(activity);
        } else if (acceptType.matches("image/.*")) {
            acceptState = new AcceptImageState(activity);
        } else {
            acceptState = new AcceptFileState(activity);
        }
        // The old state's callback is released before the swap.
        if (acceptTypeState != null) {
            acceptTypeState.releaseCallback();
        }
        acceptTypeState = acceptState;
    }
}
