/*
 * Puts a small draggable icon at the right edge, centered vertically, over an activity; tapping it
 * opens DeutolActivity. autoShow attaches at most one icon per activity instance, skips the tool
 * screens themselves, and records each activity in a weak map so finished activities can still be
 * collected.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.hjq.xtoast.XToast;
import com.hjq.xtoast.draggable.MovingDraggable;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.WebviewActivity;

import java.util.WeakHashMap;

public class LogcatFloatingWindow extends XToast<LogcatFloatingWindow> implements XToast.OnClickListener<View> {
    /**
     * Weak keys drop an entry once its activity is no longer referenced; the flag is never
     * cleared, so a dismissed icon is not shown again for the same activity.
     */
    static WeakHashMap<Activity, Boolean> map = new WeakHashMap();

    public LogcatFloatingWindow(Activity activity) {
        super(activity);
        ImageView imageView = new ImageView(activity.getApplicationContext());
        imageView.setId(R.id.dalremex_logcat_float);
        imageView.setImageResource(R.mipmap.dalremex_ic_logcat_float);
        setView(imageView);
        // 45 dp converted to pixels for a square icon; at density 3.0 that is 135 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources().getDisplayMetrics());
        setWidth(width);
        setHeight(width);
        // 设置动画样式
        setAnimStyle(android.R.style.Animation_Toast);
        setDraggable(new MovingDraggable());
        // 设置对齐方式
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Bound to the id given to the ImageView above, so the two ids must match for taps to
        // arrive.
        setOnClickListener(R.id.dalremex_logcat_float, this);
    }

    public static void autoShow(Activity activity) {
        // Skips null, the log viewer, web, tools and app info screens so the icon does not appear
        // over its own screens, and any activity that already got one.
        if (activity != null && !(activity instanceof LogcatViewerActivity) && !(activity instanceof WebviewActivity) && !(activity instanceof DeutolActivity) && !(activity instanceof AppInfoActivity) && !Boolean.TRUE.equals(map.get(activity))) {
            new LogcatFloatingWindow(activity).show();
            map.put(activity, Boolean.TRUE);
        }
    }

    @Override
    public void onClick(XToast toast, View view) {
        startActivity(new Intent(getContext(), DeutolActivity.class));
    }
}
