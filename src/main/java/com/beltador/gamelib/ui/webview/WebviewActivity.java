/*
 * Hosts a web page in a WebView, started through the static go methods, which put the JSON form of
 * OpenWebParams into an intent extra that onCreate parses back. onCreate applies the window
 * options from those params and wires the title bar, a WebViewClient, a WebChromeClient and a
 * JavaScript bridge named androidBridge. It then starts loading through shouldOpenUrl, which reads
 * redirect headers on a background thread before the WebView loads the final address. The
 * IJsBridge methods let the page go back, close, reload, run scripts, request permissions and
 * share, and replies reach the page as a call to onNativeMessage through callJs. A static weak
 * reference to the latest instance lets close() finish it from anywhere.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.ui.webview.fileinput.AcceptTypeManager;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.ResourceHelper;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class WebviewActivity extends Activity implements IJsBridge {
    /**
     * Intent extra key under which the JSON form of OpenWebParams travels from go to parseParams.
     */
    private static final String Params = "Params";
    /**
     * Points at the most recently created instance, held weakly so a finished activity can still
     * be collected. onCreate replaces it, and onDestroy clears it only when it still points at the
     * instance being destroyed, so destroying an older page does not drop a newer one.
     */
    private static WeakReference<Activity> reference = new WeakReference<>(null);

    private WebView mWebView;

    private OpenWebParams mOpenWebParams;

    private View mRefreshView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private TextView mNetworkErrorTipsView;

    private View mNetworkErrorView;
    /**
     * Raw JSON string from the intent, kept unparsed so getLaunchParameters returns exactly what
     * the launcher passed.
     */
    private String mLaunchParameters;
    private AcceptTypeManager acceptTypeManager;
    /**
     * Callbacks waiting for a permission result, in insertion order, with a callback added twice
     * stored once. The next result of any request code reaches all of them and then empties the
     * set.
     */
    private final LinkedHashSet<ActivityCompat.OnRequestPermissionsResultCallback> callbacks = new LinkedHashSet<>();

    private void adjustEdgeToEdge() {
        // Adjust edge-to-edge
        final View root = findViewById(android.R.id.content);
        // Pads the content root by the system bar insets so the page is not drawn under the status
        // or navigation bar, and consumes the insets so child views do not apply the same padding
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                insets.consumeSystemWindowInsets();
                return insets;
            }
        });
    }

    /**
     * Finishes the latest instance if it is still alive, and does nothing when none was created or
     * it has been collected.
     */
    public static synchronized void close() {
        if (reference.get() != null) {
            reference.get().finish();
        }
    }

    /**
     * The page address reaches onCreate only inside the JSON string, so every field of params
     * travels with it.
     */
    public static void go(Context context, OpenWebParams params) {
        go(context, params.getUrl(), JSON.toJSONString(params));
    }

    /**
     * Wraps a bare URL in a new OpenWebParams, so every other option keeps that class's defaults.
     */
    public static void go(Context context, String url) {
        OpenWebParams params = new OpenWebParams();
        params.setUrl(url);
        go(context, params);
    }

    public static void go(Context context, String url, String params) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(Params, params);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new page in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isHttp(String str) {
        return str.startsWith("http://");
    }

    private static boolean isHttps(String str) {
        return str.startsWith("https://");
    }

    /**
     * Addresses with this prefix go to openIntent instead of being loaded. Like the two checks
     * above, this test is case-sensitive.
     */
    private static boolean isIntent(String str) {
        return str.startsWith("intent://");
    }

    private void openIntent(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The browsable category, together with the cleared component and selector, limits
            // resolution to activities that accept being opened from a browser. Clearing the grant
            // flags means the started activity receives no read, write, persistable or prefix URI
            // access from this intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Must run before anything reads mOpenWebParams, because onCreate uses the parsed object
     * straight away.
     */
    private void parseParams() {
        mLaunchParameters = getIntent().getStringExtra(Params);
        mOpenWebParams = JSON.parseObject(mLaunchParameters, OpenWebParams.class);
    }

    /**
     * Replaces the WebView with the error panel and fills the tip by formatting errorCode into the
     * resource string, so an error code of -2 appears in the message.
     */
    private void setNetworkError(int errorCode) {
        mTitleView.setText("");
        mRefreshView.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mWebView.setVisibility(View.GONE);
        mNetworkErrorTipsView.setText(String.format(ResourceHelper.getString(this, "dalremex_webview_network_error"), errorCode));
        mNetworkErrorView.setVisibility(View.VISIBLE);
    }

    private void shouldOpenUrl(WebView webView, String url) {
        if (!(isHttp(url) || isHttps(url))) {
            runOnUiThread(() -> webView.loadUrl(url));
            return;
        }

        // Held weakly so the background thread can skip loading once the activity is gone.
        WeakReference<WebviewActivity> reference2 = new WeakReference<>(this);
        // Runs on the UI thread through webView.post. A plain http address is refused with a toast
        // and the page closes, while https loads in the WebView.
        Runnable loadWithoutRedirect = () -> {
            if (reference2.get() == null || reference2.get().isFinishing()) {
                return;
            }
            if (isHttp(url)) {
                showToast(R.string.dalremex_webview_httpurl);
                finish();
            } else {
                webView.loadUrl(url);
            }
        };
        new Thread(() -> {
            try {
                URLConnection urlConnection = new URL(url).openConnection();
                // getHeaderField makes the request if it has not been made yet, and it returns
                // null when the response carries no Location header.
                String location = urlConnection.getHeaderField("location");
                // Only the header is needed, so the HTTP connection is dropped right after reading
                // it.
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }

                if (location == null && reference2.get() != null) {
                    webView.post(loadWithoutRedirect);
                } else if (isIntent(location)) {
                    openIntent(location);
                } else {
                    shouldOpenUrl(webView, location);
                }
            } catch (Exception e) {
                e.printStackTrace();
                webView.post(loadWithoutRedirect);
            }
        }).start();
    }

    private void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Serializes with fastjson and then percent-encodes the result as UTF-8, so the value holds no
     * quotes when callJs wraps it in a JavaScript string literal. For example, {"a":1} becomes
     * %7B%22a%22%3A1%7D. A null input gives null.
     */
    public static String urlEncode(Object data) {
        if (data == null) {
            return null;
        }
        try {
            return URLEncoder.encode(JSON.toJSONString(data), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void back() {
        // WebView methods must run on the UI thread, and bridge calls may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void callJs(String method, Object... args) {
        String js;
        if (args == null || args.length == 0) {
            js = String.format("javascript:%s()", method);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                builder.append(JSON.toJSONString(args[i]));
                if (i < args.length - 1) {
                    builder.append(',');
                }
            }
            js = String.format("javascript:%s('%s')", method, builder.toString());
        }
        // Every script sent to the page is logged at error level.
        PGLog.e(js);
        final String jsCommand = js;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(jsCommand, null);
            }
        };
        // evaluateJavascript must run on the UI thread. The script runs inline when the caller is
        // already on it and is posted otherwise.
        boolean isOnMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isOnMainThread) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void closePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public String getLaunchParameters() {
        return mLaunchParameters;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Global lifecycle listeners see the result first, and then the file chooser manager gets
        // it so a pending file pick can complete.
        for (ActivityLifecycleListener listener : DALREMEX.getInstance().getActivityLifeCycleListener()) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
        acceptTypeManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({"SetJavaScriptEnabled", "RestrictedApi", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first so close() reaches this instance even while onCreate is still running.
        reference = new WeakReference<>(this);
        parseParams();
        // Created before the WebChromeClient below, which uses it when the page opens a file
        // chooser.
        acceptTypeManager = new AcceptTypeManager(this);
        // Registered here and removed in onDestroy.
        WebManager.register(this);
        // A pushStyle of "2" slides the page in from the right; any other value, including null,
        // uses the default enter animation. Both leave the previous screen with dz_silent.
        if ("2".equals(mOpenWebParams.getPushStyle())) {
            overridePendingTransition(ResourceHelper.getAnimId(this, "paper_page_from_right_to_left"), ResourceHelper.getAnimId(this, "dz_silent"));
        } else {
            overridePendingTransition(ResourceHelper.getAnimId(this, "dz_enter"), ResourceHelper.getAnimId(this, "dz_silent"));
        }
        if (mOpenWebParams.isStayAwake()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // requestWindowFeature must come before setContentView, so these window changes run ahead
        // of super.onCreate and the layout.
        if (!mOpenWebParams.isShowStatusBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "paper_activity_webview"));

        View rl = findViewById(ResourceHelper.getId(this, "pc_webview_title_rl"));
        rl.setVisibility(mOpenWebParams.isShowNavigationBar() ? View.VISIBLE : View.GONE);

        //返回
        View leftBtn = findViewById(ResourceHelper.getId(this, "paper_back"));
        //刷新
        mRefreshView = findViewById(ResourceHelper.getId(this, "paper_title_refresh"));
        mTitleView = findViewById(ResourceHelper.getId(this, "paper_title"));
        //退出
        View rightBtn = findViewById(ResourceHelper.getId(this, "paper_exit"));

        mProgressBar = findViewById(ResourceHelper.getId(this, "paper_progress_bar"));
        mWebView = findViewById(ResourceHelper.getId(this, "paper_webview"));
        mNetworkErrorView = findViewById(ResourceHelper.getId(this, "paper_layout_network_error"));
        mNetworkErrorTipsView = findViewById(ResourceHelper.getId(this, "paper_tv_error_tips"));
        //刷新按钮
        final View refreshBtn = findViewById(ResourceHelper.getId(this, "paper_btn_refresh"));

        // The back arrow steps back in page history first and closes the page when there is none,
        // the same as back().
        leftBtn.setOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        rightBtn.setOnClickListener(view -> finish());

        // Shared by the retry button on the error panel and the title bar refresh icon. It
        // restores the WebView, clears the title and progress and reloads. The refresh icon stays
        // visible until onPageFinished sees a non-empty title.
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNetworkErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mTitleView.setText("");
                mProgressBar.setProgress(0);
                mWebView.reload();
                mRefreshView.setVisibility(View.VISIBLE);
            }
        };
        refreshBtn.setOnClickListener(refreshListener);
        mRefreshView.setOnClickListener(refreshListener);

        // Enables remote debugging only in debug mode. The setting applies to every WebView in the
        // process, not just this one.
        if (DALREMEX.getInstance().isDebugMode(this)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = mWebView.getSettings();
        // 设置WebView属性，能够执行JavaScript脚本
        //设置自适应屏幕
        settings.setUseWideViewPort(true);
        //缩放到屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // The bridge and most script-driven pages need JavaScript and DOM storage turned on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //设置不需要显示缩放工具按钮
        settings.setDisplayZoomControls(false);
        // With multiple windows off, window.open and target=_blank links load in this same
        // WebView.
        settings.setSupportMultipleWindows(false);
        settings.setGeolocationEnabled(true);
        // 允许JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        String userAgent = settings.getUserAgentString();
        // Appends a DeutolsWebSDK marker carrying the app id and SDK version, so pages can detect
        // this host from the user agent.
        userAgent += String.format(" DeutolsWebSDK/%s/%s", Integer.valueOf(DALREMEX.getInstance().getAppId()), BuildConfig.SDK_VERSION);
        settings.setUserAgentString(userAgent);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The back arrow is shown only when the page has history to return to.
                leftBtn.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    // A title replaces the bar text only while the error panel is hidden, and an
                    // empty title leaves the previous text in place.
                    if (View.GONE == mNetworkErrorView.getVisibility()) {
                        mTitleView.setText(title);
                        mRefreshView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PGLog.d("onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
                // The WebView cannot load the intent scheme itself and reports it as an error, so
                // the failing address is retried as an external intent.
                if (isIntent(failingUrl)) {
                    openIntent(failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(webView, request, response);
                // The response can be null, so the method returns before logging its status code.
                if (response == null) {
                    return;
                }
                PGLog.d("onReceivedHttpError: " + response.getStatusCode());
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                Activity activity = WebviewActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                builder.setMessage(ResourceHelper.getString(activity, "dalremex_webview_ssl_error"));
                builder.setPositiveButton(ResourceHelper.getString(activity, "dalremex_webview_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(ResourceHelper.getString(activity, "dalremex_webview_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PGLog.d("shouldOverrideUrlLoading: " + url);
                //加载不了http的地址显示toast提示
                if (isHttp(url)) {
                    showToast(R.string.dalremex_webview_httpurl);
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Any other scheme is offered to installed apps through ACTION_VIEW. For example,
                // tel:123 opens a dialer if one resolves; when nothing resolves, a toast is shown.
                // Returning true keeps the WebView from trying to load it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showToast("This operation is not supported.");
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any other value shows it at that percentage.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes.length > 0) {
                    String accept = acceptTypes[0];
                    acceptTypeManager.setAcceptType(accept);
                } else {
                    acceptTypeManager.setAcceptType("*/*");
                }
                return acceptTypeManager.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on an image, or on an image inside a link, offers a single Save
                // item. getExtra holds the image URL, and an empty one shows a centered error
                // toast. Returning true stops the default long-press handling for images.
                final WebView.HitTestResult result = mWebView.getHitTestResult();
                if (null == result) {
                    return false;
                }
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    new AlertDialog.Builder(WebviewActivity.this)
                            .setItems(new String[]{getString(R.string.dalremex_webview_save)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (TextUtils.isEmpty(result.getExtra())) {
                                        ToastUtils.dzCenterToast(WebviewActivity.this, getString(R.string.dalremex_webview_save_error));
                                        return;
                                    }
                                    FileUtil.saveImage(WebviewActivity.this, result.getExtra());
                                }
                            }).show();
                    return true;
                }
                return false;
            }
        });
        // Added before the first load, so the first page can already reach the bridge as
        // androidBridge.
        mWebView.addJavascriptInterface(new WebviewJsBridge(mOpenWebParams, this), "androidBridge");
        // The load starts after every client is attached, so the first navigation passes through
        // them.
        shouldOpenUrl(mWebView, mOpenWebParams.getUrl());
        adjustEdgeToEdge();
    }

    @Override
    public void onDestroy() {
        WebManager.remove(this);
        // Cleared only when the static reference still points at this instance.
        if (reference.get() == this) {
            reference.clear();
        }
        // Notifies PCRouter, then removes child views and destroys the WebView to release its
        // resources.
        if (mWebView != null) {
            PCRouter.onWebViewClosed();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back in page history first, and falls through to the default
        // behaviour, which finishes the activity, when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Global listeners run first. Then every pending callback gets the result whatever its
        // request code, and the set is emptied, so each callback fires at most once.
        for (ActivityLifecycleListener listener : DALREMEX.getInstance().getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        Iterator<ActivityCompat.OnRequestPermissionsResultCallback> iter = callbacks.iterator();
        while (iter.hasNext()) {
            ActivityCompat.OnRequestPermissionsResultCallback callback = iter.next();
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        callbacks.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate.
        PCShare.getInstance().handleShareBack();
    }

    @Override
    public void refreshPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    @Override
    public void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        // The callback is stored before the request, so it is in place when the result arrives.
        callbacks.add(callback);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void runScript(String script) {
        runOnUiThread(() -> {
            WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            // Adds the javascript: prefix only when it is missing. The block returns quietly if
            // the WebView is not set.
            String command = !script.startsWith("javascript:") ? "javascript:" + script : script;
            webView.evaluateJavascript(command, null);
        });
    }

    @Override
    public void sendToWeb(JSCallbackBean response) {
        JSCallbackBean bean = new JSCallbackBean(response.getHandleId());
        bean.setRet(response.getRet());
        bean.setMsg(urlEncode(response.getMsg()));
        bean.setData(urlEncode(response.getData()));
        callJs("onNativeMessage", bean);
    }

    @Override
    public void share(final String handleId, final String params) {
        // Runs on the UI thread. Unparseable params return an error carrying the exception
        // message, and a null result returns ret -1 with "data error". Otherwise the data is
        // marked as a web share and tagged with the handle id before PCShare runs it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareData data;
                try {
                    data = JSON.parseObject(params, ShareData.class);
                } catch (Exception e) {
                    JSCallbackBean bean = new JSCallbackBean(handleId);
                    sendToWeb(Results.error(bean, e.getMessage()));
                    return;
                }

                if (data == null) {
                    JSCallbackBean bean = new JSCallbackBean(handleId);
                    bean.setRet(-1);
                    bean.setMsg("data error");
                    sendToWeb(bean);
                    return;
                }
                data.setWebShare(true);
                data.setHandleId(handleId);
                PCShare.getInstance().share(data, new PCShare.ShareListener() {
                    @Override
                    public void result(String handleId, ShareResult result) {
                        JSCallbackBean bean = new JSCallbackBean(handleId);
                        if (result == null) {
                            bean.setRet(-1);
                            bean.setMsg("not support");
                        } else {
                            bean.setRet(0);
                            bean.setMsg("success");
                            bean.setData(result);
                        }
                        sendToWeb(bean);
                    }
                });
            }
        });
    }
}
