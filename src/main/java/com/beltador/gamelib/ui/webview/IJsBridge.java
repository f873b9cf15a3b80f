package com.beltador.gamelib.ui.webview;

import android.content.Intent;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A web page as the JS commands and WebManager see it.
 */
public interface IJsBridge {

    /**
     * Marks calls that an Activity bridge already gets from the system, so WebManager's proxy
     * skips Activity bridges for them.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ActivityCallback {
    }

    void back();

    void callJs(String method, Object... args);

    void closePage();

    String getLaunchParameters();

    WebView getWebView();

    default void hide() {
    }

    @ActivityCallback
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @ActivityCallback
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    void refreshPage();

    void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback);

    void runScript(String script);

    void sendToWeb(JSCallbackBean bean);

    void share(String handleId, String params);

    default void show() {
    }
}
