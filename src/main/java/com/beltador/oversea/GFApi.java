/*
 * A static facade over the single USDKPlatform instance. It has no fields, and each method
 * forwards its arguments unchanged and returns nothing, so every result that comes back arrives
 * only through the listener that was passed in.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Static entry of the oversea channel; every call goes to USDKPlatform.
 */
public class GFApi {

    /**
     * Success, or failure with a message, is reported through IInitListener.
     */
    public static void initSDK(Application application, InitParams initParams, IInitListener initListener) {
        USDKPlatform.getInstance().initSDK(application, initParams, initListener);
    }

    /**
     * loginType is passed through as given, and this class gives it no meaning.
     */
    public static void login(Activity activity, int loginType, ILoginListener loginListener) {
        USDKPlatform.getInstance().login(activity, loginType, loginListener);
    }

    public static void logout(Activity activity, ILogoutListener logoutListener) {
        USDKPlatform.getInstance().logout(activity, logoutListener);
    }

    public static void pay(Activity activity, UPayParams payParams, IPayListener payListener) {
        USDKPlatform.getInstance().pay(activity, payParams, payListener);
    }

    /**
     * In-app SKUs and subscription SKUs travel as two separate lists.
     */
    public static void queryProductInfo(List<String> itemSkus, List<String> subsSkus, IQueryProductInfoListener listener) {
        USDKPlatform.getInstance().queryProductInfo(itemSkus, subsSkus, listener);
    }

    /**
     * Each Purchase reported here can then be passed to consumeProduct.
     */
    public static void checkUnconsume(ICheckUnconsumeListener listener) {
        USDKPlatform.getInstance().checkUnconsume(listener);
    }

    /**
     * Takes a Purchase such as one reported by checkUnconsume or onPayResult.
     */
    public static void consumeProduct(Purchase purchase, IConsumeProductListener listener) {
        USDKPlatform.getInstance().consumeProduct(purchase, listener);
    }

    public static void share(Activity activity, ShareParams shareParams, IShareListener shareListener) {
        USDKPlatform.getInstance().share(activity, shareParams, shareListener);
    }

    public static void trackEvent(Context context, String eventName, String properties, int platform) {
        USDKPlatform.getInstance().trackEvent(context, eventName, properties, platform);
    }

    public static void onDestroy() {
        USDKPlatform.getInstance().onDestroy();
    }

    /**
     * The host passes its own activity results here, because this class has no other way to
     * receive them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        USDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
