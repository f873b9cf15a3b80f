/*
 * Signs players in with Google and returns an id token for the configured client id. setClientId
 * must be called first. onLogin then tries a silent sign-in for a remembered account and falls
 * back to the interactive sign-in screen. The interactive path parks the listener in mListener and
 * finishes in onActivityResult, which the host activity must forward. Results with any other
 * request code are ignored.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in with an id token for the game server (client id from GOOGLE_CLIENT_ID). The auth
 * JSON carries the Google account id and the id token.
 */
public class GoogleLogin implements ILoginInterface {
    /**
     * Request code that marks this class's sign-in results in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GoogleLogin sInstance;
    private String clientId;
    /**
     * Listener waiting for the interactive sign-in result; null when none is pending.
     */
    private ILoginListener mListener;

    public static GoogleLogin getInstance() {
        if (sInstance == null) {
            synchronized (GoogleLogin.class) {
                if (sInstance == null) {
                    sInstance = new GoogleLogin();
                }
            }
        }
        return sInstance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private GoogleSignInOptions options() {
        // requestIdToken(clientId) makes returned accounts carry an id token for that client id,
        // which authJson passes on as the token.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
    }

    @Override
    public void onLogin(final Activity activity, final ILoginListener listener) {
        // A null or empty client id fails at once, before any Google call.
        if (TextUtils.isEmpty(clientId)) {
            listener.onLoginFailed("google client id is not configured");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            final GoogleSignInClient client = GoogleSignIn.getClient(activity, options());
            // Silent sign-in refreshes the remembered account's id token. A failed task or an
            // empty token falls back to the interactive screen.
            client.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    GoogleSignInAccount refreshed = task.isSuccessful() ? task.getResult() : null;
                    if (refreshed != null && !TextUtils.isEmpty(refreshed.getIdToken())) {
                        listener.onLoginSuccess(authJson(refreshed));
                    } else {
                        mListener = listener;
                        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
                    }
                }
            });
            return;
        }
        mListener = listener;
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options()).getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Builds {"userId": Google account id, "token": id token, "userName": display name} as a JSON
     * string.
     */
    private static String authJson(GoogleSignInAccount account) {
        JSONObject jo = new JSONObject();
        jo.put("userId", account.getId());
        jo.put("token", account.getIdToken());
        jo.put("userName", account.getDisplayName());
        return jo.toJSONString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || mListener == null) {
            return;
        }
        // The pending listener is taken and cleared before dispatch, so a second result for the
        // same request is ignored.
        ILoginListener listener = mListener;
        mListener = null;
        try {
            // getResult(ApiException.class) throws ApiException when sign-in failed, which moves
            // control to the catch block.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            listener.onLoginSuccess(authJson(account));
        } catch (ApiException e) {
            PGLog.d("google sign-in failed: " + e.getStatusCode());
            // A user cancel goes to onLoginCancel. Any other status becomes a failure text of the
            // form "code: <status> msg: <message>".
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                listener.onLoginCancel();
            } else {
                listener.onLoginFailed("code: " + e.getStatusCode() + " msg: " + e.getMessage());
            }
        }
    }

    @Override
    public void onLogout(Activity activity, ILogoutListener listener) {
        if (!TextUtils.isEmpty(clientId)) {
            // A null activity falls back to the application context. Sign-out is started without
            // waiting for its result, and the listener hears success right away.
            Context context = activity != null ? activity : DALREMEX.getInstance().getApplication();
            GoogleSignIn.getClient(context, options()).signOut();
        }
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    public boolean checkLogin() {
        // True whenever a last signed-in account is remembered, without checking its id token.
        return GoogleSignIn.getLastSignedInAccount(DALREMEX.getInstance().getApplication()) != null;
    }
}
