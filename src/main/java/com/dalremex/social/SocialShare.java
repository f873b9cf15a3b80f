/*
 * Routes share requests by numeric type code to text, image or video send intents aimed at a fixed
 * target package, and reports unsupported codes or missing apps through the callback stored in
 * init. Local image and video paths become content URIs through the app's ".provider" authority.
 * An image path that is a web URL is downloaded on a background task, then written to the media
 * store and shared. That write may first need the storage-write permission, so the pending share
 * is kept in a static Runnable that runs at once or later from onRequestPermissionsResult. init
 * must run before any share call.
 */
package com.dalremex.social;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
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
import java.io.OutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Permission results reach this class through the onRequestPermissionsResult delegate method,
 * which resumes a download share that was waiting for a grant.
 */
public class SocialShare extends AbstractPluginShare implements ActivityLifecycleDelegate {
    /**
     * Read once in init and used to start intents, reach the content resolver and request
     * permissions; null until init runs.
     */
    private Activity mActivity;

    /**
     * Receives only early failures: -3 when the target package is not installed and -9 for an
     * unknown type code.
     */
    private IPluginShareCallBack mShareCallBack;
    /**
     * Matched in onRequestPermissionsResult so that results of other permission requests are
     * ignored.
     */
    private static final int REQUEST_WRITE_STORAGE = 10086;
    /**
     * Holds the pending share of a downloaded bitmap until it runs, then clears itself; being
     * static, a newer download replaces an older one still waiting for permission.
     */
    private static Runnable shareInternetImage;

    @Override
    public void init(IPluginShareCallBack callBack, ShareInitParams initParams) {
        mShareCallBack = callBack;
        mActivity = DALREMEX.getInstance().getActivity();
    }

    @Override
    public void share(ShareData shareData) {
        // Each supported code fixes both the target package and the media kind, e.g. 24 sends text
        // and 25 an image to the same package; any other code fails with -9. Code 19 reads its
        // video path from getPicturePath.
        switch (shareData.getType()) {
            case 13:
                shareText("com.instagram.android",shareData.getText());
                break;
            case 14:
                shareImage("com.instagram.android",shareData.getPicturePath());
                break;
            case 15:
                shareText("jp.naver.line.android",shareData.getText());
                break;
            case 16:
                shareImage("jp.naver.line.android",shareData.getPicturePath());
                break;
            case 19:
                shareVideo("jp.naver.line.android",shareData.getPicturePath());
                break;
            case 24:
                shareText("com.twitter.android",shareData.getText());
                break;
            case 25:
                shareImage("com.twitter.android",shareData.getPicturePath());
                break;
            case 33:
                shareImage("com.discord",shareData.getPicturePath());
                break;
            default:
                mShareCallBack.onShareFailed(-9, "not support");
                break;
        }
    }

    /**
     * Same code table as the ShareData overload, so a change to one switch should be made in both.
     */
    public void share(XShareData shareData) {
        switch (shareData.getType()) {
            case 13:
                shareText("com.instagram.android",shareData.getText());
                break;
            case 14:
                shareImage("com.instagram.android",shareData.getPicturePath());
                break;
            case 15:
                shareText("jp.naver.line.android",shareData.getText());
                break;
            case 16:
                shareImage("jp.naver.line.android",shareData.getPicturePath());
                break;
            case 19:
                shareVideo("jp.naver.line.android",shareData.getPicturePath());
                break;
            case 24:
                shareText("com.twitter.android",shareData.getText());
                break;
            case 25:
                shareImage("com.twitter.android",shareData.getPicturePath());
                break;
            case 33:
                shareImage("com.discord",shareData.getPicturePath());
                break;
            default:
                mShareCallBack.onShareFailed(-9, "not support");
                break;
        }
    }

