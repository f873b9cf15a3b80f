/*
 * Shares images, links and videos to Facebook through ShareDialog and reports results to the
 * plugin callback set in init. Each share call builds a new dialog on the top activity, registers
 * result handlers, and passes a ShareAction to FbShareFix. ShareAction's run picks a path by
 * content type: 11 for image, 12 for link, 17 for video. Local image paths are decoded directly,
 * while web URLs are fetched by DownloadImgTask before sharing. Result codes are 0 for success, -1
 * for error, -2 for cancel and -3 when the app is not installed.
 */
package com.dalremex.facebook;

import com.beltador.oversea.impl.share.FbShareFix;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.utils.PcActivityManager;
import com.dalremex.share.core.AbstractPluginShare;
import com.dalremex.share.core.base.ShareInitParams;
import com.dalremex.share.core.inter.IPluginShareCallBack;
import com.dalremex.share.core.model.XShareData;
import com.dalremex.share.core.util.ToolUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class FacebookShare extends AbstractPluginShare {

    /**
     * Replaced on every share call; the helper methods show content on whichever dialog was
     * created last.
     */
    private ShareDialog mShareDialog;
    private IPluginShareCallBack mShareCallBack;
    /**
     * Captured in init, so init must run before any share call. FbShareFix gets this activity,
     * while the dialog is built on the top activity at share time.
     */
    private Activity mActivity;

    @Override
    public void init(IPluginShareCallBack mShareCallBack, ShareInitParams shareInitParams) {
        mActivity = DALREMEX.getInstance().getActivity();
        this.mShareCallBack = mShareCallBack;
        // Initializes the Facebook SDK only if it is not already initialized.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
        }
    }

    @Override
    public void share(ShareData params) {
        mShareDialog = new ShareDialog(PcActivityManager.getTopActivity());

        CallbackManager callbackManager = CallbackManager.Factory.create();

        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (mShareCallBack != null) {
                    // Success always reports code 0 with an empty message; the Sharer.Result is
                    // not passed on.
                    mShareCallBack.onShareSuccess(0, "");
                }

            }

            @Override
            public void onCancel() {
                if (mShareCallBack != null) {
                    mShareCallBack.onShareFailed(-2, "share cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mShareCallBack != null) {
                    // The exception's string form is appended directly to the message, with no
                    // separator.
                    mShareCallBack.onShareFailed(-1, "share failed" + error);
                }
            }
        });

        // The dialog and its callbacks must exist before this call, because ShareAction's helpers
        // call show on mShareDialog.
        FbShareFix.share(mActivity, new ShareAction(params));
    }

    /**
     * Same flow as the ShareData overload, for the XShareData model. ShareAction tells the two
     * apart by which of its fields is set.
     */
    public void share(XShareData params) {
        mShareDialog = new ShareDialog(PcActivityManager.getTopActivity());
        CallbackManager callbackManager = CallbackManager.Factory.create();

        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (mShareCallBack != null) {
                    mShareCallBack.onShareSuccess(0, "");
                }

            }

            @Override
            public void onCancel() {
                if (mShareCallBack != null) {
                    mShareCallBack.onShareFailed(-2, "share cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mShareCallBack != null) {
                    mShareCallBack.onShareFailed(-1, "share failed" + error);
                }
            }
        });

        FbShareFix.share(mActivity, new ShareAction(params));
    }

    private void handleFbImgShare(ShareData params) {
        // Requires the Facebook app package to be installed; otherwise reports -3.
        if (ToolUtil.isAPPInstalled("com.facebook.katana")) {
            // A path that is not a web URL is treated as a local file and decoded on the calling
            // thread. A URL is downloaded asynchronously and shared later in onPostExecute.
            if (!Patterns.WEB_URL.matcher(params.getPicturePath()).matches()) {
                File imgFile = new File(params.getPicturePath());
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                fbShareImg(bitmap);
            } else {
                //需要开启一个AsycTask下载图片，再做分享
                new DownloadImgTask().execute(params.getPicturePath());
            }
        } else {
            mShareCallBack.onShareFailed(-3, "app not install");
        }
    }

    private void handleFbImgShare(XShareData params) {
        if (ToolUtil.isAPPInstalled("com.facebook.katana")) {
            if (!Patterns.WEB_URL.matcher(params.getPicturePath()).matches()) {
                File imgFile = new File(params.getPicturePath());
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                fbShareImg(bitmap);
            } else {
                //需要开启一个AsycTask下载图片，再做分享
                new DownloadImgTask().execute(params.getPicturePath());
            }
        } else {
            mShareCallBack.onShareFailed(-3, "app not install");
        }
    }


    private void fbShareLink(ShareData params) {
        // If the dialog cannot show link content, nothing is shown and no callback fires. The
        // title is sent as the quote.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(params.getWebUrl()))
                    .setQuote(params.getTitle())
                    .build();
            mShareDialog.show(content);
        }
    }

    private void fbShareLink(XShareData params) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(params.getWebUrl()))
                    .setQuote(params.getTitle())
                    .build();
            mShareDialog.show(content);
        }
    }

    private void fbShareVideo(String videoPath) {
        // Returns with no callback when the app is missing, whereas the image path reports -3. The
        // video is passed as a local file URI built from the path.
        if (!ToolUtil.isAPPInstalled("com.facebook.katana")) {
            return;
        }
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(new File(videoPath)))
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            mShareDialog.show(content);
        }
    }

    private void fbShareImg(Bitmap bitmap) {
        // Shows a single-photo share only when the dialog supports photo content.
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


    /**
     * Holds exactly one of the two data models, set by the constructor used. run checks ShareData
     * first, and any type other than 11, 12 or 17 does nothing.
     */
    private class ShareAction implements Runnable {
        private ShareData params;
        private XShareData xparams;

        public ShareAction(ShareData params) {
            this.params = params;
        }

        public ShareAction(XShareData params) {
            this.xparams = params;
        }

        @Override
        public void run() {
            if (params != null) {
                switch (params.getType()) {
                    case 11:
                        handleFbImgShare(params);
                        break;
                    case 12:
                        fbShareLink(params);
                        break;
                    case 17:
                        fbShareVideo(params.getPicturePath());
                        break;
                }
            } else if (xparams != null) {
                switch (xparams.getType()) {
                    case 11:
                        handleFbImgShare(xparams);
                        break;
                    case 12:
                        fbShareLink(xparams);
                        break;
                    case 17:
                        fbShareVideo(xparams.getPicturePath());
                        break;
                }
            }
        }
    }

    /**
     * The first argument is the image URL. Any exception yields a null bitmap, which onPostExecute
     * reports as a share failure on the main thread.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            String urldisplay = strings[0];
            Bitmap bm = null;
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", "image download failed", e);
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                if (mShareCallBack != null) {
                    mShareCallBack.onShareFailed(-1, "share failed");
                }
                return;
            }
            // Runs on the main thread, so the photo dialog is shown from there.
            fbShareImg(bitmap);
        }
    }
}
