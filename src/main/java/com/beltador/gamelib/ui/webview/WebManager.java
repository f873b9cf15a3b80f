/*
 * Opens web content in one of several container styles picked by the JSON "style" field, and
 * routes commands to all live web pages through one dynamic proxy. Pages register IJsBridge
 * implementations in a shared static list, and each call on the proxy (close, hide, show, run
 * script, activity and permission results) is forwarded to every registered bridge. Entry points
 * that take a callbackID report success or an error code back through DALREMEX.sendCB2Unity. The
 * "view" style overlays the layout on the activity's decor view and hooks window callbacks. A
 * listener saves the window's flags and system UI visibility when the overlay attaches and
 * restores them when it detaches.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.xtoast.XToast;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.callback.WindowCallbackHook;
import com.beltador.gamelib.callback.WindowCallbackWrapper;
import com.beltador.gamelib.ui.webview.impl.WindowCallbackDispatchKeyEvent;
import com.beltador.gamelib.ui.webview.impl.WindowCallbackDispatchTouchEvent;
import com.beltador.gamelib.ui.webview.web.DialogFactories;
import com.beltador.gamelib.ui.webview.web.WebDialogFragment;
import com.beltador.gamelib.ui.webview.web.WebFragment;
import com.beltador.gamelib.ui.webview.web.WebViewDialog;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.Results;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class WebManager {

    /**
     * Guarded by the WebManager class monitor: the synchronized static methods and the snapshot
     * block in JsBridgeInvokeHandler all lock the same object.
     */
    private static final ArrayList<IJsBridge> jsBridges = new ArrayList<>();
    /**
     * The handler holds this same list rather than a copy, so bridges registered after class
     * initialization still receive proxied calls.
     */
    private static final IJsBridge PROXY = (IJsBridge) Proxy.newProxyInstance(WebManager.class.getClassLoader(), new Class[]{IJsBridge.class}, new JsBridgeInvokeHandler(jsBridges));

    /**
     * Used as the lookup tag by both fragment and dialog_fragment.
     */
    public static final String TAG_WebDialogFragment = "tag_WebDialogFragment";

    public static class JsBridgeInvokeHandler implements InvocationHandler {
        final ArrayList<IJsBridge> iJsBridges;

        public JsBridgeInvokeHandler(ArrayList<IJsBridge> iJsBridges) {
            this.iJsBridges = iJsBridges;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final ArrayList<IJsBridge> snapshot;
            synchronized (WebManager.class) {
                snapshot = new ArrayList<>(iJsBridges);
            }
            for (IJsBridge iJsBridge : snapshot) {
                // Bridges that are Activity instances are not called for methods annotated
                // IJsBridge.ActivityCallback.
                if (iJsBridge instanceof Activity && method.getAnnotation(IJsBridge.ActivityCallback.class) != null) {
                    continue;
                }
                method.invoke(iJsBridge, args);
            }
            return ReflectUtil.defaultValue(method.getReturnType());
        }
    }

    static {
        // Runs once, at class initialization. Only results delivered after WebManager is first
        // loaded reach the bridges.
        DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // The originating activity is dropped. Bridges receive only the codes and the
                // intent.
                PROXY.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(
                Activity activity,
                int requestCode,
                String[] permissions,
                int[] grantResults
            ) {
                PROXY.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Passes the raw JSON string unparsed under the "Params" extra.
     */
    public static void activity(Activity activity, String param) {
        Intent intent = new Intent(activity, WebviewActivity2.class);
        intent.putExtra("Params", param);
        activity.startActivity(intent);
    }

    /**
     * Unity gets success whether or not any bridge was registered to close. param is not read.
     */
    public synchronized static void closeWebView(String callbackID, String param) {
        PROXY.closePage();
        DALREMEX.getInstance().sendCB2Unity(callbackID, Results.success());
    }

    /**
     * The layout receives the raw JSON, and the parsed params only configure the window. Window
     * settings are applied after setContentView and before show.
     */
    public static void dialog(Activity activity, String param) {
        final Dialog dialog = new WebViewDialog(activity);
        final WebViewLayout webViewLayout = new WebViewLayout(activity, dialog, param);
        dialog.setContentView(webViewLayout);
        OpenWebParams params = JSON.parseObject(param, OpenWebParams.class);
        Window window = dialog.getWindow();
        DialogFactories.settingWebWindows(params, window);
        dialog.show();
    }

    /**
     * Reuses an added fragment found under the shared tag by showing it again, so repeated calls
     * do not stack dialogs. Otherwise it builds a new one whose dialog factory comes from the
     * parsed params.
     */
    public static void dialog_fragment(final Activity activity, String param) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_WebDialogFragment);
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().show(fragment).commit();
        } else {
            final OpenWebParams params = JSON.parseObject(param, OpenWebParams.class);
            WebDialogFragment webDialogFragment = new WebDialogFragment();
            webDialogFragment.setParameters(param);
            webDialogFragment.setDialogFactory(DialogFactories.createWebViewDialogFactory(params));
            webDialogFragment.show(fragmentManager, TAG_WebDialogFragment);
        }
    }

    /**
     * A missing "script" key returns early without any callback to Unity. An empty string is still
     * forwarded to the bridges.
     */
    public synchronized static void executeJs(String callbackID, String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        String script = jsonObject.getString("script");
        if (script == null) {
            return;
        }
        PROXY.runScript(script);
        DALREMEX.getInstance().sendCB2Unity(callbackID, Results.success());
    }

    public static void fragment(final Activity activity, String param) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Shares its tag with dialog_fragment, so an open fragment of either kind is shown
        // instead of a new one being added (a closed one stays findable on the back stack).
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_WebDialogFragment);
        // Gives the decor view the id R.id.device_id so it can serve as the container for the add
        // transaction below. This replaces whatever id the decor view had.
        activity.getWindow().getDecorView().setId(R.id.device_id);
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().show(fragment).commit();
        } else {
            WebFragment webFragment = new WebFragment();
            webFragment.setLaunchParameters(param);
            // Putting the fragment on the back stack lets a back press pop it.
            fragmentManager.beginTransaction().add(R.id.device_id, webFragment, TAG_WebDialogFragment).addToBackStack(TAG_WebDialogFragment).commit();
        }
    }

    public static IJsBridge getBridgeProxy() {
        return PROXY;
    }

    public synchronized static void hideWeb(String callbackID, String param) {
        PROXY.hide();
        DALREMEX.getInstance().sendCB2Unity(callbackID, Results.success());
    }

    /**
     * Uses DALREMEX's activity as the context, while openWebDialog uses PcActivityManager's top
     * activity. No callback is sent to Unity here.
     */
    public static void openWebActivity(String callbackID, String param) {
        Context context = DALREMEX.getInstance().getActivity();
        Intent intent = new Intent(context, WebviewActivity2.class);
        intent.putExtra("Params", param);
        context.startActivity(intent);
    }

    public static void openWebDialog(String callbackID, String param) {

        Activity activity = PcActivityManager.getTopActivity();

        // The style match is case-sensitive. An unrecognized style opens nothing and sends no
        // callback. For example, {"style":"popup"} routes to popup(activity, param).
        String style = JSONObject.parseObject(param, OpenWebParams.class).getStyle();

        if (style.equals("dialog")) {
            dialog(activity, param);
        } else if (style.equals("view")) {
            view(activity, param);
        } else if (style.equals("popup")) {
            popup(activity, param);
        } else if (style.equals("toast")) {
            toast(activity, param);
        } else if (style.equals("fragment")) {
            fragment(activity, param);
        } else if (style.equals("dialog_fragment")) {
            dialog_fragment(activity, param);
        } else if (style.equals("activity")) {
            activity(activity, param);
        }
    }

    /**
     * Shows a full-size popup anchored at the top of the decor view. setFocusable(true) lets it
     * take key input, and ColorDrawable(0) gives it a fully transparent background.
     */
    public static void popup(final Activity activity, String param) {
        View rootView = activity.getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(activity);
        WebViewLayout webViewLayout = new WebViewLayout(activity, popupWindow, param);
        popupWindow.setContentView(webViewLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    /**
     * Duplicates are not rejected, so a bridge registered twice receives every proxied call twice.
     */
    public synchronized static void register(IJsBridge iJsBridge) {
        jsBridges.add(iJsBridge);
    }

    /**
     * Removes every entry identical to the argument, plus any null entries, in one pass.
     */
    public synchronized static void remove(IJsBridge iJsBridge) {
        Iterator<IJsBridge> iterator = jsBridges.iterator();
        while (iterator.hasNext()) {
            IJsBridge next = iterator.next();
            if (next == null || next == iJsBridge) {
                iterator.remove();
            }
        }
    }

    public synchronized static void showWeb(String callbackID, String param) {
        PROXY.show();
        DALREMEX.getInstance().sendCB2Unity(callbackID, Results.success());
    }

    /**
     * Wraps args in a javascript: URL that calls onNativeEvent with action "gameActivity". For
     * args {"a":1}, URLEncoder gives %7B%22a%22%3A1%7D, so the script is
     * javascript:onNativeEvent('gameActivity', '%7B%22a%22%3A1%7D'). Encoding also turns quotes
     * into escapes, so they cannot end the single-quoted literals. A missing or empty args reports
     * -4, and any exception reports -1 with its message.
     */
    public static void toJs(String callbackID, String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        String args = jsonObject.getString("args");
        if (TextUtils.isEmpty(args)) {
            DALREMEX.getInstance().sendCB2Unity(callbackID, Results.defaultError(-4, "args is null"));
            return;
        }
        try {
            final String scriptFormat = "javascript:%s('%s', '%s')";
            final String methodName = "onNativeEvent";
            final String action = "gameActivity";
            final String script = String.format(scriptFormat, methodName, action, URLEncoder.encode(args, "utf-8"));
            PGLog.d(script);
            PROXY.runScript(script);
            DALREMEX.getInstance().sendCB2Unity(callbackID, Results.success());
        } catch (Exception e) {
            e.printStackTrace();
            DALREMEX.getInstance().sendCB2Unity(callbackID, Results.defaultError(-1, e.getMessage()));
        }
    }

    /**
     * Shows the layout in a full-size, draggable XToast window.
     */
    public static void toast(Activity activity, String param) {
        XToast wxToast = new XToast(activity);
        WebViewLayout webViewLayout = new WebViewLayout(activity, wxToast, param);
        wxToast.setView(webViewLayout);
        wxToast.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        wxToast.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        wxToast.setDraggable();
        wxToast.show();
    }

    /**
     * Order matters in this method. The listener is attached before addView, so
     * onViewAttachedToWindow runs on insertion and saves the window state first. The keyboard is
     * hidden before the overlay covers the screen. The hooks route touch and key events to the
     * layout. Calling onWindowFocusChanged(true) applies the system UI visibility at once instead
     * of waiting for a focus change. Color.parseColor throws IllegalArgumentException if the
     * cutout color string cannot be parsed.
     */
    public static void view(final Activity activity, String param) {
        final Window window = activity.getWindow();
        WebViewLayout webViewLayout = new WebViewLayout(activity, "view", param);
        webViewLayout.setBackgroundColor(Color.parseColor(JSON.parseObject(param, OpenWebParams.class).getCutoutColor()));
        WebViewOnAttachStateChangeListener viewListener = new WebViewOnAttachStateChangeListener(window, webViewLayout);
        webViewLayout.addOnAttachStateChangeListener(viewListener);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        InputMethodManager i = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        i.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        decorView.addView(webViewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WindowCallbackHook hook = WindowCallbackHook.getInstance(window);
        hook.setDispatchTouchEvent(new WindowCallbackDispatchTouchEvent(webViewLayout));
        hook.setDispatchKeyEvent(new WindowCallbackDispatchKeyEvent(webViewLayout));
        hook.setOnWindowFocusChanged(viewListener);
        viewListener.onWindowFocusChanged(true);
        SoftKeyboardOcclusionFixer.fixup(activity, webViewLayout);
    }

    /**
     * Holds the window and view through weak references, so it does not keep either alive. If
     * either has been collected, the callbacks do nothing to it.
     */
    public static class WebViewOnAttachStateChangeListener implements View.OnAttachStateChangeListener, View.OnApplyWindowInsetsListener, WindowCallbackWrapper.OnWindowFocusChanged {

        public WebViewOnAttachStateChangeListener(Window window, View view) {
            windowRef = new WeakReference<>(window);
            viewRef = new WeakReference<>(view);
            view.setOnApplyWindowInsetsListener(this);
        }

        /**
         * These fields hold window and view state captured in onViewAttachedToWindow, and are
         * written back in onViewDetachedFromWindow.
         */
        private boolean fitsSystemWindows;
        private final WeakReference<View> viewRef;
        private int flag;
        private int layoutInDisplayCutoutMode;
        private final WeakReference<Window> windowRef;
        private int systemUiVisibility;

        @SuppressLint("NewApi")
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // On API 28 and above, pads the view by the cutout's safe insets. The view's
            // background still fills the cutout area while its children stay clear of it. The
            // insets are returned unconsumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    View view1 = viewRef.get();
                    if (view1 != null) {
                        view1.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                    }
                }
            }
            return insets;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onViewAttachedToWindow(View view) {
            // The prior value is saved before it is forced off, so detach can put it back.
            fitsSystemWindows = view.getFitsSystemWindows();
            view.setFitsSystemWindows(false);
            Window window = windowRef.get();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The original flags are captured before FLAG_FULLSCREEN is set.
            flag = attributes.flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode = attributes.layoutInDisplayCutoutMode;
                // Lets the window extend into the short-edge cutout. The padding from
                // onApplyWindowInsets keeps content out of that area.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // This is the same visibility value that onWindowFocusChanged reapplies.
            window.getDecorView().setSystemUiVisibility(5894);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // The listener unregisters itself, so it serves one attach cycle only. Each call to
            // view creates a fresh listener.
            view.removeOnAttachStateChangeListener(this);
            view.setFitsSystemWindows(fitsSystemWindows);
            view.setOnApplyWindowInsetsListener(null);
            Window window = windowRef.get();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags = flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
            }
            // setAttributes is what actually applies the restored flags and cutout mode to the
            // window.
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Reapplies the visibility each time the window regains focus. Losing focus changes
            // nothing.
            if (hasFocus) {
                Window window = windowRef.get();
                if (window == null) {
                    return;
                }
                window.getDecorView().setSystemUiVisibility(5894);
            }
        }
    }
}
