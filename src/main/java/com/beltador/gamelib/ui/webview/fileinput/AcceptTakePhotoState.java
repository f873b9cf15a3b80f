/*
 * Handles image inputs by capturing a new photo with the camera app. onShowFileChooser stores the
 * callback and runs onTakePhoto, which requests the camera permission and then READ_MEDIA_IMAGES,
 * in that order. Once both pass, it creates a timestamped JPEG file in the app's external "web"
 * directory, keeps its Uri in imageUri and starts the capture intent with request code 999.
 * onActivityResult returns that stored Uri rather than reading data from the intent, since the
 * file location was handed to the camera through EXTRA_OUTPUT. Denials end in a toast or a prompt
 * dialog, followed by onReceiveValue(null).
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.R;
import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.Results;

import java.io.File;

public class AcceptTakePhotoState extends BaseAcceptState{
    private final Activity activity;
    private static final int REQUEST_CAMERA = 999;
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * Set just before the camera launches and cleared once delivered, so a later result cannot
     * return an old file.
     */
    private Uri imageUri;

    public AcceptTakePhotoState(Activity activity){
        this.activity = activity;
    }

    /**
     * A null uri starts the capture without EXTRA_OUTPUT, and a null activity starts nothing at
     * all.
     */
    public static void chooseImageFromCamera(final Activity activity, Uri uri, int requestCode) {
        Intent intentToTakePhoto = new Intent();
        intentToTakePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentToTakePhoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (uri != null) {
            intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        if (activity != null) {
            activity.startActivityForResult(intentToTakePhoto, requestCode);
        }
    }

    private void onTakePhoto(){
        // The camera check runs first. Throwing on denial aborts the chain, so the error handler
        // at the end reports null and READ_MEDIA_IMAGES is never requested; the camera toast is
        // shown before the throw.
        CompliancePermissionObservable.create(CAMERA).flatMap(compliance -> {
            if (!Results.isSuccess(compliance) || !compliance.isGranted()) {
                InputFilePermissions.shouldShowTips(activity, getAcceptType(), CAMERA);
                throw new RuntimeException();
            }else{
                return CompliancePermissionObservable.create("android.permission.READ_MEDIA_IMAGES");
            }
        }).subscribe(compliance -> {
            // Only reached after the camera grant, so this result is the READ_MEDIA_IMAGES one.
            if (Results.isSuccess(compliance) && compliance.isGranted()) {
                // The name is the current time in milliseconds, so a clock reading of 1234 gives
                // 1234.jpg.
                File imageFile = new File(activity.getExternalFilesDir("web"), System.currentTimeMillis() + ".jpg");
                imageUri = Uri.fromFile(imageFile);
                // The file Uri from the previous line is replaced by the one from
                // TakePhotoProvider, and that is the Uri the camera receives and the result
                // returns.
                imageUri = TakePhotoProvider.getUriForFile(activity, imageFile);
                chooseImageFromCamera(activity, imageUri, REQUEST_CAMERA);
            } else {
                // When the media permission fails, the user is told through a dialog, and null is
                // reported only once that dialog is dismissed.
                showPromptDialog(Res.getString(R.string.dalremex_webview_denie_access_album_with_camera), Res.getString(R.string.dalremex_webview_ok), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        PGLog.d("prompt dialog dismiss");
                        onReceiveValue(null);
                    }
                });
            }
        },throwable -> onReceiveValue(null));
    }

    /**
     * The positive button has a null listener, so pressing it just dismisses the dialog, which
     * fires the given dismiss listener; the dialog is built inside the task posted through
     * MainThreadUtil.
     */
    private void showPromptDialog(final CharSequence message, final CharSequence button, final DialogInterface.OnDismissListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                AlertDialog dialog = builder.setMessage(message).setPositiveButton(button, null).setOnDismissListener(listener).create();
                dialog.show();
            }
        };
        MainThreadUtil.post(task);
    }

    @Override
    public AcceptType getAcceptType() {
        return AcceptType.IMAGE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uris = null;
        // A cancelled capture or a missing stored Uri reports null; the stored Uri is cleared once
        // it is handed out.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (imageUri != null) {
                uris = new Uri[]{imageUri};
                imageUri = null;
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
        onTakePhoto();
        return true;
    }
}
