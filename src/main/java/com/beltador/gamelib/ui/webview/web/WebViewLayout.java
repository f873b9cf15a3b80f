/*
 * Hosts a WebView whose page URL and title-bar visibility come from a JSON parameter string, and
 * connects page JavaScript to native command handlers. The constructor builds one IJsBridge from
 * the WebView, this layout and a window controller chosen by the source object, and registers it
 * with WebManager. Page scripts call handle(json) through the "androidBridge" object; the parsed
 * command goes to CommandManager, and an error result goes back through the same bridge when it is
 * not executed. Title-bar back and close buttons also go through the bridge, while the hardware
 * back key walks WebView history. On detach, the bridge is unregistered and PCRouter is notified.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.ui.webview.js.CommandManager;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.ui.webview.js.WebWindowController;
import com.beltador.gamelib.ui.webview.js.bridge.ViewJsBridge;
import com.beltador.gamelib.utils.Results;

public class WebViewLayout extends WebLayout {
    /**
     * Shared by the title-bar buttons, JavaScript calls in handle and WebManager's registry, from
     * construction until onDetachedFromWindow removes it.
     */
    public final IJsBridge jsBridge;
    public final ProgressBar mProgressBar;
    public final CommandManager commandManager;

    public WebViewLayout(Context context) {
        // Passing "{}" yields an OpenWebParams with no fields set from JSON, so its URL and
        // navigation-bar flag are whatever that class holds by default.
        this(context, null, "{}");
    }

    public WebViewLayout(Context context, Object webViewSource, String jsonParam) {
        super(context);
        setFitsSystemWindows(true);

        PGLog.d("WebViewLayout host: " + String.valueOf(webViewSource));
        OpenWebParams params = JSON.parseObject(jsonParam, OpenWebParams.class);

        WebIndicator indicator = getIndicator();
        mProgressBar = indicator.getProgressBar();

        WebView webView = getWebView();
        commandManager = CommandManager.getInstance();
        // The window controller depends on webViewSource, and the bridge also gets the raw
        // jsonParam, not only the parsed params.
        WebWindowController windowController = WebWindowControllerFactory.getController(this, webViewSource);
        jsBridge = new ViewJsBridge(webView, this, jsonParam, windowController);
        // Each registration here is paired with WebManager.remove in onDetachedFromWindow.
        WebManager.register(jsBridge);

        indicator.getTitleBar().setVisibility(params.isShowNavigationBar() ? VISIBLE : GONE);
        setOnBackViewClickListener(this::onBackClick);
        setOnExitViewClickListener(this::onCloseClick);

        // Remote inspection of WebView contents is turned on only when the SDK reports debug mode
        // for this context.
        if (DALREMEX.getInstance().isDebugMode(getContext())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        // Appends an SDK marker so pages can recognize this host, e.g. app id 1001 adds "
        // DeutolsWebSDK/1001/" followed by SDK_VERSION to the default agent.
        webSettings.setUserAgentString(
                webSettings.getUserAgentString()
                        + String.format(" %s/%s/%s", "DeutolsWebSDK", DALREMEX.getInstance().getAppId(), BuildConfig.SDK_VERSION)
        );
        // Only methods annotated with @JavascriptInterface, here just handle, can be called by
        // page scripts as androidBridge.handle(...).
        webView.addJavascriptInterface(this, "androidBridge");
        webView.loadUrl(params.getUrl());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The back view is recomputed after every finished page, so it appears only once
                // the WebView has history to return to.
                indicator.getBackView().setVisibility(view.canGoBack() ? VISIBLE : GONE);
                String title = view.getTitle();
                // The page title is applied only while the network-error layout is hidden, so a
                // failed load does not replace the title shown over the error view.
                if (!TextUtils.isEmpty(title) && View.GONE == getNetworkErrorLayout().getVisibility()) {
                    indicator.setTitle(title);
                    //不显示标题重载按钮
                    getRefreshButton().setVisibility(GONE);
                }
            }
        });
    }

    private void onBackClick(View v) {
        jsBridge.back();
    }

    private void onCloseClick(View v) {
        jsBridge.closePage();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理js的方法调用
     *
     * @param json js传递过来的参数，一般是一个json字符串
     */
    @JavascriptInterface
    public void handle(String json) {
        PGLog.d("json = " + json);
        // The reply is tied to param.getId(), so the page can match the -9 "not support" error to
        // its own call when execute returns false.
        JsParameter param = JSON.parseObject(json, JsParameter.class);
        if (!commandManager.execute(getContext(), jsBridge, param)) {
            jsBridge.sendToWeb(Results.error(new JSCallbackBean(param.getId()), -9, "not support"));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebManager.remove(jsBridge);
        PCRouter.onWebViewClosed();
    }

}
