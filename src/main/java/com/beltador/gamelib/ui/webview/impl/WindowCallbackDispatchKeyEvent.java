/*
 * Intercepts key events at the window callback by handing each one to an InterceptorEventHelper
 * bound to the given view.
 */
package com.beltador.gamelib.ui.webview.impl;

import android.view.KeyEvent;
import android.view.View;

import com.beltador.gamelib.callback.WindowCallbackWrapper;

/**
 * 通过窗口回调拦截键盘事件
 */
public class WindowCallbackDispatchKeyEvent implements WindowCallbackWrapper.DispatchKeyEvent {

    public final InterceptorEventHelper helper;

    public WindowCallbackDispatchKeyEvent(View view) {
        helper = new InterceptorEventHelper(view);
    }

    @Override
    public Boolean dispatchKeyEvent(KeyEvent event) {
        // The helper's Boolean, null included, goes back to the wrapper unchanged.
        return helper.dispatchKeyEvent(event);
    }
}
