/*
 * Maps Twitter share types to the static helpers of NoneSDKSocialShare with the Twitter package
 * and app type 7. Install checks, downloads and success reporting therefore follow that class.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;

import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;

/**
 * Shares to the Twitter app through the system share sheet: 24 text, 25 image, 26 video.
 */
public class TwitterShare implements IShareInterface {

    private static TwitterShare sInstance;

    public static TwitterShare getInstance() {
        if (sInstance == null) {
            synchronized (TwitterShare.class) {
                if (sInstance == null) {
                    sInstance = new TwitterShare();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams params, IShareListener listener) {
        switch (params.getType()) {
            case 24:
                // App type 7 is what onUninstalled receives when the Twitter app is missing.
                NoneSDKSocialShare.shareText(activity, NoneSDKSocialShare.TWITTER, 7, params.getText(), listener);
                break;
            case 25:
                NoneSDKSocialShare.shareImage(activity, NoneSDKSocialShare.TWITTER, 7, params.getPicturePath(), listener);
                break;
            case 26:
                // Video, like image, takes its path from getPicturePath.
                NoneSDKSocialShare.shareFile(activity, NoneSDKSocialShare.TWITTER, 7, "video/*", params.getPicturePath(), listener);
                break;
            default:
                // Any other type, including the NoneSDKSocialShare codes, fails with the type
                // number.
                listener.onFailed("not support type:" + params.getType());
                break;
        }
    }
}
