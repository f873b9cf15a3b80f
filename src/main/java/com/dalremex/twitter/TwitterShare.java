/*
 * Shares text or an image to one fixed target app through Android send intents, as a share plugin
 * that also receives lifecycle callbacks. share routes by type: text goes straight to a chooser, a
 * local image goes through a file provider URI, and a web image is downloaded off the main thread,
 * then saved to the media store and sent. Saving may first need the storage permission; the
 * pending share is parked in a static Runnable and resumed from onRequestPermissionsResult.
 * Failures before the download go to the plugin callback, while failures after it are reported
 * through DALREMEX on the share callback URI.
 */
package com.dalremex.twitter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.utils.Results;
import com.dalremex.share.core.AbstractPluginShare;
import com.dalremex.share.core.base.ShareInitParams;
import com.dalremex.share.core.inter.IPluginShareCallBack;
import com.dalremex.share.core.model.XShareData;
import com.dalremex.share.core.util.FileProviderUtil;
import com.dalremex.share.core.util.ToolUtil;

import java.io.File;
import java.io.InputStream;

public class TwitterShare extends AbstractPluginShare implements ActivityLifecycleDelegate {
    private IPluginShareCallBack mShareCallBack;
    private Activity mActivity;
    /**
     * Holds the one pending image share across the permission request; it is static, so a newer
     * request replaces an older unfinished one, and it is cleared after it runs.
     */
    private static Runnable shareInternetImage;
    private final static int REQUEST_WRITE_STORAGE = 10086;
    @Override
    public void init(IPluginShareCallBack shareCallBack, ShareInitParams shareInitParams) {
        // The Activity is read once here, so init must run before any share, and every later
        // intent starts from this Activity.
        this.mShareCallBack = shareCallBack;
        mActivity = DALREMEX.getInstance().getActivity();
    }
    @Override
    public void share(ShareData shareData) {
        // Type 24 sends text, 25 sends an image, and every other type fails through the callback
        // with code -9.
        switch (shareData.getType()) {
            case 24:
                shareText("com.twitter.android", shareData.getText());
                break;

            case 25:
                shareImage("com.twitter.android", shareData.getPicturePath());
                break;

            default:
                mShareCallBack.onShareFailed(-9, "not support");
                break;
        }
    }

    /**
     * Same routing as the ShareData overload, applied to the other data model.
     */
    public void share(final XShareData shareData) {
        switch(shareData.getType()){
            case 24:
                shareText("com.twitter.android",shareData.getText());
                break;
            case 25:
                shareImage("com.twitter.android",shareData.getPicturePath());
                break;
            default:
                mShareCallBack.onShareFailed(-9, "not support");
                break;
        }
    }

    private void shareText(String packageName, String text) {
        // Checks the target app first, so a missing app fails through the callback with -3 instead
        // of opening an empty chooser.
        if (!ToolUtil.isAPPInstalled(packageName)) {
            mShareCallBack.onShareFailed(-3, packageName + "not install");
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    private void shareImage(String packageName, String picPath) {
        if (!ToolUtil.isAPPInstalled(packageName)) {
            mShareCallBack.onShareFailed(-3, packageName + "not install");
            return;
        }
        // A picture path that matches a web URL is fetched asynchronously, with the URL and
        // package passed as the task's first and second parameters; anything else is treated as a
        // local file path.
        if (Patterns.WEB_URL.matcher(picPath).matches()) {
            new DownloadImgTask().execute(picPath, packageName);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setPackage(packageName);
            // The authority is this app's package name plus ".provider", so a file provider must
            // be declared under that authority for the URI to resolve.
            Uri imageUri =
                FileProviderUtil.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(picPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            mActivity.startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
    }

    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        private String sharePackageName;

        /**
         * Runs on a worker thread; any failure opening or decoding the stream is logged and yields
         * null, and try-with-resources closes the stream in every case.
         */
        protected Bitmap doInBackground(String... params) {
            String urldisplay = params[0];
            sharePackageName = params[1];
            Bitmap mIcon = null;
            try (InputStream in = new java.net.URL(urldisplay).openStream()) {
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon;
        }

        /**
         * Runs on the main thread; a null bitmap means the download or decode failed, so the error
         * is reported and no share starts.
         */
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "download image failed"));
                return;
            }
            shareImage(result, sharePackageName);
        }
    }

