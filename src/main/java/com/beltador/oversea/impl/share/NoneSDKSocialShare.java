/*
 * Shares text, images and videos to one named app through an ACTION_SEND intent limited to that
 * app's package and shown in a chooser. onShare maps the type code to one of three static helpers,
 * which TwitterShare also calls. Each helper first checks that the target package is installed.
 * Web images are downloaded on a background thread, saved as a cache JPEG and then shared as a
 * local file from the main thread.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.dalremex.share.core.util.FileProviderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares to apps without their SDK, through the system share sheet: 13 Instagram text, 14
 * Instagram image, 18 Instagram video, 15 LINE text, 16 LINE image, 19 LINE video. A missing app
 * is reported with its app type code (5 Instagram, 6 LINE, 7 Twitter).
 */
public class NoneSDKSocialShare implements IShareInterface {
    /**
     * These package names serve both for the install check and to restrict each intent to that
     * app.
     */
    static final String INSTAGRAM = "com.instagram.android";
    static final String LINE = "jp.naver.line.android";
    static final String TWITTER = "com.twitter.android";

    private static NoneSDKSocialShare sInstance;

    public static NoneSDKSocialShare getInstance() {
        if (sInstance == null) {
            synchronized (NoneSDKSocialShare.class) {
                if (sInstance == null) {
                    sInstance = new NoneSDKSocialShare();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams params, IShareListener listener) {
        // Video types also take their file path from getPicturePath. Any type not listed fails
        // with its number.
        switch (params.getType()) {
            case 13:
                shareText(activity, INSTAGRAM, 5, params.getText(), listener);
                break;
            case 14:
                shareImage(activity, INSTAGRAM, 5, params.getPicturePath(), listener);
                break;
            case 18:
                shareFile(activity, INSTAGRAM, 5, "video/*", params.getPicturePath(), listener);
                break;
            case 15:
                shareText(activity, LINE, 6, params.getText(), listener);
                break;
            case 16:
                shareImage(activity, LINE, 6, params.getPicturePath(), listener);
                break;
            case 19:
                shareFile(activity, LINE, 6, "video/*", params.getPicturePath(), listener);
                break;
            default:
                listener.onFailed("not support type:" + params.getType());
                break;
        }
    }

    /**
     * Reports a missing package to the listener itself, so callers only return when this is false.
     */
    static boolean isInstalled(Activity activity, String packageName, int appType, IShareListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onUninstalled(appType);
            return false;
        }
    }

    static void shareText(Activity activity, String packageName, int appType, String text, IShareListener listener) {
        if (!isInstalled(activity, packageName, appType, listener)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share to"));
        // Success is reported once the chooser is started, not when the target app finishes.
        listener.onSuccess();
    }

    /**
     * A web image is downloaded into the cache first.
     */
    static void shareImage(final Activity activity, final String packageName, final int appType, final String path, final IShareListener listener) {
        if (!isInstalled(activity, packageName, appType, listener)) {
            return;
        }
        // Anything that does not match as a web URL is treated as a local file path.
        if (!Patterns.WEB_URL.matcher(path).matches()) {
            shareFile(activity, packageName, appType, "image/*", path, listener);
            return;
        }
        new Thread(() -> {
            // The timestamp in the name gives each download its own cache file.
            File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
            boolean saved = false;
            try (InputStream in = new URL(path).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The image is decoded and re-encoded as JPEG at quality 100. An undecodable image
                // or any download error leaves saved false.
                saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                saved = false;
            }
            final boolean ok = saved;
            // Posted to the main looper so the activity is started and the listener called from
            // the UI thread. shareFile checks the install again there.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    shareFile(activity, packageName, appType, "image/*", file.getPath(), listener);
                } else {
                    listener.onFailed("image download failed: " + path);
                }
            });
        }).start();
    }

    static void shareFile(Activity activity, String packageName, int appType, String mimeType, String path, IShareListener listener) {
        if (!isInstalled(activity, packageName, appType, listener)) {
            return;
        }
        Uri uri;
        try {
            // The URI uses the "<app package>.provider" authority. An IllegalArgumentException
            // while building it is reported as a failure with its message.
            uri = FileProviderUtil.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        } catch (IllegalArgumentException e) {
            listener.onFailed(e.getMessage());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share to"));
        listener.onSuccess();
    }
}
