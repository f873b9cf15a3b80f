/*
 * Window callback hooks that clear rationale views from a window when the user interacts with it.
 * Any touch removes them all, and a key event removes them unless a rationale view consumes it.
 */
package com.beltador.gamelib.utils.rationale;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.WindowCallbackWrapper;

class TouchRemoveAllRationale implements WindowCallbackWrapper.DispatchTouchEvent, WindowCallbackWrapper.DispatchKeyEvent {
    private final Window window;

    public TouchRemoveAllRationale(Window window) {
        this.window = window;
    }

    @Override
    public Boolean dispatchKeyEvent(KeyEvent event) {
        View rationaleView = getRationaleView();
        if (rationaleView != null) {
            if (!rationaleView.dispatchKeyEvent(event)) {
                Rationale.removeViewsFromWindow(window);
            }
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    @Override
    public Boolean dispatchTouchEvent(MotionEvent event) {
        View rationaleView = getRationaleView();
        if (rationaleView != null) {
            Rationale.removeViewsFromWindow(window);
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    public View getRationaleView() {
        // Finds the first view carrying the shared rationale id.
        return window.findViewById(R.id.dalremex_permission_rationale);
    }
}
