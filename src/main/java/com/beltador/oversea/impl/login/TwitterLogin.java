/*
 * Wraps Twitter SDK login behind ILoginInterface as a lazily created singleton. setConfig
 * initializes the SDK with the API key pair. onLogin returns the JSON cached under TWITTER_AUTH
 * when there is one; otherwise it runs TwitterAuthClient.authorize, which on success builds a JSON
 * with token, secret, userId, accountType 7 and userName, caches it and hands it to the listener.
 * The hosting activity must forward onActivityResult so the auth client receives the authorization
 * screen's result. onLogout empties the cache, cancels a pending authorization and clears the
 * SDK's active session.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLogin implements ILoginInterface {

    /**
     * Set only by setConfig and never reset in this class, so callers can check it before starting
     * a login.
     */
    private boolean configured = false;

    private static TwitterLogin sInstance;

    private TwitterAuthClient mTwitterAuthClient;

    /**
     * Preference key for the cached login JSON; an empty value means no cached login, which is
     * what onLogout writes.
     */
    private static String TWITTER_AUTH = "twitter_auth_data";

    public static TwitterLogin getInstance() {
        if (sInstance == null) {
            synchronized (FacebookLogin.class) {
                if (sInstance == null) {
                    sInstance = new TwitterLogin();
                }
            }
        }
        return sInstance;
    }


    /**
     * Twitter.initialize must have run before a TwitterAuthClient is created, so this has to be
     * called before the first onLogin.
     */
    public void setConfig(Context context, String apiKey, String apiSecretKey){
        configured = true;
        TwitterConfig config =  new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(apiKey,apiSecretKey))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    public boolean isConfigured(){
        return configured;
    }

    @Override
    public void onLogin(Activity activity, ILoginListener listener) {
        // A non-empty cached string goes back to the listener unchanged, so callers get the same
        // JSON shape as a fresh login without any SDK call.
        String authData = PCPrefer.getString(TWITTER_AUTH, "");
        if(!TextUtils.isEmpty(authData)){ // login status will memory
            listener.onLoginSuccess(authData);
            return;
        }

        // Created once and reused; onActivityResult forwards to this same instance, so results
        // arriving before the first onLogin are ignored.
        if(mTwitterAuthClient == null){
            mTwitterAuthClient = new TwitterAuthClient();
        }
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                JSONObject jo = new JSONObject();
                jo.put("token", authToken.token);
                jo.put("secret", authToken.secret);
                // The long user id becomes a string by concatenation, for example 12345 becomes
                // "12345".
                jo.put("userId", ""+result.data.getUserId());
                jo.put("accountType", 7);
                jo.put("userName", result.data.getUserName());
                // Cached before the listener is notified, so the next onLogin returns at the cache
                // check.
                PCPrefer.setString(TWITTER_AUTH, jo.toJSONString());
                listener.onLoginSuccess(jo.toJSONString());
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                String APP_AUTH_CANCEL_MSG = "Authorize failed.";
                String WEB_AUTH_CANCEL_MSG = "Failed to get authorization, bundle incomplete";
                // Cancellation is detected only by these two exact message texts; any other
                // message, including null, is reported through onLoginFailed.
                if (TextUtils.equals(APP_AUTH_CANCEL_MSG, exception.getMessage()) || TextUtils.equals(WEB_AUTH_CANCEL_MSG, exception.getMessage())) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginFailed(exception.getMessage());
                }
            }
        });
    }

    @Override
    public void onLogout(Activity activity, ILogoutListener listener) {
        // The cache is emptied outside the try, so the next onLogin starts a new authorization
        // even if the SDK calls below throw.
        PCPrefer.setString(TWITTER_AUTH, "");
        try {
            if(mTwitterAuthClient != null){
                mTwitterAuthClient.cancelAuthorize();
            }
            final SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
            if (sessionManager != null) {
                sessionManager.clearActiveSession();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult; before the first onLogin the
     * client is null and this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mTwitterAuthClient != null){
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
