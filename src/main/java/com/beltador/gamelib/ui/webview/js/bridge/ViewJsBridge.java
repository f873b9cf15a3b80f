/*
 * Binds one WebView, its hosting Activity and a window controller to the operations the page can
 * call: going back, closing, refreshing, showing and hiding the window, sharing, requesting
 * permissions, choosing files and saving long-pressed images. The constructor installs a
 * file-chooser WebChromeClient and a long-click listener on the WebView. Back, close, refresh and
 * share are posted to the main thread, and their results reach the page through sendToWeb. One
 * pending permission callback is stored between requestPermission and onRequestPermissionsResult.
 */
package com.beltador.gamelib.ui.webview.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.fileinput.AcceptTypeManager;
import com.beltador.gamelib.ui.webview.js.WebWindowController;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ToastUtils;

public class ViewJsBridge extends BaseJsBridge implements View.OnLongClickListener {

    private WebView mWebView;
    private Context context;
    private WebWindowController webWindow;
    /**
     * Only the most recent requestPermission callback is kept, and it is cleared after it receives
     * its first result.
     */
    private ActivityCompat.OnRequestPermissionsResultCallback callback;
    private String mLaunchParameters;
    private final AcceptTypeManager acceptTypeManager;

    private final WindowManager wm;
    private Activity activity;

    public ViewJsBridge(WebView mWebView, View container, String mLaunchParameters, WebWindowController webWindow) {
        this.mWebView = mWebView;
        context = container.getContext();
        this.webWindow = webWindow;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The container's context is cast to Activity, so a container outside an Activity makes
        // construction throw ClassCastException.
        activity = (Activity) container.getContext();
        this.mLaunchParameters = mLaunchParameters;
        acceptTypeManager = new AcceptTypeManager(activity);
        this.mWebView.setWebChromeClient(new ChooseFileWebChromeClient());
        mWebView.setOnLongClickListener(this);
    }

    private void finish() {
        webWindow.close();
    }

    @Override
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Back walks the WebView history first and closes the window only when there is no
                // earlier page to return to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void closePage() {
        runOnUiThread(this::finish);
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
    public void hide() {
        webWindow.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        acceptTypeManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only long presses on an image or an image link are handled; returning false for anything
        // else keeps the default long-press behavior.
        WebView.HitTestResult result = mWebView.getHitTestResult();
        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            new AlertDialog.Builder(context).setItems(new String[]{context.getString(R.string.dalremex_webview_save)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For these hit types getExtra holds the image source URL; when it is empty,
                    // an error toast is shown instead of saving.
                    if (TextUtils.isEmpty(result.getExtra())) {
                        ToastUtils.dzCenterToast(context, context.getString(R.string.dalremex_webview_save_error));
                        return;
                    }
                    FileUtil.saveImage(activity, result.getExtra());
                }
            }).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The inherited handler runs first; then the stored callback receives the result once and
        // is dropped, so a later result cannot reach it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            callback = null;
        }
    }

    @Override
    public void refreshPage() {
        runOnUiThread(mWebView::reload);
    }

    @Override
    public void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        // The callback is stored before the Activity is asked, which replaces any earlier callback
        // that is still waiting.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void share(String handleId, String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ShareData data;
                // A parse failure and a null parse result both reply to the page: the first
                // through Results.error with the exception message, the second with ret -1 and msg
                // data error.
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
                // Marks the share as coming from the web and tags it with handleId, which the
                // listener receives back and uses for its reply.
                data.setWebShare(true);
                data.setHandleId(handleId);
                PCShare.getInstance().share(data, new PCShare.ShareListener() {
                    @Override
                    public void result(String handleId, ShareResult result) {
                        JSCallbackBean bean = new JSCallbackBean(handleId);
                        // A null ShareResult is reported as ret -1 with not support; otherwise the
                        // page gets ret 0, success, and the result as data.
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

    @Override
    public void show() {
        webWindow.show();
    }

    public class ChooseFileWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes.length > 0) {
                String acceptType = acceptTypes[0];
                acceptTypeManager.setAcceptType(acceptType);
            } else {
                acceptTypeManager.setAcceptType("*/*");
            }
            return acceptTypeManager.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
