/*
 * Drives the WebView in AppleLogin's dialog and completes the authorization-code exchange.
 * Navigations whose URL starts with redirectUrl go to handleUrl: with success=true it stores the
 * client_secret under "APPLE_CLIENT_SECRET" for AppleLogin's later refresh and starts
 * requestForAccessToken, and with success=false it reports failure. The background exchange posts
 * the code to the token endpoint, caches the AppleResult with code, first name and request time
 * under "APPLE_AUTH", and sends the listener the same JSON shape that AppleLogin.handleAuth
 * builds. The dialog closes once the redirect carries a success parameter, and each finished page
 * resizes the WebView to 80% of the visible window height.
 */
package com.beltador.oversea.impl.login.apple;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.constants.AppleConstant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AppleWebClient extends WebViewClient {
    private Dialog dialog;
    private ILoginListener listener;
    private String clientId;
    private String redirectUrl;

    private Activity activity;

    public AppleWebClient(Activity activity, Dialog dialog, ILoginListener listener, String clientId, String redirectUrl){
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        PGLog.d("url loading = "+request.getUrl().toString());
        // Prefix match, because the redirect the service calls has the app id appended after
        // redirectUrl.
        if (request != null && request.getUrl().toString().startsWith(redirectUrl)) {
            handleUrl(request.getUrl().toString());
            // Any success parameter, true or false, dismisses the dialog; dismissing does not
            // trigger AppleLogin's cancel listener, so only handleUrl reports the outcome.
            if (request.getUrl().toString().contains("success="))
            {
                if (dialog !=null) {
                    dialog.dismiss();
                }
            }
            return true;
        }
        return true;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(redirectUrl)) {
            handleUrl(url);
            if (url.contains("success="))
            {
                if (dialog !=null) {
                    dialog.dismiss();
                }
            }
            return true;
        }
        return false;

    }


    /**
     * Runs after every page load; with a visible frame 2000 px high the WebView becomes (int)(2000
     * * 0.8) = 1600 px.
     */
    @Override
    public void onPageFinished(WebView view,String url) {
        super.onPageFinished(view,url);

        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height =(int) (rectangle.height() * 0.8f);
        view.setLayoutParams(params);

    }


    private void handleUrl(String url){
        Uri uri = Uri.parse(url);
        // Only the values "true" and "false" are acted on; a missing or different success value
        // notifies no one.
        String success = uri.getQueryParameter("success");
        if ("true".equals(success)) {
            String appleAuthCode = uri.getQueryParameter("code");
            PGLog.d("Apple Code: " + appleAuthCode);

            // Stored even when absent, so the later refresh in AppleLogin posts whatever value was
            // saved here.
            String appleClientSecret = uri.getQueryParameter("client_secret");
            PGLog.d("Apple Client Secret received: " + !TextUtils.isEmpty(appleClientSecret));
            PCPrefer.setString("APPLE_CLIENT_SECRET", appleClientSecret);

            String userFirstName = "";
            // first_name is read only when the URL contains "email" somewhere; otherwise the
            // cached name stays an empty string.
            if (url.contains("email")) {
                userFirstName = uri.getQueryParameter("first_name");
                PGLog.d("Apple User First Name: " + userFirstName);
            }
            requestForAccessToken(appleAuthCode,appleClientSecret, userFirstName);
        } else if ("false".equals(success)) {
            PGLog.d("We couldn't get the Auth Code");
            if(listener != null){
                listener.onLoginFailed("auth code error");
            }
        }
    }

    /**
     * Runs on a new thread for the network call, so listener callbacks arrive off the UI thread.
     */
    private void requestForAccessToken(String authCode,String clientSecret, String userFirstName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String grantType = "authorization_code";
                try {
                    // redirect_uri is rebuilt as redirectUrl plus app id so it matches the value
                    // AppleLogin sent in the authorization request.
                    String postParamsForAuth = "grant_type=" + grantType + "&code=" + authCode + "&redirect_uri=" + redirectUrl+ DALREMEX.getInstance().getAppId()
                            + "&client_id=" + clientId + "&client_secret=" + clientSecret;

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
                    // A non-200 status leaves result empty and is reported below as, for example,
                    // "request error:400".
                    int status = httpsURLConnection.getResponseCode();
                    String result = "";
                    if (status == HttpsURLConnection.HTTP_OK) {
                        InputStream inputStream = httpsURLConnection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            result = result +line+"\n";
                        }
                        bufferedReader.close();
                    }
                    if(listener == null){
                        PGLog.d("listener == null");
                        return;
                    }
                    if(TextUtils.isEmpty(result)){
                        listener.onLoginFailed("request error:"+ status);
                        return;
                    }
                    // Handle the result
                    AppleResult handleResult = JSON.parseObject(result,AppleResult.class);
                    handleResult.setCode(authCode);
                    handleResult.setName(userFirstName);
                    handleResult.setRequestTime(System.currentTimeMillis());
                    String id_token = handleResult.getId_token();
                    if(TextUtils.isEmpty(id_token)){
                        listener.onLoginFailed("id token error");
                        return;
                    }
                    PCPrefer.setString("APPLE_AUTH", JSON.toJSONString(handleResult));
                    String idTokenPayload = id_token.split("\\.")[1];
                    // NO_PADDING and NO_WRAP match JWT segments, which use the URL-safe alphabet
                    // without '=' padding or line breaks.
                    byte[] decodedBytes  = Base64.decode(idTokenPayload,Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    String idTokenPayloadJson = new String(decodedBytes);
                    JSONObject authObj = JSON.parseObject(idTokenPayloadJson);
                    String appleUserId = authObj.getString("sub");
                    JSONObject jo = new JSONObject();
                    jo.put("token_type", "authorization_code");
                    jo.put("id_token", id_token);
                    jo.put("code", handleResult.getCode());
                    jo.put("userId", appleUserId);
                    jo.put("userName", handleResult.getName());
                    jo.put("accountType", 11);
                    if (listener != null) {
                        listener.onLoginSuccess(jo.toJSONString());
                    }
                    PGLog.d(result);

                } catch (Exception e) {
                    PGLog.d(e.getMessage());
                    if(listener != null)
                        listener.onLoginFailed(e.getMessage());
                }
            }
        }).start();
    }
}