    private void shareText(String packageName,String text){
        if (!ToolUtil.isAPPInstalled(packageName)) {
            // The package name is joined directly to "not install" with no space between them.
            mShareCallBack.onShareFailed(-3, packageName + "not install");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // 启动分享Activity
        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    private void shareImage(String packageName,String picPath) {
        if (!ToolUtil.isAPPInstalled(packageName)) {
            mShareCallBack.onShareFailed(-3, packageName + "not install");
            return;
        }

        Pattern WEB_URL = Patterns.WEB_URL;
        Matcher m = WEB_URL.matcher(picPath);
        if (m.matches()) {
            // The parameter order is fixed: index 0 is the URL and index 1 the package, as read in
            // doInBackground.
            new DownloadImgTask().execute(picPath, packageName);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(packageName);
        // The authority is the host app's package name plus ".provider", e.g.
        // "com.example.provider" for package "com.example".
        Uri uri = FileProviderUtil.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",
                new File(picPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // 启动分享Activity
        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    /**
     * Downloads the image off the main thread, then continues the share on the main thread in
     * onPostExecute.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        private String sharePackageName;

        @Override
        protected Bitmap doInBackground(String... params) {
            String urldisplay = params[0];
            // Written on the worker thread and read in onPostExecute, which AsyncTask runs only
            // after doInBackground returns.
            sharePackageName = params[1];
            Bitmap bm = null;
            // The stream is closed automatically; a bad URL, network error or undecodable data
            // leaves bm null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download is reported on the Unity channel with code -1 rather than through
            // mShareCallBack.
            if (bitmap == null) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "download image failed"));
                return;
            }
            shareImage(bitmap, sharePackageName);
        }
    }

    private void shareImage(Bitmap bitmap, String packageName) {
        // Wrapping the work in a Runnable lets the same share run immediately or after the
        // permission dialog returns.
        shareInternetImage = new Runnable() {
            @Override
            public void run() {
                shareImageInternal(bitmap, packageName);
                shareInternetImage = null;
            }
        };

        // Check Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU) {
            // When both the device and the app's target SDK are at least API 33, no write
            // permission is requested; a target of 0 from the fallback skips this branch.
            shareInternetImage.run();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Below API 23 permissions are granted at install, so only newer devices need the
            // runtime check.
            shareInternetImage.run();
        } else {
            // The request is asynchronous; the Runnable stays in the static field until the result
            // arrives.
            mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    private void shareImageInternal(Bitmap bitmap, String packageName) {

        // RELATIVE_PATH and IS_PENDING exist only from API 29, so older devices use insertImage
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            shareImageLegacy(bitmap, packageName);
        } else {
            shareImageModern(bitmap, packageName);
        }

    }

    private void shareImageLegacy(Bitmap bitmap, String packageName) {
        // Returns the new entry's content URI as a string, or null when the insert fails.
        String bitmapPath = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
        if(bitmapPath == null) {
            String err = "insert image failed";
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A null or empty package leaves the chooser open to every app that accepts images.
        if(packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(bitmapPath));


        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    private void shareImageModern(Bitmap bitmap, String packageName) {
        // Declared outside the try so the finally block can close the stream and delete a
        // half-written row.
        OutputStream fos = null;
        boolean success = false;
        Uri imageUri = null;
        try {
            // 创建ContentValues
            ContentValues contentValues = new ContentValues();
            // The name becomes "share_<millis>.jpg", so each call creates a new gallery entry.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

            // 配置存储位置
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/PPPCSDK");
            // Keeps the entry hidden from other apps until the bytes are written; cleared again
            // after compression.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // 插入到MediaStore
            imageUri = mActivity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
            );
            if(imageUri == null) {
                String err = "insert mediaStore failed";
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
                return;
            }

            // 写入图片数据
            fos = mActivity.getContentResolver().openOutputStream(imageUri);
            // Returning here leaves success false, so the finally block deletes the row just
            // inserted.
            if(fos == null) {
                String err = "openOutputStream failed";
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
                return;
            }

            // A false result also leaves success false, so the unwritten row is removed.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            if(!success) {
                String err = "bitmap compress failed";
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
                return;
            }

            // 更新状态
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Setting IS_PENDING back to 0 publishes the file so the receiving app can read it.
            mActivity.getContentResolver().update(imageUri, contentValues, null, null);

            // 分享Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the receiver open the content URI, which it could not read otherwise.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 如果指定了目标应用包名
            if (packageName != null && !packageName.isEmpty()) {
                shareIntent.setPackage(packageName);

                // 检查目标应用是否可用
                if (shareIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(shareIntent);
                } else {
                    // 目标应用不可用，回调错误
                    String err = "target app not found";
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
                }
            } else {
                // 使用系统分享选择器
                mActivity.startActivity(Intent.createChooser(shareIntent, "Share to"));
            }

        } catch (Exception e) {
            // Any exception, even one after a successful compress, resets success so the finally
            // block deletes the entry.
            success = false;
            e.printStackTrace();
            String err = "share failed: " + e.getMessage();
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, err));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            // Deletion runs only when a row was inserted and the share did not reach the publish
            // step; errors here are ignored.
            if (!success && imageUri != null) {
                try {
                    mActivity.getContentResolver().delete(imageUri, null, null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // The first granted write entry runs the pending share; a denial or an empty result
            // array, as from a cancelled dialog, falls through to the toast.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (shareInternetImage != null) shareInternetImage.run();
                        return;
                    }
                }
            }
            Toast.makeText(activity, "WRITE_EXTERNAL_STORAGE permission to share this image denied!", Toast.LENGTH_LONG).show();
        }
    }

    private void shareVideo(String packageName,String videoPath) {
        if (!ToolUtil.isAPPInstalled(packageName)) {
            mShareCallBack.onShareFailed(-3, packageName + "not install");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(packageName);
        // Built the same way as the local image URI, so the video file must also be reachable
        // through the ".provider" authority.
        Uri uri = FileProviderUtil.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",
                new File(videoPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // 启动分享Activity
        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    /**
     * When the package lookup fails, an empty PackageInfo is returned, whose applicationInfo is
     * null.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pi;
        try {
            Context context = DALREMEX.getInstance().getApplication();
            pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = new PackageInfo();
        }
        return pi;
    }

    private static int getTargetSdkVersion() {
        ApplicationInfo applicationInfo = getPackageInfo().applicationInfo;
        // A null applicationInfo yields 0, which fails the API 33 test in shareImage and sends it
        // down the permission path.
        return applicationInfo == null ? 0 : applicationInfo.targetSdkVersion;
    }
}
