/*
 * Builds dialogs that host a web page and configures their window from OpenWebParams. The window
 * goes fullscreen when the status bar is hidden, keeps the screen on when requested, and uses one
 * of two enter/exit animations.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.DialogFactory;
import com.beltador.gamelib.ui.webview.OpenWebParams;

public class DialogFactories {

    public static DialogFactory createWebViewDialogFactory(OpenWebParams openWebParams) {
        return new WebViewDialogFactory(openWebParams);
    }
    public static void settingWebWindows(OpenWebParams openWebParams, Window window) {
        // Fullscreen is only ever set here, never cleared, so a window reused with different
        // params keeps it.
        if (!openWebParams.isShowStatusBar()) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 全螢幕模式
        }
        if (openWebParams.isStayAwake()) {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // screen not auto off
        }

        // Page transition animation
        if ("2".equals(openWebParams.getPushStyle())) {
            // Push style "2" selects the second animation; any other value, including null, falls
            // back to the first, because the literal is the receiver of equals.
            window.getAttributes().windowAnimations = R.style.WebEnterExitAnimation2;
        } else {
            window.getAttributes().windowAnimations = R.style.WebEnterExitAnimation1;
        }
    }

    public static class WebViewDialogFactory implements DialogFactory {
        private final OpenWebParams openWebParams;
        public WebViewDialogFactory(OpenWebParams openWebParams) {
            this.openWebParams = openWebParams;
        }

        @Override
        public Dialog create(Context context) {
            // Every dialog the factory creates gets the window settings applied immediately, using
            // the params captured when the factory was built.
            Dialog dialog = new WebViewDialog(context);
            DialogFactories.settingWebWindows(openWebParams, dialog.getWindow());
            return dialog;
        }
    }

}
