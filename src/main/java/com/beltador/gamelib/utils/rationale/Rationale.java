/*
 * Chooses, builds and shows a permission-rationale popup at the top of the foremost activity.
 * getRationale reads a locale-specific JSON map from assets and wraps the requested entry in an
 * HTML template. getFactory turns a rationale string into a view factory according to its form,
 * and show styles that factory and posts the popup build to the main thread 500 ms later. A static
 * weak reference tracks the open popup, so a new show or a dismiss closes it; dismiss also cancels
 * any builds still queued under the shared token.
 */
package com.beltador.gamelib.utils.rationale;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.rationale.factory.HtmlRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.TextRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.WebDataRationaleFactory;
import com.beltador.gamelib.utils.rationale.factory.WebRationaleFactory;
import com.beltador.gamelib.utils.rationale.style.RationaleStyle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rationale {
    /**
     * Set as Message.obj on every delayed show, which lets dismiss cancel all pending shows in one
     * call.
     */
    private static final Object RATIONALE_TOKEN = new Object(); // show token

    /**
     * Matches a paired tag like <b>x</b> or a self-closing tag like <br/> anywhere in the text.
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<(\\w+).*?>.*?</\\1>|<\\w+.*?/>");
    private static final Pattern HTTP_URL_PREFIX_PATTERN = Pattern.compile("^https?://");
    /**
     * Allows leading whitespace; group 1 is everything after the colon.
     */
    private static final Pattern WEB_DATA = Pattern.compile("^\\s*WebData:(.*)");

    /**
     * Weak, so this static field does not keep a closed popup or its activity alive.
     */
    private static volatile WeakReference<PopupWindow> popupWindowRef;
    private static volatile HashMap<String, String> config;
    private static volatile Locale locale;

    public static void dismiss() {
        MainThreadUtil.getMainHandler().removeCallbacksAndMessages(RATIONALE_TOKEN);
        PopupWindow popupWindow;
        if (popupWindowRef != null) {
            popupWindow = popupWindowRef.get();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Returns the first form that matches, in this order: a 'WebData:' prefix, an http or https
     * URL at the start, any HTML tag, and otherwise plain text. For example, ' WebData:<p>x</p>'
     * yields a web-data factory for '<p>x</p>', and 'Use <b>camera</b>' yields HTML text. Only the
     * text and HTML forms get the 6, 8, 6, 8 padding.
     */
    public static RationaleViewFactory getFactory(String rationale) {
        final Matcher webDataMatchber = WEB_DATA.matcher(rationale);
        if (webDataMatchber.find()) {
            return WebDataRationaleFactory.create(webDataMatchber.group(1));
        }
        final Matcher httpUrlMatchber = HTTP_URL_PREFIX_PATTERN.matcher(rationale);
        if (httpUrlMatchber.find()) {
            return WebRationaleFactory.create(rationale);
        }
        final Matcher htmlTagMatcher = HTML_TAG_PATTERN.matcher(rationale);
        if (htmlTagMatcher.find()) {
            return HtmlRationaleFactory.create(rationale).applyStyle(
                    RationaleStyle.padding(6, 8, 6, 8)
            );
        }

        return TextRationaleFactory.create(rationale).applyStyle(
                RationaleStyle.padding(6, 8, 6, 8)
        );
    }

    /**
     * Synchronized so that one caller's reload of the shared config completes before another
     * caller reads it. Returns null when type has no entry.
     */
    public synchronized static String getRationale(String type) {
        // Reloads when the cached locale is not the same object as Locale.getDefault() or nothing
        // is cached yet.
        if (locale != Locale.getDefault() || config == null) {
            config = null;
            final AssetManager asset = DALREMEX.getInstance().getApplication().getAssets();
            try {
                final Locale currentLocale = LanguageUtils.getLocale();
                PGLog.d("rationale locale: " + currentLocale);

                locale = currentLocale;

                String [] list = asset.list("rationale/");
                String name = null;
                int appId = DALREMEX.getInstance().getAppId();
                // Names run from most to least specific; for app id 7 and locale zh_CN they are
                // 7-zh-CN.json, 7-zh.json and 7.json.
                final String [] names = new String[]{
                        String.format("%s-%s-%s.json", appId, currentLocale.getLanguage(), currentLocale.getCountry()),
                        String.format("%s-%s.json", appId, currentLocale.getLanguage()),
                        String.format("%s.json", appId)
                };
                if (list != null) {
                    // The labelled break stops both loops at the first candidate present, so
                    // candidate order, not asset listing order, decides the file.
                    names:
                    for (String n : names) {
                        for (String file : list) {
                            if (n.equals(file)) {
                                name = file;
                                break names;
                            }
                        }
                    }
                }
                if (name == null) {
                    // This name is used even when the file is absent; opening it then throws
                    // IOException, which is logged, and config ends up as an empty map.
                    name = names[names.length-1];
                }

                PGLog.d("rationale name: " + name);
                try (InputStream in = asset.open("rationale/" + name)) {
                    config = JSON.parseObject(
                            in,
                            new TypeReference<HashMap<String, String>>(){}.getType()
                    );
                }
            } catch (IOException e) {
                PGLog.d(e.getMessage());
            }

            if (config == null) {
                config = new HashMap<>();
            }
        }
        String rationale = config.get(type);

        if (rationale != null) {
            // The title comes from the same map; a missing or empty title falls back to a fixed
            // default.
            String title = config.get("title");
            if (TextUtils.isEmpty(title)) {
                title = "权限使用说明";
            }

            rationale = RationaleTemplate.html.apply(
                    "title", title,
                    "content", rationale
            );
        }

        return rationale;
    }

    /**
     * findViewById returns one match per call, so the loop repeats until no view with the
     * rationale id remains; true means at least one view was removed.
     */
    public static boolean removeViewsFromWindow(Window window) {
        View rationaleView = window.findViewById(R.id.dalremex_permission_rationale);
        boolean result = false;
        while (rationaleView != null) {
            ((ViewGroup)rationaleView.getParent()).removeView(rationaleView);
            rationaleView = window.findViewById(R.id.dalremex_permission_rationale);
            result = true;
        }
        return result;
    }

    public static void show(String rationale) {
        show(
                getFactory(rationale).applyStyle(
                        RationaleStyle.margin(6, 0, 6, 0),
                        RationaleStyle.backgroundResource(R.drawable.dalremex_rationale_bg)
                )
        );
    }

    public static void show(RationaleViewFactory factory) {
        // The activity is resolved now, not when the delayed runnable runs; with no top activity
        // nothing is shown.
        final Activity topActivity = PcActivityManager.getTopActivity();
        if (topActivity == null) {
            return;
        }

        Runnable r  = () -> {
            // The activity may have begun finishing during the delay.
            if (topActivity.isFinishing()) {
                return;
            }
            final Window window = topActivity.getWindow();
            PGLog.d("show rationale: " + factory);

            FrameLayout container = new FrameLayout(topActivity);
            View rationaleView = factory.create(topActivity);
            // This is the id that removeViewsFromWindow and TouchRemoveAllRationale search for.
            rationaleView.setId(R.id.dalremex_permission_rationale);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rationaleView.getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            container.addView(rationaleView);

            if (popupWindowRef != null) {
                PopupWindow popupWindow = popupWindowRef.get();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            PopupWindow thisPopupWindow = new PopupWindow(container);
            popupWindowRef = new WeakReference<>(thisPopupWindow);

            // Closes this popup, captured here, even if a later show has replaced the reference.
            rationaleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thisPopupWindow.dismiss();
                }
            });

            thisPopupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            thisPopupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            thisPopupWindow.setOutsideTouchable(true);
            thisPopupWindow.showAtLocation(window.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        };

        // Sent as a message so that obj can carry the cancellation token.
        Message m = Message.obtain(MainThreadUtil.getMainHandler(), r);
        m.obj = RATIONALE_TOKEN;
        MainThreadUtil.getMainHandler().sendMessageDelayed(m, 500);
    }
}
