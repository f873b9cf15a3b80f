/*
 * Serves as a single entry point that sends login, logout, payment, product queries, sharing,
 * analytics and review requests to provider singletons chosen by integer type codes. initSDK or
 * initSDKV2 must run first: it stores the InitParams that isAppleLoginEnabled reads, and it
 * configures each provider only when that provider's keys are present. Payment calls all go to
 * GooglePay, while activity results and destroy events go to the login providers. Two feature
 * checks, ad analytics and new push, decide whether this class starts analytics and Firebase
 * messaging itself.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beltador.compat.login.LoginCompat;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.oversea.googleplay.PlayStoreReview;
import com.beltador.oversea.impl.analyse.AppsFlyerAnalyse;
import com.beltador.oversea.impl.analyse.FacebookAnalyse;
import com.beltador.oversea.impl.analyse.FirebaseAnalyse;
import com.beltador.oversea.impl.login.FacebookLogin;
import com.beltador.oversea.impl.login.FirebaseTwitterLogin;
import com.beltador.oversea.impl.login.GoogleLogin;
import com.beltador.oversea.impl.login.TwitterLogin;
import com.beltador.oversea.impl.login.apple.AppleLogin;
import com.beltador.oversea.impl.pay.GooglePay;
import com.beltador.oversea.impl.share.FacebookShare;
import com.beltador.oversea.impl.share.NoneSDKSocialShare;
import com.beltador.oversea.impl.share.TwitterShare;
import com.beltador.oversea.interfaces.IAccountInfoCallback;
import com.dalmeto.ad.analytics.business.AdVersionCompat;
import com.dalmeto.push.firebase.VersionCompat;

import java.util.List;

public class USDKPlatform {
    /**
     * Created on the first getInstance call and held statically afterwards.
     */
    private static USDKPlatform instance;
    /**
     * Set by initSDKV2 and read by isAppleLoginEnabled. It is volatile so later calls on other
     * threads see the value written during init; while it is null, Apple login stays disabled.
     */
    private volatile InitParams initParams;

    private USDKPlatform() {

    }

    public static USDKPlatform getInstance() {
        if (instance == null) {
            instance = new USDKPlatform();
        }
        return instance;
    }

    /**
     * Configures providers in a fixed order and skips any whose settings are empty. initParams
     * must not be null, because its getters are called right after it is stored.
     */
    public void initSDKV2(Application application, InitParams initParams, IInitListener initListener) {
        this.initParams = initParams;
        long start = System.currentTimeMillis();
        // Billing is started only when a listener is given; with a null listener GooglePay is not
        // initialised here.
        if (initListener != null) {
            GooglePay.getInstance().initPay(application, initListener);
        }
        if (!TextUtils.isEmpty(initParams.getGoogleClientId())) {
            GoogleLogin.getInstance().setClientId(initParams.getGoogleClientId());
        }
        // Twitter needs both key and secret; either one alone leaves it unconfigured.
        if (!TextUtils.isEmpty(initParams.getTwitterKey()) && !TextUtils.isEmpty(initParams.getTwitterSecret())) {
            TwitterLogin.getInstance().setConfig(application, initParams.getTwitterKey(), initParams.getTwitterSecret());
        }
        // When the ad analytics module reports itself enabled, AppsFlyer and Facebook analytics
        // are skipped here. A failed check counts as disabled, so in that case they are started.
        if (!isEnableAdAnalytics()) {
            if (!TextUtils.isEmpty(initParams.getAppsflyerKey()))
                AppsFlyerAnalyse.initSDK(application, initParams.getAppsflyerKey());//appsFlyer
            FacebookAnalyse.initSDK(application);//facebook analyse
        }
        if (isAppleLoginEnabled()) {
            AppleLogin.getInstance().setConfig(initParams.getAppleClientId(), initParams.getAppleRedirectUri());
        }
        // The Google client id also gates Firebase: without it, neither Firebase analytics nor the
        // token fetch below runs, even when ad analytics is off.
        if (!TextUtils.isEmpty(initParams.getGoogleClientId())) {
            if (!isEnableAdAnalytics()) {
                FirebaseAnalyse.initSDK(application);//firebase
            }


            // When the new push check is true, this whole block is skipped and FirebaseApp is not
            // initialised here.
            if (!isNewPush()) {
                PGLog.d("old firebase message start");
                FirebaseApp.initializeApp(application);
                // The token arrives asynchronously, after initSDKV2 has returned. On success it is
                // saved under the "Firebase Token" preference key; on failure it is only logged
                // and nothing is stored.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("fbtk", "getInstanceId failed", task.getException());
                                    return;
                                }

                                String token = task.getResult();
                                Log.e("fbtk", "token = " + token);
                                PCPrefer.setString("Firebase Token", token);
                            }
                        });
            }
        }
        // Measures only the synchronous part; the token request may still be pending.
        long cost = System.currentTimeMillis() - start;
        Log.d("DALREMEX", "USDKPlatform initSDK cost: " + cost + "ms");
    }

    /**
     * Registers the login routers before any provider setup, then runs initSDKV2.
     */
    public void initSDK(final Application application, final InitParams initParams, final IInitListener initListener) {
        LoginCompat.listenLoginRouters();
        initSDKV2(application, initParams, initListener);
    }

    public void login(Activity activity, int loginType, ILoginListener loginListener) {
        // Types 1 and 5 go to Facebook, 2 and 6 to Google, 7 to FirebaseTwitterLogin and 11 to
        // Apple. Any other value does nothing, and the listener is never called.
        switch (loginType) {
            case 1:
            case 5:
                FacebookLogin.getInstance().onLogin(activity, loginListener);
                break;
            case 2:
            case 6:
                GoogleLogin.getInstance().onLogin(activity, loginListener);
                break;
            case 7:
                FirebaseTwitterLogin.getInstance().onLogin(activity, loginListener);
                break;
            case 11:
                // Apple login fails with a message to the listener when init has not run, or when
                // the client id, the redirect uri or the Apple environment is missing.
                if (isAppleLoginEnabled()) {
                    AppleLogin.getInstance().onLogin(activity, loginListener);
                } else {
                    if (loginListener != null)
                        loginListener.onLoginFailed("apple login is not enabled");
                }
                break;
        }
    }

    /**
     * Passes the same listener to each provider's logout, includes Apple only when enabled, and
     * finally calls LoginCompat.logout.
     */
    public void logout(Activity activity, ILogoutListener logoutListener) {
        FacebookLogin.getInstance().onLogout(activity, logoutListener);
        GoogleLogin.getInstance().onLogout(activity, logoutListener);
        FirebaseTwitterLogin.getInstance().onLogout(activity, logoutListener);
        if (isAppleLoginEnabled()) {
            AppleLogin.getInstance().onLogout(activity, logoutListener);
        }
        LoginCompat.logout();
    }

    public void pay(Activity activity, UPayParams payParams, IPayListener payListener) {
        GooglePay.getInstance().payWithCheckState(activity, payParams, payListener);
    }

    public void checkUnconsume(ICheckUnconsumeListener checkUnconsumeListener) {
        GooglePay.getInstance().checkUnconsume(checkUnconsumeListener);
    }

    public void queryProductInfo(List<String> itemSkus, List<String> subsSkus, IQueryProductInfoListener queryProductInfoListener) {
        GooglePay.getInstance().queryWithCheckState(itemSkus, subsSkus, queryProductInfoListener);
    }

    public void consumeProduct(Purchase purchase, IConsumeProductListener consumeProductListener) {
        GooglePay.getInstance().consumeProduct(purchase, consumeProductListener);
    }

    public void onDestroy() {
        FacebookLogin.getInstance().onDestroy();
    }

    /**
     * Forwards to TwitterLogin, not to FirebaseTwitterLogin, which is the provider login type 7
     * uses.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean checkLogin(int loginType) {
        // Only the Facebook and Google types query a provider; type 7 and unknown types always
        // return false.
        switch (loginType) {
            case 1:
            case 5:
                return FacebookLogin.getInstance().checkLogin();
            case 2:
            case 6:
                return GoogleLogin.getInstance().checkLogin();
            case 7:
                return false;
            default:
                return false;
        }
    }

    public void share(Activity activity, ShareParams shareParams, IShareListener shareListener) {
        // Codes 11, 12 and 17 go to FacebookShare; 13 to 16, 18 and 19 to NoneSDKSocialShare; 24
        // to 26 to TwitterShare.
        switch (shareParams.getType()) {
            case 11:
            case 12:
            case 17:
                FacebookShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
                NoneSDKSocialShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            case 24:
            case 25:
            case 26:
                TwitterShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            default:
                // Unsupported types are reported to Unity on the share route with code -9, and
                // shareListener is not called.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-9, "not support type:" + shareParams.getType()));
                break;
        }
    }

    public void trackEvent(Context context, String eventName, String properties, int platform) {
        // Platform 0 sends the event to AppsFlyer, Facebook and Firebase in that order; 1, 2 and 3
        // each pick one of them; other values drop the event.
        switch (platform) {
            case 0:
                AppsFlyerAnalyse.trackEvent(context, eventName, properties);
                FacebookAnalyse.trackEvent(eventName, properties);
                FirebaseAnalyse.trackEvent(eventName, properties);
                break;
            case 1:
                AppsFlyerAnalyse.trackEvent(context, eventName, properties);
                break;
            case 2:
                FacebookAnalyse.trackEvent(eventName, properties);
                break;
            case 3:
                FirebaseAnalyse.trackEvent(eventName, properties);
                break;
        }
    }

    public void getAccountInfo(int loginType, IAccountInfoCallback accountInfoCallback) {
        // Only type 5 fetches Facebook account details. Type 1, although login routes it to
        // Facebook, falls through to the null callback like every other type.
        switch (loginType) {
            case 5:
                FacebookLogin.getInstance().getAccountInfo(accountInfoCallback);
                break;
            default:
                if (accountInfoCallback != null)
                    accountInfoCallback.callback(null);
                break;
        }
    }

    public void innerAppReview(String route, String params) {
        PlayStoreReview.requestReview(route, params);
    }

    private boolean isAppleLoginEnabled() {
        return initParams != null
                && !TextUtils.isEmpty(initParams.getAppleClientId())
                && !TextUtils.isEmpty(initParams.getAppleRedirectUri())
                && EnvironmentHelper.hasAppleLoginEnv();
    }

    /**
     * Any Throwable from the check, errors included, is logged and treated as disabled, so
     * initSDKV2 then starts its own analytics.
     */
    private static boolean isEnableAdAnalytics() {
        try {
            return AdVersionCompat.isEnabled();
        } catch (Throwable e) {
            PGLog.d("isEnableAdAnalytics: " + e.getMessage());
            return false;
        }
    }

    /**
     * Failures are ignored and read as false, so initSDKV2 then initialises Firebase messaging
     * itself.
     */
    private static boolean isNewPush() {
        try {
            return VersionCompat.isNewPush();
        } catch (Throwable e) {

        }
        return false;
    }
}
