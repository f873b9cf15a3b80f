/*
 * Intercepts a window's callback. getInstance saves the callback the window already has, then
 * installs a dynamic proxy in its place. The proxy's handler checks this object's per-method
 * interceptor fields before forwarding to the saved callback. The setters can fill those fields
 * before or after installation, because the handler reads them on every call. removeHook clears
 * the fields so calls pass straight through, but the proxy stays installed on the window.
 */
package com.beltador.gamelib.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.beltador.gamelib.callback.WindowCallbackWrapper.DispatchKeyEvent;
import com.beltador.gamelib.callback.WindowCallbackWrapper.DispatchTouchEvent;
import com.beltador.gamelib.callback.WindowCallbackWrapper.OnAttachedToWindow;
import com.beltador.gamelib.callback.WindowCallbackWrapper.OnContentChanged;
import com.beltador.gamelib.callback.WindowCallbackWrapper.OnDetachedFromWindow;
import com.beltador.gamelib.callback.WindowCallbackWrapper.OnWindowAttributesChanged;
import com.beltador.gamelib.callback.WindowCallbackWrapper.OnWindowFocusChanged;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * @See {@link Window.Callback}
 */
public class WindowCallbackHook {
    /**
     * The window's callback from before installation. Every call the interceptors do not answer is
     * forwarded here.
     */
    Window.Callback callback;

    public WindowCallbackHook(Window.Callback activityCallback) {
        this.callback = activityCallback;
    }

    /**
     * Removes the view from its ViewGroup parent when it has one. Otherwise it treats the view as
     * a top-level window view and asks the WindowManager to remove it, returning false instead of
     * throwing when that fails.
     */
    static public boolean detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            return true;
        } else {
            try {
                ((WindowManager) view.getContext()
                        .getSystemService(Context.WINDOW_SERVICE))
                        .removeView(view);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static WindowCallbackHook getInstance(Window window) {
        Window.Callback activityCallback = window.getCallback();
        WindowCallbackHook windowIntercept = new WindowCallbackHook(activityCallback);
        // The proxy replaces the window's callback. Calling getInstance twice on one window wraps
        // the first proxy inside a second.
        window.setCallback(windowIntercept.create());
        return windowIntercept;
    }

    public Window.Callback create() {
        return (Window.Callback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{WindowCallbackWrapper.class}
                , new WindowCallbackInvocationHandler(this));
    }

    public void removeHook() {
        for (Field f : WindowCallbackHook.class.getDeclaredFields()) {
            // Matches only fields whose type is a nested type of WindowCallbackWrapper. The saved
            // callback field is left alone, so forwarding still works after removal.
            if (f.getType().getName().startsWith(WindowCallbackWrapper.class.getName() + "$")) {
                try {
                    f.set(this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each interceptor field must be named exactly like the Window.Callback method it handles,
     * because the handler looks fields up by method name. Renaming one silently turns that
     * interception off.
     */
    DispatchKeyEvent dispatchKeyEvent;

    /**
     * Setters return this so that several interceptors can be chained onto the result of
     * getInstance.
     */
    public WindowCallbackHook setDispatchKeyEvent(DispatchKeyEvent dispatchKeyEvent) {
        this.dispatchKeyEvent = dispatchKeyEvent;
        return this;
    }

    DispatchTouchEvent dispatchTouchEvent;

    public WindowCallbackHook setDispatchTouchEvent(DispatchTouchEvent dispatchTouchEvent) {
        this.dispatchTouchEvent = dispatchTouchEvent;
        return this;
    }

    OnAttachedToWindow onAttachedToWindow;

    public WindowCallbackHook setOnAttachedToWindow(OnAttachedToWindow onAttachedToWindow) {
        this.onAttachedToWindow = onAttachedToWindow;
        return this;
    }

    OnContentChanged onContentChanged;

    public WindowCallbackHook setOnContentChanged(OnContentChanged onContentChanged) {
        this.onContentChanged = onContentChanged;
        return this;
    }

    OnDetachedFromWindow onDetachedFromWindow;

    public WindowCallbackHook setOnDetachedFromWindow(OnDetachedFromWindow onDetachedFromWindow) {
        this.onDetachedFromWindow = onDetachedFromWindow;
        return this;
    }

    OnWindowAttributesChanged onWindowAttributesChanged;

    public WindowCallbackHook setOnWindowAttributesChanged(OnWindowAttributesChanged onWindowAttributesChanged) {
        this.onWindowAttributesChanged = onWindowAttributesChanged;
        return this;
    }

    OnWindowFocusChanged onWindowFocusChanged;

    public WindowCallbackHook setOnWindowFocusChanged(OnWindowFocusChanged onWindowFocusChanged) {
        this.onWindowFocusChanged = onWindowFocusChanged;
        return this;
    }


}
