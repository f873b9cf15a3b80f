// Stand-in for XToast (com.hjq.xtoast, a floating-window library not served by any registry):
// a view added to the activity's WindowManager, with the members this project calls.
package com.hjq.xtoast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hjq.xtoast.draggable.BaseDraggable;
import com.hjq.xtoast.draggable.MovingDraggable;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(XToast toast, V view);
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private View view;
    private BaseDraggable draggable;
    private boolean showing;

    /**
     * The window is not tied to the activity's lifecycle, so nothing cancels it when the activity
     * is destroyed, whereas XToast registers lifecycle callbacks that cancel it then.
     */
    public XToast(Activity activity) {
        context = activity;
        windowManager = activity.getWindowManager();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.CENTER;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public X setView(View view) {
        this.view = view;
        if (showing) {
            cancel();
            show();
        }
        return (X) this;
    }

    public X setWidth(int width) {
        windowParams.width = width;
        return update();
    }

    public X setHeight(int height) {
        windowParams.height = height;
        return update();
    }

    public X setGravity(int gravity) {
        windowParams.gravity = gravity;
        return update();
    }

    public X setAnimStyle(int id) {
        windowParams.windowAnimations = id;
        return update();
    }

    public X setDraggable() {
        return setDraggable(new MovingDraggable());
    }

    public X setDraggable(BaseDraggable draggable) {
        this.draggable = draggable;
        if (view != null) {
            draggable.start(this);
        }
        return (X) this;
    }

    public X setOnClickListener(int id, OnClickListener<? extends View> listener) {
        final View target = view.findViewById(id);
        final OnClickListener<View> l = (OnClickListener<View>) listener;
        target.setOnClickListener(v -> l.onClick(XToast.this, v));
        return (X) this;
    }

    public X update() {
        if (showing) {
            windowManager.updateViewLayout(view, windowParams);
        }
        return (X) this;
    }

    public X show() {
        if (showing) {
            return update();
        }
        if (draggable != null) {
            draggable.start(this);
        }
        windowManager.addView(view, windowParams);
        showing = true;
        return (X) this;
    }

    public X cancel() {
        if (showing) {
            windowManager.removeViewImmediate(view);
            showing = false;
        }
        return (X) this;
    }

    public boolean isShow() {
        return showing;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
