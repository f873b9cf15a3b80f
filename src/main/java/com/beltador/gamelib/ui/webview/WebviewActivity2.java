/*
 * Opens a web page whose content is built entirely by WebViewLayout from the same JSON Params
 * extra that WebviewActivity uses, applying the same animation and window options before
 * super.onCreate. Back presses, activity results and permission results are first offered to
 * DALREMEX lifecycle listeners where shown, and then go to the bridge proxy held by WebManager.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

public class WebviewActivity2 extends Activity {
    /**
     * Callers must put the JSON form of OpenWebParams under this key, since onCreate parses it
     * directly.
     */
    public static final String Params = "Params";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleListener listener : DALREMEX.getInstance().getActivityLifeCycleListener()) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
        WebManager.getBridgeProxy().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; the bridge
        // proxy decides.
        WebManager.getBridgeProxy().back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final String params = getIntent().getStringExtra(WebviewActivity2.Params);
        final OpenWebParams openWebParams = JSON.parseObject(params, OpenWebParams.class);
        // A pushStyle of "2" slides in from the right, and any other value uses the default enter
        // animation.
        if ("2".equals(openWebParams.getPushStyle())) {
            overridePendingTransition(R.anim.paper_page_from_right_to_left, R.anim.dz_silent);
        } else {
            overridePendingTransition(R.anim.dz_enter, R.anim.dz_silent);
        }
        if (openWebParams.isStayAwake()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (!openWebParams.isShowStatusBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // The layout receives this activity twice along with the unparsed JSON string.
        setContentView(new WebViewLayout(this, this, params));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (ActivityLifecycleListener listener : DALREMEX.getInstance().getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        WebManager.getBridgeProxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        PCShare.getInstance().handleShareBack();
    }
}
