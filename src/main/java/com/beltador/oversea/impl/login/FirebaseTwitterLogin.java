package com.beltador.oversea.impl.login;

import android.app.Activity;

import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

/**
 * Twitter sign-in for account type 7. Firebase Authentication is not in this build, so the
 * Twitter session comes from the Twitter SDK through TwitterLogin, once TWITTER_KEY/SECRET set it
 * up.
 */
public class FirebaseTwitterLogin implements ILoginInterface {

    private static FirebaseTwitterLogin sInstance;

    public static FirebaseTwitterLogin getInstance() {
        if (sInstance == null) {
            synchronized (FirebaseTwitterLogin.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseTwitterLogin();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onLogin(Activity activity, ILoginListener listener) {
        if (!TwitterLogin.getInstance().isConfigured()) {
            listener.onLoginFailed("twitter login is not configured");
            return;
        }
        TwitterLogin.getInstance().onLogin(activity, listener);
    }

    @Override
    public void onLogout(Activity activity, ILogoutListener listener) {
        TwitterLogin.getInstance().onLogout(activity, listener);
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }
}
