/*
 * Intercepts touch events at the window callback by handing each one to an InterceptorEventHelper
 * bound to the given view.
 */
package com.beltador.gamelib.ui.webview.impl;

import android.view.MotionEvent;
import android.view.View;

import com.beltador.gamelib.callback.WindowCallbackWrapper;

/**
 * 通过窗口回调拦截触摸事件
 */
public class WindowCallbackDispatchTouchEvent implements WindowCallbackWrapper.DispatchTouchEvent {

    public final InterceptorEventHelper helper;

    public WindowCallbackDispatchTouchEvent(View view) {
        helper = new InterceptorEventHelper(view);
    }

    @Override
    public Boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper's Boolean, null included, goes back to the wrapper unchanged.
        return helper.dispatchTouchEvent(ev);
    }
}
