/*
 * Lets a view's key events be intercepted by passing each one to an InterceptorEventHelper bound
 * to that view.
 */
package com.beltador.gamelib.ui.webview.impl;

import android.view.KeyEvent;
import android.view.View;

/**
 * 拦截键盘事件
 */
public class ViewOnKeyListener implements View.OnKeyListener {

    public final InterceptorEventHelper helper;

    public ViewOnKeyListener(View view) {
        helper = new InterceptorEventHelper(view);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Boolean result = helper.dispatchKeyEvent(event);
        // A null result counts as not consumed.
        return null != result && result;
    }
}
