package com.beltador.gamelib.callback;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * The interface of WindowCallbackHook's proxy. Each nested hook has the Window.Callback method of
 * the same name; a Boolean from a dispatch hook replaces the original call, null lets it run.
 */
public interface WindowCallbackWrapper extends Window.Callback {

    Window.Callback getOriginCallback();

    WindowCallbackHook getHook();

    interface DispatchKeyEvent {
        Boolean dispatchKeyEvent(KeyEvent event);
    }

    interface DispatchTouchEvent {
        Boolean dispatchTouchEvent(MotionEvent event);
    }

    interface OnAttachedToWindow {
        void onAttachedToWindow();
    }

    interface OnContentChanged {
        void onContentChanged();
    }

    interface OnDetachedFromWindow {
        void onDetachedFromWindow();
    }

    interface OnWindowAttributesChanged {
        void onWindowAttributesChanged(WindowManager.LayoutParams attrs);
    }

    interface OnWindowFocusChanged {
        void onWindowFocusChanged(boolean hasFocus);
    }
}
