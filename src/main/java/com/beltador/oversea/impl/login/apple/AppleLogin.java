/*
 * Implements Sign in with Apple through a WebView dialog and a cached token result. onLogin hands
 * the AppleResult JSON cached under "APPLE_AUTH" to handleAuth when present; otherwise it shows a
 * dialog whose WebView loads the authorization URL, and AppleWebClient completes the code exchange
 * and fills the cache. handleAuth reports the cached id_token while it is under 24 hours old;
 * otherwise requestForRefresh posts the stored refresh token to the token endpoint on a background
 * thread and caches the new result. A failed refresh empties the cache and restarts onLogin on the
 * UI thread. Every success payload has the same fields and accountType 11.
 */
package com.beltador.oversea.impl.login.apple;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.constants.AppleConstant;
import com.beltador.oversea.impl.login.ILoginInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class AppleLogin implements ILoginInterface {

    /**
     * Both are set by setConfig, which must run before onLogin because they are built into the
     * authorization URL and the redirect matching.
     */
    private String clientId;
    private String redirectUrlSuffix;

    private static AppleLogin sInstance;

    public static AppleLogin getInstance() {
        if (sInstance == null) {
            synchronized (AppleLogin.class) {
                if (sInstance == null) {
                    sInstance = new AppleLogin();
                }
            }
        }
        return sInstance;
    }

    public void setConfig(String clientId, String redirectUrlSuffix){
        this.clientId = clientId;
        this.redirectUrlSuffix = redirectUrlSuffix;
    }

    /**
     * Strips every trailing slash from the base URL before appending the suffix, so "x//" plus
     * "/cb" gives "x/cb".
     */
    private String getCompleteRedirectUri(){
        String baseUrl = RetrofitClient.baseUrl();
        while(baseUrl.endsWith("/")){
            baseUrl = baseUrl.substring(0, baseUrl.length()-1);
        }
        return baseUrl + redirectUrlSuffix;
    }

    @Override
    public void onLogin(Activity activity, ILoginListener listener) {
        // A non-empty cache skips the dialog entirely; handleAuth decides whether the cached
        // tokens can be reused or must be refreshed.
        String authData = PCPrefer.getString("APPLE_AUTH", "");
        if(!TextUtils.isEmpty(authData)){
            handleAuth(authData, listener, activity);
            return;
        }

        // AppleWebClient gets this URI without the app id and matches redirects by prefix, while
        // the authorization URL appends the app id after it, so the redirect still matches.
        String redirectUri = getCompleteRedirectUri();
        Dialog auth_dialog;
        WebView web;
        auth_dialog = new Dialog(activity);
        web = new WebView(activity);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setWebViewClient(new AppleWebClient(activity, auth_dialog, listener, clientId, redirectUri));
        web.getSettings().setJavaScriptEnabled(true);
        // The state parameter is a fresh random UUID on every attempt; response_mode=form_post
        // asks the service to post the result to the redirect URI.
        String authUrl = AppleConstant.AUTHURL + "?client_id=" + clientId +
                "&redirect_uri=" + redirectUri + DALREMEX.getInstance().getAppId() +
                "&response_type=code&scope=" + AppleConstant.SCOPE +"&response_mode=form_post&state="+ UUID.randomUUID().toString();
        PGLog.d("apple login: " + authUrl);
        web.loadUrl(authUrl);
        auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        auth_dialog.setContentView(web);
        // Touching outside or pressing back cancels the dialog and reports onLoginCancel;
        // AppleWebClient closes it with dismiss(), which does not invoke this cancel listener.
        auth_dialog.setCanceledOnTouchOutside(true);
        auth_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null){
                    listener.onLoginCancel();
                }
            }
        });
        auth_dialog.show();
    }

    @Override
    public void onLogout(Activity activity, ILogoutListener listener) {
        // Only empties the cache; activity and listener are unused, which is why the refresh path
        // can call onLogout(null, null).
        PCPrefer.setString("APPLE_AUTH", "");
    }

    /**
     * The cached JSON is an AppleResult whose requestTime was stamped when it was written, by
     * AppleWebClient or by requestForRefresh.
     */
    private void handleAuth(String authData, ILoginListener listener, Activity activity){
        AppleResult handleResult = JSON.parseObject(authData,AppleResult.class);
        long curtime = System.currentTimeMillis();
        //when the last  login data greater than 24h, call request for refresh.
        if((curtime - handleResult.getRequestTime()) > 3600 * 24 * 1000){
            requestForRefresh(handleResult, listener, activity);
            return;
        }
        String id_token = handleResult.getId_token();
        // The id_token is a JWT; its second dot-separated segment is the URL-safe Base64 payload,
        // whose "sub" claim becomes userId.
        String idTokenPayload = id_token.split("\\.")[1];
        byte[] decodedBytes  = Base64.decode(idTokenPayload,Base64.URL_SAFE);
        String idTokenPayloadJson = new String(decodedBytes);
        JSONObject authObj = JSON.parseObject(idTokenPayloadJson);
        String appleUserId = authObj.getString("sub");
        JSONObject jo = new JSONObject();
        // Same fields as the fresh-login payload built in AppleWebClient, so the caller cannot
        // tell cached, refreshed and new logins apart.
        jo.put("token_type", "authorization_code");
        jo.put("id_token", id_token);
        jo.put("code", handleResult.getCode());
        jo.put("userId", appleUserId);
        jo.put("userName", handleResult.getName());
        jo.put("accountType", 11);
        if (listener != null) {
            listener.onLoginSuccess(jo.toJSONString());
        }
    }

    private void requestForRefresh(AppleResult handleResult, ILoginListener listener, Activity activity){
        // Network I/O runs on a new thread because Android forbids it on the main thread; listener
        // callbacks therefore arrive on this thread, except the restart below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The client secret is the one AppleWebClient.handleUrl stored from the
                    // redirect query when the user first signed in.
                    String postParamsForAuth = "grant_type=refresh_token&" +
                            "client_id=" + clientId + "&client_secret=" + PCPrefer.getString("APPLE_CLIENT_SECRET", "") +
                            "&refresh_token=" + handleResult.getRefresh_token();

                    URL url = new URL(AppleConstant.TOKENURL);
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.connect();

                    OutputStream outputStream = httpsURLConnection.getOutputStream();
                    outputStream.write(postParamsForAuth.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    // On any non-200 response the cache is emptied first, so the onLogin rerun on
                    // the UI thread shows the sign-in dialog instead of attempting another
                    // refresh.
                    if (httpsURLConnection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                        AppleLogin.this.onLogout(null, null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppleLogin.this.onLogin(activity, listener);
                            }
                        });
                        return;
                    }
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                    String line;
                    String result = "";
                    // Reads the whole body, adding a newline after each line.
                    while ((line = bufferedReader.readLine()) != null) {
                        result = result +line+"\n";
                    }
                    bufferedReader.close();
                    // With no listener the method returns before caching, so the refreshed tokens
                    // are not kept.
                    if(listener == null){
                        PGLog.d("listener == null");
                        return;
                    }
                    if(TextUtils.isEmpty(result)){
                        AppleLogin.this.onLogout(null, null);
                        listener.onLoginFailed("request error");
                        return;
                    }
                    // Code, name and refresh token are carried over from the old entry and
                    // requestTime is restamped, so the cached entry stays complete and the 24-hour
                    // window restarts.
                    AppleResult handleResult2 = JSON.parseObject(result,AppleResult.class);
                    handleResult2.setCode(handleResult.getCode());
                    handleResult2.setName(handleResult.getName());
                    handleResult2.setRefresh_token(handleResult.getRefresh_token());
                    handleResult2.setRequestTime(System.currentTimeMillis());
                    String id_token = handleResult2.getId_token();
                    if(TextUtils.isEmpty(id_token)){
                        AppleLogin.this.onLogout(null, null);
                        listener.onLoginFailed("id token error");
                        return;
                    }
                    // The cache is written only after the id_token check passes, so an entry
                    // without an id_token is never cached here.
                    PCPrefer.setString("APPLE_AUTH", JSON.toJSONString(handleResult2));
                    String idTokenPayload = id_token.split("\\.")[1];
                    byte[] decodedBytes  = Base64.decode(idTokenPayload,Base64.URL_SAFE);
                    String idTokenPayloadJson = new String(decodedBytes);
                    JSONObject authObj = JSON.parseObject(idTokenPayloadJson);
                    String appleUserId = authObj.getString("sub");
                    JSONObject jo = new JSONObject();
                    jo.put("token_type", "authorization_code");
                    jo.put("id_token", id_token);
                    jo.put("code", handleResult2.getCode());
                    jo.put("userId", appleUserId);
                    jo.put("userName", handleResult2.getName());
                    jo.put("accountType", 11);
                    if (listener != null) {
                        listener.onLoginSuccess(jo.toJSONString());
                    }
                    PGLog.d(result);
                } catch (Exception e) {
                    PGLog.d(e.getMessage());
                    if(listener != null) {
                        AppleLogin.this.onLogout(null, null);
                        listener.onLoginFailed(e.getMessage());
                    }
                }
            }
        }).start();
    }
}
