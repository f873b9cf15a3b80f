package com.beltador.gamelib.ui.webview.fileinput;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * One way of answering a page's file input (camera, album, file, or a choice among them).
 */
public interface AcceptTypeState extends ValueCallback<Uri[]> {

    default AcceptType getAcceptType() {
        return AcceptType.FILE;
    }

    default boolean isCallbackReleased() {
        return true;
    }

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    default void releaseCallback() {
    }
}