    private void shareImage(Bitmap bitmap,String packageName){
        shareInternetImage = new Runnable() {
            @Override
            public void run() {
                shareImageInternal(bitmap,packageName);
                shareInternetImage = null;
            }
        };

        // Asks for write storage only on API 23 or later, and only when either the device or the
        // app's target is below API 33; e.g. device 30 with target 34 checks, while device 34 with
        // target 34 skips straight to sharing.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || getTargetSdkVersion() < Build.VERSION_CODES.TIRAMISU)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                mActivity.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
                // Returns without sharing; the parked Runnable resumes only if the permission
                // result grants access.
                return;
            }
        }
        shareInternetImage.run();
    }

    private void shareImageInternal(Bitmap bitmap, String packageName){
        // Below API 29 the image goes through the older MediaStore insert; from 29 on, it is
        // written through a pending MediaStore entry.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            shareImageLegacy(bitmap, packageName);
        } else {
            shareImageModern(bitmap, packageName);
        }
    }

    private void shareImageLegacy(Bitmap bitmap, String packageName) {
        // insertImage returns the new entry's URI as a string, or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
        if (path == null) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "insert image failed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        Uri uri = Uri.parse(path);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    private void shareImageModern(Bitmap bitmap, String packageName) {
        android.net.Uri uri = null;
        java.io.OutputStream outputStream = null;
        boolean shared = false;
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            // The millisecond timestamp keeps each saved file name distinct across shares.
            String fileName = "share_" + System.currentTimeMillis() + ".jpg";
            values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/PPPCSDK");
            // Marks the entry pending so it stays hidden from other apps until the JPEG is fully
            // written and the flag is cleared below.
            values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 1);
            uri = mActivity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "insert mediaStore failed"));
                return;
            }
            outputStream = mActivity.getContentResolver().openOutputStream(uri);
            if (outputStream == null) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "openOutputStream failed"));
                return;
            }
            boolean saved = bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, outputStream);
            if (!saved) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "bitmap compress failed"));
                return;
            }
            values.clear();
            values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0);
            mActivity.getContentResolver().update(uri, values, null, null);
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read this content URI without holding a storage permission
            // itself.
            intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null && !packageName.isEmpty()) {
                intent.setPackage(packageName);
                // With an explicit package the intent is sent directly, so it is checked first to
                // fail cleanly when nothing can handle it.
                if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "target app not found"));
                    return;
                }
                mActivity.startActivity(intent);
            } else {
                mActivity.startActivity(android.content.Intent.createChooser(intent, "Share to"));
            }
            shared = true;
        } catch (Exception e) {
            e.printStackTrace();
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "share failed: " + e.getMessage()));
        } finally {
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception ignored) {}
            }
            // Any path that did not finish a startActivity call, including the early returns
            // above, deletes the half-made entry so failed shares leave no file behind.
            if (!shared && uri != null) {
                try { mActivity.getContentResolver().delete(uri, null, null); } catch (Exception ignored) {}
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Walks the parallel permission and result arrays; the first granted write permission
        // resumes the parked share, and otherwise a toast reports the denial.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // 判断是否拥有权限
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (shareInternetImage != null) {
                        shareInternetImage.run();
                    }
                    return;
                }
            }
            Toast.makeText(activity, "WRITE_EXTERNAL_STORAGE permission to share this image denied!"
                    , Toast.LENGTH_LONG).show();
        }
    }
    private static PackageInfo getPackageInfo(){
        try {
            Context context = DALREMEX.getInstance().getApplication();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty PackageInfo has no applicationInfo, so getTargetSdkVersion falls back to 0,
            // which counts as below API 33 in the permission check.
            return new PackageInfo();
        }
    }

    private static int getTargetSdkVersion(){
        ApplicationInfo applicationInfo = getPackageInfo().applicationInfo;
        return applicationInfo !=null? applicationInfo.targetSdkVersion : 0;
    }
}
