/*
 * Entry state for a web page's file input: it shows a chooser dialog, then delegates to a concrete
 * state for camera, album or file picking. The chosen state is kept in state, so later
 * getAcceptType and onActivityResult calls are forwarded to it. The callback is stored here and
 * also passed to the chosen state. Cancelling the dialog or a failed delegate answers it with null
 * through onReceiveValue, which delivers at most once.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class AcceptNoneState extends BaseAcceptState {

    public final Activity activity;

    /**
     * Null until the user picks an item; until then getAcceptType falls back to the base class and
     * activity results are dropped.
     */
    public AcceptTypeState state;

    public AcceptNoneState(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AcceptType getAcceptType() {
        if (state != null) {
            return state.getAcceptType();
        }
        return super.getAcceptType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (state != null) {
            state.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true promises WebView that filePathCallback will be invoked, which is why both
        // the cancel and failure paths below answer it with null.
        if(filePathCallback == null) return false;
        setFilePathCallback(filePathCallback);

        // Item order matters: acceptChoice maps which values 0, 1 and 2 to the entries in the
        // order they are added here.
        List<String> items = new ArrayList<>(3);
        // 拍摄
        items.add(Res.getString(R.string.dalremex_webview_select_take_photo));
        // 相册
        items.add(Res.getString(R.string.dalremex_webview_select_album));
        // File: only offered below API 33 or when targetSdk is below 33
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || AppUtil.getAppInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            // For example, on API 34 with targetSdk 33 the entry is added, while with targetSdk 34
            // only camera and album are listed.
            items.add(Res.getString(R.string.dalremex_webview_select_file));
        }
        // Only cancelling the dialog answers the callback here; picking an item dismisses the
        // dialog and continues in acceptChoice.
        new AlertDialog.Builder(activity)
                .setOnCancelListener(this::onDialogCancelled)
                .setItems(items.toArray(new String[0]), (dialog, which) -> acceptChoice(webView, filePathCallback, fileChooserParams, dialog, which))
                .show();
        return true;
    }

    private void onDialogCancelled(DialogInterface dialog) {
        onReceiveValue(null);
    }

    private void acceptChoice(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, DialogInterface dialog, int which) {
        switch (which) {
            case 0: /* 拍照 */
                state = new AcceptTakePhotoState(activity);
                break;
            case 1: /* 相册 */
                state = new AcceptChooseImageState(activity);
                break;
            case 2: /* 文件 */
                state = new AcceptFileState(activity);
                break;
            default: /* Should not be reached. */
                break;
        }
        // The callback is handed to the delegate so it can answer it; if the delegate reports
        // false, this object's stored callback is answered with null, which does nothing if it was
        // already released.
        boolean result = state.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        if (!result) { /* 失败 */
           onReceiveValue(null);
        }
    }
}
