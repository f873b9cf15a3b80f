// Stand-in for XToast's draggable base (com.hjq.xtoast.draggable): listens to touches on the
// floating window's view and moves the window.
package com.hjq.xtoast.draggable;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hjq.xtoast.XToast;

public abstract class BaseDraggable implements View.OnTouchListener {
    private XToast<?> toast;

    public void start(XToast<?> toast) {
        this.toast = toast;
        toast.getView().setOnTouchListener(this);
    }

    public XToast<?> getXToast() {
        return toast;
    }

    protected void updateLocation(float x, float y) {
        WindowManager.LayoutParams params = toast.getWindowParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) x;
        params.y = (int) y;
        toast.update();
    }
}
