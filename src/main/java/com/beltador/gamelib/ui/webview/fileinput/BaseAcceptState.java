/*
 * Holds the file-chooser callback and answers it at most once: onReceiveValue passes the results
 * on, then clears the field, so later calls do nothing.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.net.Uri;
import android.webkit.ValueCallback;

public abstract class BaseAcceptState implements AcceptTypeState {

    public volatile ValueCallback<Uri[]> filePathCallback;

    @Override
    public boolean isCallbackReleased() {
        return filePathCallback == null;
    }

    @Override
    public void onReceiveValue(Uri[] results) {
        if (!isCallbackReleased()) {
            try {
                filePathCallback.onReceiveValue(results);
            } catch (Exception e) {
                // Exceptions from the callback are printed and swallowed, and the callback is
                // still released.
                e.printStackTrace();
            }
            releaseCallback();
        }
    }

    @Override
    public void releaseCallback() {
        filePathCallback = null;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }
}
