/*
 * Shares a link, a photo or a local video through the Facebook share dialog and reports the result
 * to the caller's listener. onShare stores the activity and listener, builds a new dialog whose
 * callbacks go through the callback manager from FacebookLogin, and hands a ShareAction to
 * FbShareFix.share. ShareAction picks the share path from the params type. Photos from a local
 * path are decoded directly, while web URLs are first downloaded on a background task. Photo and
 * video shares need the Facebook app installed, and a missing app is reported through the stored
 * listener as onUninstalled(4).
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.impl.login.FacebookLogin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Facebook分享
 */
public class FacebookShare implements IShareInterface {

    private static FacebookShare sInstance;
    /**
     * Set by each onShare and used later by isAPPInstalled to reach the package manager.
     */
    private Activity mActivity;
    /**
     * Recreated on every onShare; the link, photo and video paths all show their content through
     * it.
     */
    private ShareDialog mShareDialog;
    /**
     * Also set by onShare. The download task and isAPPInstalled report through this field, while
     * the dialog callbacks use the listener captured in onShare.
     */
    private IShareListener mListener;

    public static FacebookShare getInstance() {
        if (sInstance == null) {
            synchronized (FacebookShare.class) {
                if (sInstance == null) {
                    sInstance = new FacebookShare();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(final Activity activity, ShareParams params, final IShareListener listener) {
        // These fields must be set before ShareAction runs, because the share paths read them
        // instead of taking the activity and listener as arguments.
        this.mActivity = activity;
        this.mListener = listener;
        //facebook提供的分享UI对象ShareDialog
        mShareDialog = new ShareDialog(activity);
        //注册分享回调
        mShareDialog.registerCallback(FacebookLogin.getCallBackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
            }
        });

        // The share itself is handed off only after the dialog and its callback are registered, so
        // whatever runs the ShareAction finds mShareDialog ready.
        FbShareFix.share(mActivity, new ShareAction(params));
    }

    private void handleFbImgShare(ShareParams params) {
        // Photo sharing stops here when the Facebook app is missing; isAPPInstalled has already
        // told the listener.
        if (!isAPPInstalled("com.facebook.katana")) {
            return;
        }

        // A path that does not match the web URL pattern is treated as a local file and decoded on
        // the calling thread.
        if (!Patterns.WEB_URL.matcher(params.getPicturePath()).matches()) {
            File imgFile = new File(params.getPicturePath());
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            fbShareImg(bitmap);
        } else {
            // url
            new DownloadImgTask().execute(params.getPicturePath());
        }
    }

    /**
     * The download runs in doInBackground, and the share happens in onPostExecute, which AsyncTask
     * runs on the main thread.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Any download or decode failure yields null, which is reported as a share failure.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bm = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", "image download failed", e);
                e.printStackTrace();
            }
            return bm;
        }

        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                if (mListener != null) {
                    mListener.onFailed("image download failed");
                }
                return;
            }
            fbShareImg(result);
        }
    }

    private void fbShareLink(ShareParams params) {
        //判断当前应用的FacebookSDK版本是否支持网页链接分享
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(params.getWebUrl())) //网页链接
                    .setQuote(params.getTitle()) //文字内容
                    .build();

            mShareDialog.show(linkContent);
        }
    }

    private void fbShareImg(Bitmap bitmap) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            mShareDialog.show(content);
        }
    }

    private void fbShareVideo(String videoPath) {
        // Like photos, video needs the Facebook app, while link sharing does not check for it.
        if (!isAPPInstalled("com.facebook.katana")) {
            return;
        }

        if (ShareDialog.canShow(ShareVideoContent.class)) {
            // The video comes from a file Uri built from the local path stored in the params'
            // picture path.
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(new File(videoPath)))// 用本地视频设置
                    .build();

            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();

            mShareDialog.show(shareVideoContent);
        }
    }

    private boolean isAPPInstalled(String packageApp) {
        // Scans every installed package for an exact name match. With no match it notifies the
        // listener with onUninstalled(4) before returning false, so callers only need to stop.
        PackageManager pm = mActivity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packageApp)) {
                return true;
            }
        }
        if (mListener != null) {
            mListener.onUninstalled(4);
        }
        return false;
    }

    private class ShareAction implements Runnable {
        private final ShareParams params;

        public ShareAction(ShareParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            // Types other than 12, 11 and 17 fall to the empty default and share nothing, with no
            // callback.
            switch (params.getType()) {
                case 12:
                    // 跳转链接
                    fbShareLink(params);
                    break;
                case 11:
                    // 图片
                    handleFbImgShare(params);
                    break;
                case 17:
                    // 视频
                    fbShareVideo(params.getPicturePath());
                    break;
                default:
            }
        }
    }
}
