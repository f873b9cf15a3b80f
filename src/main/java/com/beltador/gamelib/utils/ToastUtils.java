/*
 * Shows short toasts, keeping at most one plain-text toast and one custom-view toast in static
 * fields. Each request through the private getters cancels the earlier toast of the same kind and
 * builds a new one on the application context, so rapid calls replace each other rather than
 * queue. An optional background set through setBgId is applied only to centered text toasts, and
 * dzCenterToast inflates its own layout.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.gamelib.R;

public class ToastUtils {
    private static Toast sSystemToast, sCustomViewToast;
    /**
     * Zero, the default, means centerToast leaves the toast's background unchanged.
     */
    private static int mBgId;

    public static void bottomToast(Context context, String tips) {
        getSystemToast(context, tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * This toast is not stored in sSystemToast, so it neither cancels the other toasts nor is
     * cancelled by them.
     */
    public static void bottomToastOnUiThread(final Context context,final String tips) {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void centerToast(Context context, String tips) {
        Toast toast = getSystemToast(context);
        toast.setText(tips);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if(mBgId != 0){
            // getView may return null, and in that case the toast is shown without the custom
            // background.
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(mBgId);
                toast.setView(view);
            }
        }
        toast.show();
    }
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void dzCenterToast(Context context, String msg) {
        Toast toast = getCustomViewToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        TextView tv = view.findViewById(R.id.toast_tv);
        tv.setText(msg);
        toast.setView(view);
        // Toast.Callback exists only from API 30, so older devices skip it. Once the toast is
        // shown, the callback passes the caller's context, not the application context used to
        // build the toast, to LanguageUtils.setLanguage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toast.addCallback(new Toast.Callback() {
                @Override
                public void onToastShown() {
                    super.onToastShown();
                    LanguageUtils.setLanguage(context, false);
                }
            });
        }
        toast.show();
    }

    public static void dzCenterToast(Context context, int textId) {
        String msg = context.getResources().getString(textId);
        dzCenterToast(context, msg);
    }

    private static Toast getCustomViewToast(Context context) {
        if (sCustomViewToast != null) {
            sCustomViewToast.cancel();
        }
        sCustomViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sCustomViewToast;
    }

    private static Toast getSystemToast(Context context) {
        return getSystemToast(context, "", Toast.LENGTH_SHORT);
    }

    public static void setBgId(int bgId){
        mBgId = bgId;
    }


    private static Toast getSystemToast(Context context, CharSequence text, int duration) {
        if (sSystemToast != null) {
            sSystemToast.cancel();
        }
        sSystemToast = Toast.makeText(context.getApplicationContext(), text, duration);
        // makeText has already received the text, and this extra setText runs only for non-empty
        // text. The empty-text path used by centerToast leaves the caller to set the text.
        if (!TextUtils.isEmpty(text)) sSystemToast.setText(text);
        sSystemToast.setDuration(duration);
        return sSystemToast;

    }
}
