/*
 * Handles image inputs by first asking the user in a dialog whether to take a photo or pick from
 * the album, then delegating to AcceptTakePhotoState or AcceptChooseImageState. The chosen
 * delegate is kept in imageState so that later activity results are forwarded to it. Until a
 * choice is made, results are dropped.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.Res;

public class AcceptImageState extends BaseAcceptState {
    private final Activity activity;
    /**
     * Null until the user picks a dialog item; replaced on each choice.
     */
    private AcceptTypeState imageState;

    public AcceptImageState(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AcceptType getAcceptType() {
        return AcceptType.IMAGE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (imageState != null) {
            imageState.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);
        // Item order matters: index 0 maps to the camera state and index 1 to the album state in
        // the click handler below.
        String[] items = {Res.getString(R.string.dalremex_webview_select_take_photo), Res.getString(R.string.dalremex_webview_select_album)};

        // Cancelling the dialog reports null, so the page's pending input is released. The
        // delegate receives the same callback passed in here; if it returns false, null is
        // reported from this state.
        new AlertDialog.Builder(activity).setOnCancelListener(dialog -> onReceiveValue(null)).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    imageState = new AcceptTakePhotoState(activity);
                    break;
                case 1:
                    imageState = new AcceptChooseImageState(activity);
                    break;
            }
            if (!imageState.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                onReceiveValue(null);
            }
        }).show();
        return true;
    }
}
