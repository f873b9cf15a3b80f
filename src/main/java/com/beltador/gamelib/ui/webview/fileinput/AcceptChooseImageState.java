/*
 * Lets a web page's file input pick images through the system content picker, asking for a
 * media-images permission first unless getOversea() is true. onShowFileChooser stores the page's
 * callback and starts the picker with request code 950. onActivityResult later turns the returned
 * intent into a Uri array and hands it to onReceiveValue. A denied permission or an error from the
 * permission stream ends in onReceiveValue(null).
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.Results;

public class AcceptChooseImageState extends BaseAcceptState{
    private final Activity activity;
    /**
     * Request code checked in onActivityResult; a result carrying any other code is reported as
     * null.
     */
    private static final int REQUEST_GALLERY = 950;
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";


    public AcceptChooseImageState(Activity activity){
        this.activity = activity;
    }

    private void chooseImageFromAlbum(){
        // When getOversea() is true the picker opens without any permission request; otherwise
        // READ_MEDIA_IMAGES is requested first.
        if (DALREMEX.getInstance().getOversea()) {
            chooseImageFromAlbum(activity, REQUEST_GALLERY);
        } else {
            CompliancePermissionObservable.create("android.permission.READ_MEDIA_IMAGES").subscribe(compliance -> {
                if (Results.isSuccess(compliance) && compliance.isGranted()) {
                    chooseImageFromAlbum(activity, REQUEST_GALLERY);
                } else {//permission denied
                    // A failed or denied result shows the image-type toast and then hands null to
                    // onReceiveValue, so the page's pending input is still answered.
                    InputFilePermissions.shouldShowTips(activity, getAcceptType(), "android.permission.READ_MEDIA_IMAGES");
                    onReceiveValue(null);
                }
            }, throwable -> onReceiveValue(null));
        }
    }

    @Override
    public AcceptType getAcceptType() {
        return AcceptType.IMAGE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uris = null;
        // Anything but a successful result for request 950, a cancel included, leaves uris null.
        // When the intent carries both ClipData and a data string, the data string is applied
        // last, so a clip of 3 items plus a data string yields a single entry.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            String imageFile = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }
            if (imageFile != null) {
                uris = new Uri[]{Uri.parse(imageFile)};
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
        chooseImageFromAlbum();
        return true;
    }


    public static void chooseImageFromAlbum(Activity activity, int requestCode){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
