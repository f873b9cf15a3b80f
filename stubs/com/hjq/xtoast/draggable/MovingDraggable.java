// Stand-in for XToast's MovingDraggable (com.hjq.xtoast.draggable): the window follows the finger;
// a drag longer than the touch slop is not taken as a click.
package com.hjq.xtoast.draggable;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MovingDraggable extends BaseDraggable {
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private boolean moving;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (moving || Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                    moving = true;
                    updateLocation(event.getRawX() - downX, event.getRawY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return moving;
            default:
                break;
        }
        return false;
    }
}
