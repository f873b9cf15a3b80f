/*
 * Forwards back-key and touch events to a weakly held view, but only while that view exists, is
 * attached to a window and is visible; a null result means the helper left the event alone.
 */
package com.beltador.gamelib.ui.webview.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.beltador.gamelib.callback.WindowCallbackHook;

import java.lang.ref.WeakReference;

public class InterceptorEventHelper {

    /**
     * Held weakly so the helper does not keep the view alive; once the reference is cleared, both
     * methods return null.
     */
    private final WeakReference<View> viewRef;

    public InterceptorEventHelper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public Boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                View view = viewRef.get();
                if (view == null || !view.isAttachedToWindow() || view.getVisibility() != View.VISIBLE)
                    return null;
                // If the view does not consume the back key, it is passed to
                // WindowCallbackHook.detachFromParent; the key counts as handled either way.
                if (!view.dispatchKeyEvent(event)) WindowCallbackHook.detachFromParent(view);
                return true;
            default:
                return null;
        }
    }

    public Boolean dispatchTouchEvent(MotionEvent event) {
        View view = viewRef.get();
        if (view == null || !view.isAttachedToWindow() || view.getVisibility() != View.VISIBLE)
            return null;
        view.dispatchTouchEvent(event);
        return false;
    }
}
