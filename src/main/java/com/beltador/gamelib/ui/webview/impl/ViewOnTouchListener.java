/*
 * Lets a view's touch events be intercepted by passing each one to an InterceptorEventHelper bound
 * to that view.
 */
package com.beltador.gamelib.ui.webview.impl;

import android.view.MotionEvent;
import android.view.View;

/**
 * 通过View的触摸事件
 */
public class ViewOnTouchListener implements View.OnTouchListener {

    public final InterceptorEventHelper helper;

    public ViewOnTouchListener(View view) {
        helper = new InterceptorEventHelper(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Boolean result = helper.dispatchTouchEvent(event);
        // A null result counts as not consumed, so the view's own touch handling still runs.
        return null != result && result;
    }
}
