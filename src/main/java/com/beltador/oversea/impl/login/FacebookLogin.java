/*
 * Signs players in with Facebook and reads their profile. onLogin answers at once when a cached
 * token is still valid. Otherwise it registers a callback on the shared CallbackManager and opens
 * the Facebook login screen. The result only reaches that callback after the host activity passes
 * its result to onActivityResult here. checkLogin and getAccountInfo work from the current access
 * token, and onDestroy unregisters the login callback.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.bean.AccountInfo;
import com.beltador.oversea.interfaces.IAccountInfoCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in through the Facebook SDK's LoginManager. The auth JSON carries the Facebook
 * user id and access token.
 */
public class FacebookLogin implements ILoginInterface {

    private static FacebookLogin sInstance;
    /**
     * Created on first use by getCallBackManager; onActivityResult and onDestroy do nothing while
     * it is still null.
     */
    private static CallbackManager sCallbackManager;

    public static FacebookLogin getInstance() {
        if (sInstance == null) {
            synchronized (FacebookLogin.class) {
                if (sInstance == null) {
                    sInstance = new FacebookLogin();
                }
            }
        }
        return sInstance;
    }

    /**
     * One callback manager for sign-in and share, so one onActivityResult serves both.
     */
    public static synchronized CallbackManager getCallBackManager() {
        if (sCallbackManager == null) {
            sCallbackManager = CallbackManager.Factory.create();
        }
        return sCallbackManager;
    }

    @Override
    public void onLogin(Activity activity, final ILoginListener listener) {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            AccessToken current = AccessToken.getCurrentAccessToken();
            // An unexpired cached token skips the login screen, and no callback is registered on
            // this path.
            if (current != null && !current.isExpired()) {
                listener.onLoginSuccess(authJson(current));
                return;
            }
            // Registered before logInWithReadPermissions so the callback is in place when the
            // result comes back through onActivityResult.
            LoginManager.getInstance().registerCallback(getCallBackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    listener.onLoginSuccess(authJson(loginResult.getAccessToken()));
                }

                @Override
                public void onCancel() {
                    listener.onLoginCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    listener.onLoginFailed(e.getMessage());
                }
            });
            // Only the public_profile read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        } catch (RuntimeException e) {
            // Any runtime exception, including one from SDK setup, is logged and reported as a
            // failure with its message, so the listener still gets an answer.
            PGLog.w(e);
            listener.onLoginFailed(e.getMessage());
        }
    }

    /**
     * Builds {"userId": Facebook user id, "token": access token string} as a JSON string.
     */
    private static String authJson(AccessToken token) {
        JSONObject jo = new JSONObject();
        jo.put("userId", token.getUserId());
        jo.put("token", token.getToken());
        return jo.toJSONString();
    }

    @Override
    public void onLogout(Activity activity, ILogoutListener listener) {
        // LoginManager is only touched once the SDK is initialised; the listener hears success
        // either way.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    public boolean checkLogin() {
        if (!FacebookSdk.isInitialized()) {
            return false;
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        // Signed in means a current token exists and has not expired.
        return current != null && !current.isExpired();
    }

    /**
     * Asks the Graph API for the name and picture of the signed-in user; null when nobody is
     * signed in or the request fails.
     */
    public void getAccountInfo(final IAccountInfoCallback callback) {
        // Without a valid login the callback gets null at once and no request is made.
        if (!checkLogin()) {
            callback.callback(null);
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            // A null object means the Graph request gave no user data, which is reported as null.
            if (object == null) {
                callback.callback(null);
                return;
            }
            AccountInfo info = new AccountInfo();
            info.setUserName(object.optString("name"));
            // The URL sits at picture.data.url, and a missing picture or data object leaves the
            // avatar empty rather than null. These are org.json objects from the Graph response,
            // not fastjson ones.
            org.json.JSONObject data = object.optJSONObject("picture") == null ? null : object.optJSONObject("picture").optJSONObject("data");
            info.setAvatarUrl(data == null ? "" : data.optString("url"));
            callback.callback(info);
        });
        Bundle parameters = new Bundle();
        // Only the name and the large-size picture are requested.
        parameters.putString("fields", "name,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (FacebookSdk.isInitialized() && sCallbackManager != null) {
            LoginManager.getInstance().unregisterCallback(sCallbackManager);
        }
    }
}
