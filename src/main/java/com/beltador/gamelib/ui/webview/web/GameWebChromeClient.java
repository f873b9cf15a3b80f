package com.beltador.gamelib.ui.webview.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.beltador.eki_library.log.PGLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * WebChromeClient that forwards each callback to an ordered list of clients and is also that list.
 * Callbacks returning boolean or an object stop at the first client that returns true or non-null.
 * Void callbacks reach every client in insertion order. Order therefore decides which client wins.
 */
public class GameWebChromeClient extends WebChromeClient implements Collection<WebChromeClient> {

    private final Collection<WebChromeClient> clients;

    public GameWebChromeClient() {
        // With this ArrayList, a client that adds or removes clients from inside a callback breaks
        // the for-each loop with ConcurrentModificationException.
        clients = new ArrayList<>();
    }

    /**
     * The given collection becomes the live backing list. It is not copied, so the caller's later
     * changes to it affect dispatch.
     */
    public GameWebChromeClient(Collection<WebChromeClient> clients) {
        this.clients = clients;
    }

    //    ---------------------- override --------------------------

    @Override
    public boolean addAll(Collection<? extends WebChromeClient> collection) {
        // The Collection methods delegate straight to the backing list. contains and remove use
        // each client's equals.
        return clients.addAll(collection);
    }

    @Override
    public void clear() {
        clients.clear();
    }

    @Override
    public boolean contains(Object o) {
        return clients.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return clients.containsAll(collection);
    }

    /**
     * 預設拒絕網頁發起的權限請求。
     */
    public boolean dispatchPermissionRequest(PermissionRequest request) {
        // Any exception from deny() is only logged, so this fallback never throws back into
        // WebView.
        try {
            request.deny();
        } catch (Exception e) {
            PGLog.w(e);
        }
        // true marks the request as handled, the same answer onPermissionRequest looks for from
        // client methods.
        return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The first non-null poster wins, and later clients are not asked.
        for (WebChromeClient client : clients) {
            Bitmap defaultVideoPoster = client.getDefaultVideoPoster();
            if (null != defaultVideoPoster) {
                return defaultVideoPoster;
            }
        }
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        for (WebChromeClient client : clients) {
            View videoLoadingProgressView = client.getVideoLoadingProgressView();
            if (null != videoLoadingProgressView) {
                return videoLoadingProgressView;
            }
        }
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        for (WebChromeClient client : clients) {
            // Every client gets the same ValueCallback, so if several answer it, it is invoked
            // several times.
            client.getVisitedHistory(valueCallback);
        }
    }

    @Override
    public boolean isEmpty() {
        return clients.isEmpty();
    }

    @Override
    public Iterator<WebChromeClient> iterator() {
        return clients.iterator();
    }

    /**
     * Tell the client to close the JavaScript window with the given WebView.
     *
     * @param view The WebView that needs to be closed.
     */
    @Override
    public void onCloseWindow(WebView view) {
        for (WebChromeClient client : clients) {
            client.onCloseWindow(view);
        }
    }

