/*
 * Handles generic file inputs by launching the intent that WebView builds from the page's chooser
 * parameters. Unless getOversea() is true, it requests the write-storage permission first. The
 * activity result is reduced to at most one Uri and handed to onReceiveValue.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.Results;

public class AcceptFileState extends BaseAcceptState {
    private final Activity activity;
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public AcceptFileState(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uris = null;
        // The request code is not checked here, so any OK result with a data Uri counts; a cancel,
        // a null intent or a missing data Uri give null.
        if (resultCode == Activity.RESULT_OK) {
            Uri result = intent == null ? null : intent.getData();
            if (result != null) {
                uris = new Uri[]{result};
            }
        }
        onReceiveValue(uris);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);
        // Request code 1 is used for the chooser in both branches.
        if (DALREMEX.getInstance().getOversea()) {
            activity.startActivityForResult(fileChooserParams.createIntent(), 1);
        } else {
            // On denial a storage toast is shown and null goes to onReceiveValue; after a grant
            // the callback is stored again before the chooser is launched.
            CompliancePermissionObservable.create(WRITE_EXTERNAL_STORAGE).subscribe(compliance -> {
                if (Results.isSuccess(compliance) && compliance.isGranted()) {
                    setFilePathCallback(filePathCallback);
                    activity.startActivityForResult(fileChooserParams.createIntent(), 1);
                } else {
                    InputFilePermissions.shouldShowTips(activity, getAcceptType(), WRITE_EXTERNAL_STORAGE);
                    onReceiveValue(null);
                }
            });
        }
        return true;
    }
}