    /**
     * Report a JavaScript console message to the host application. The ChromeClient
     * should override this to process the log message as they see fit.
     *
     * @param message        Object containing details of the console message.
     * @param lineNumber     The line number at which the message occurred.
     * @param sourceFilename The filename and path of the file that caused the console
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceFilename) {
        for (WebChromeClient client : clients) {
            client.onConsoleMessage(message, lineNumber, sourceFilename);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        for (WebChromeClient client : clients) {
            // The first client that consumes the message stops dispatch. With no clients, or none
            // consuming it, this returns false.
            if (client.onConsoleMessage(consoleMessage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request the host application to create a new WebView with the given
     * WebView transport. The transport contains a new WebView instance.
     * <p>
     * The client should grant permission to the WebView via the
     * WebView.Transport as the embedder of the new WebView. Client should
     * grant permission by calling WebViewTransport#setWebView on
     * the provided transport object.
     *
     * @param view          The WebView from which the request for a new window originated.
     * @param dialog        True if the new window should be a dialog, rather than a full-size
     *                      window.
     * @param userGesture   True if the request was initiated by a user gesture, such as the user
     *                      clicking a link.
     * @param resultMsg     The message to send when once a new WebView has been
     *                      created. resultMsg.obj is a {@link WebView.WebViewTransport} object. This should be
     *                      used to transport the new WebView, by calling {@link WebView.WebViewTransport#setWebView(WebView)
     *                      WebView.WebViewTransport.setWebView(WebView)}.
     * @return True to indicate that the embedder will be calling on the
     * resultMsg message; false to have the request canceled.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        for (WebChromeClient client : clients) {
            if (client.onCreateWindow(view, dialog, userGesture, resultMsg)) {
                return true;
            }
        }
        // When no client takes the request, the base implementation's answer is returned.
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    /**
     * Notify the host application that the web content from the given origin
     * has exceeded the database quota and ask if the quota should be increased.
     *
     * @param url                   The URL of the page that triggered the notification.
     * @param databaseIdentifier    The identifier of the database.
     * @param quota                 The current quota for the origin, in bytes.
     * @param estimatedDatabaseSize The estimated size of the database, in bytes.
     * @param totalQuota            The total quota for all origins, in bytes.
     * @param quotaUpdater          An instance of QuotaUpdater which must be used
     *                              to inform the WebView of the new quota.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        for (WebChromeClient client : clients) {
            client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        for (WebChromeClient client : clients) {
            client.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        for (WebChromeClient client : clients) {
            // All clients share one geolocation callback, so more than one may answer the same
            // prompt.
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        for (WebChromeClient client : clients) {
            client.onHideCustomView();
        }
    }

    /**
     * Tell the client to display a javascript alert dialog.  If the client
     * returns true, WebView will assume that the client will handle the
     * dialog.  If the client returns false, it will continue execution.
     *
     * @param view     The WebView that initiated the alert.
     * @param url      The url of the page requesting the dialog.
     * @param message  Message to be displayed in the window.
     * @param result   A JsResult used to send the user's response to
     *                 javascript.
     * @return boolean Whether the client will handle the alert dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        // When no client returns true, the base implementation decides how the alert is handled.
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Tell the client to display a dialog to confirm navigation away from the
     * current page.
     *
     * @param webView The WebView that initiated the callback.
     * @param url     The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result  A JsResult used to send the user's response to javascript.
     * @return True if a client handled the callback.
     */
    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsBeforeUnload(webView, url, message, result)) {
                return true;
            }
        }
        // Unhandled returns plain false here rather than asking super.
        return false;
    }

    /**
     * Tell the client to display a javascript confirm dialog.  If the client
     * returns true, WebView will assume that the client will handle the
     * dialog.  If the client returns false, it will continue execution.
     *
     * @param view    The WebView that initiated the confirm.
     * @param url     The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result  A JsResult used to send the user's response to
     *                javascript.
     * @return boolean Whether the client will handle the alert dialog.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsConfirm(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Tell the client to display a prompt dialog to the user.  If the client
     * returns true, WebView will assume that the client will handle the
     * prompt dialog and call the appropriate JsPromptResult method.
     *
     * @param view         The WebView that initiated the prompt.
     * @param url          The url of the page requesting the prompt.
     * @param message      Message to be displayed in the window.
     * @param defaultValue The default value displayed in the prompt dialog.
     * @param result       A JsPromptResult used to send the user's reponse to
     *                     javascript.
     * @return boolean Whether the client will handle the prompt dialog.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Tell the client that a JavaScript execution timeout has occurred.
     *
     * @return True if a client wants to interrupt the JavaScript execution.
     */
    @Override
    public boolean onJsTimeout() {
        for (WebChromeClient client : clients) {
            // true from any client interrupts the script, and later clients are not consulted.
            if (client.onJsTimeout()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback to handle browser permission requests. Each client may declare a
     * dispatchPermissionRequest(PermissionRequest) method, which is invoked by reflection;
     * if none of them returns true, the request is denied by default.
     *
     * @param permissionRequest permission request comes from the Android platform
     */
    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // WebChromeClient has no dispatchPermissionRequest, so each client is probed by
        // reflection. getDeclaredMethod sees only methods declared directly on the client's own
        // class. A subclass of a client that declares it is therefore skipped unless it declares
        // the method again.
        for (WebChromeClient client : clients) {
            try {
                Method method = client.getClass().getDeclaredMethod("dispatchPermissionRequest", PermissionRequest.class);
                // Lets private and package-private declarations be invoked too.
                method.setAccessible(true);
                Object result = method.invoke(client, permissionRequest);
                // Only a Boolean true result counts as handled. A void method yields null, which
                // becomes "null" and parses as false, so the next client is tried.
                if (Boolean.parseBoolean(String.valueOf(result))) {
                    return;
                }
            } catch (NoSuchMethodException e) {
                // A client without the method is logged and skipped, not treated as an error.
                PGLog.w("override default behavior in \"public boolean dispatchPermissionRequest(PermissionRequest request)\" \n" + e);
            } catch (Exception e) {
                PGLog.w(e);
            }
        }
        // Reached only when no client returned true, so the request is denied.
        dispatchPermissionRequest(permissionRequest);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        for (WebChromeClient client : clients) {
            client.onPermissionRequestCanceled(permissionRequest);
        }
    }

    /**
     * Inform the host application of the current progress, as a percentage (0-100).
     * Note: 100 does not necessarily mean that the load is complete or successful.
     *
     * @param view                      The WebView that initiated the callback.
     * @param newProgress 0~100
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (WebChromeClient client : clients) {
            client.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Notify the host application that the current size of the application
     * cache has exceeded the quota limit and ask if the limit should be increased.
     *
     * @param requiredStorage The amount of storage required by the new entry, in bytes.
     * @param quota          The quota of the application cache, in bytes.
     * @param quotaUpdater An instance of QuotaUpdater to inform the WebView of the new quota.
     */
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        for (WebChromeClient client : clients) {
            client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    /**
     * Notify the host application of a new favicon for the current page.
     *
     * @param view The WebView that initiated the callback.
     * @param icon A Bitmap containing the favicon for the current page.
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        for (WebChromeClient client : clients) {
            client.onReceivedIcon(view, icon);
        }
    }

    /**
     * Notify the host application of a change in the document title.
     *
     * @param view  The WebView that initiated the callback.
     * @param title A String containing the new title of the document.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (WebChromeClient client : clients) {
            client.onReceivedTitle(view, title);
        }
    }

    /**
     * Notify the host application of the url for an apple-touch-icon.
     *
     * @param view       The WebView that initiated the callback.
     * @param url        The icon url.
     * @param precomposed True if the url is for a precomposed touch icon.
     */
    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        for (WebChromeClient client : clients) {
            client.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * Request display and focus for this WebView.  This may happen due to
     * another WebView opening a link in this WebView and requesting that this
     * WebView be displayed.
     *
     * @param webView The WebView that needs to be focused.
     */
    @Override
    public void onRequestFocus(WebView webView) {
        for (WebChromeClient chromeClient : clients) {
            chromeClient.onRequestFocus(webView);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        for (WebChromeClient client : clients) {
            // Every client receives the view and the same callback, and each may act on it.
            client.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    /**
     * 彈出檔案選擇器，交給第一個處理此請求的 client。
     *
     * @param webView       當前WebView
     * @param webValue      filePathCallback 對應指向檔案 的路徑
     * @param fileChooserParams 檔案選擇器的參數
     * @return true : 已由某個 client 處理， 否則false
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> webValue,
                                     FileChooserParams fileChooserParams) {
        for (WebChromeClient client : clients) {
            // Only the first client to return true takes the file callback. Later clients never
            // see this request.
            if (client.onShowFileChooser(webView, webValue, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        return clients.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return clients.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return clients.retainAll(collection);
    }

    /**
     * Tell the client to show a custom view.
     *
     * @param view     The view to be shown.
     * @param callback The callback to be invoked if and when the view
     *                 is dismissed.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        for (WebChromeClient client : clients) {
            client.onShowCustomView(view, callback);
        }
    }

    @Override
    public int size() {
        return clients.size();
    }

    @Override
    public Object[] toArray() {
        return clients.toArray();
    }

    @Override
    public boolean add(WebChromeClient webChromeClient) {
        return clients.add(webChromeClient);
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        return clients.toArray(ts);
    }
}
