package com.beltador.gamelib.ui.webview.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * WebViewClient that forwards each callback to an ordered list of clients and is also that list.
 * Boolean and response callbacks stop at the first client that returns true or non-null, then fall
 * back to super. Void callbacks reach every client in insertion order.
 */
public class GameWebClient extends WebViewClient implements Collection<WebViewClient> {
    private final Collection<WebViewClient> clients;
    public GameWebClient() {
        // With this ArrayList, adding or removing clients from inside a dispatched callback breaks
        // the for-each loop with ConcurrentModificationException.
        clients = new ArrayList<>();
    }
    public GameWebClient(Collection<WebViewClient> clients) {
        // The given collection becomes the live backing list. It is not copied, so the caller's
        // later changes to it affect dispatch.
        this.clients = clients;
    }

//    ---------------------- override --------------------------

    @Override
    public boolean addAll(Collection<? extends WebViewClient> collection) {
        // The Collection methods delegate straight to the backing list. A change applies from the
        // next dispatched callback.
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

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        for (WebViewClient client : clients) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public boolean isEmpty() {
        return clients.isEmpty();
    }

    @Override
    public Iterator<WebViewClient> iterator() {
        return clients.iterator();
    }

    /**
     * 通知主机应用程序时，它试图重新发送访问过的表单的请求webview。
     * 请注意，如果您调用 resend ，这将重新提交POST请求，除非您非常了解展示的应用程序，此做法是十分危险的。
     * <p>
     * dontResend 触发的用户操作会导致产生一些不好的结果，例如同一个项目被放入购物车两次。因此我们建议你选择 dontResend.
     *
     * @param view          webview
     * @param dontResend    如果不应重发数据，需要发送此消息
     * @param resend        如果应重发数据，需要发送此消息
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // super is not called when clients exist, so sending dontResend or resend is left to the
        // clients. Each client receives its own pair of messages, and only the first one sent is
        // passed on.
        if (clients.isEmpty()) {
            super.onFormResubmission(view, dontResend, resend);
            return;
        }
        final Message[] pending = {dontResend, resend};
        Handler relay = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Message original = pending[msg.what];
                if (original != null) {
                    pending[0] = null;
                    pending[1] = null;
                    original.sendToTarget();
                }
                return true;
            }
        });
        for (WebViewClient client : clients) {
            client.onFormResubmission(view, relay.obtainMessage(0), relay.obtainMessage(1));
        }
    }

    /**
     * Notify the host application that the WebView will load the resource
     * specified by the given url.
     *
     * @param webView WebView that is loading the resource.
     * @param s       URL of the resource being loaded.
     */
    @Override
    public void onLoadResource(WebView webView, String s) {
        for (WebViewClient client : clients) {
            client.onLoadResource(webView, s);
        }
    }

    /**
     * Notify the host application that WebView content left over from previous
     * page navigations will no longer be drawn.
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        for (WebViewClient client : clients) {
            client.onPageCommitVisible(view, url);
        }
    }

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param webView WebView that has finished loading.
     */
    @Override
    public void onPageFinished(WebView webView, String s) {
        for (WebViewClient client : clients) {
            client.onPageFinished(webView, s);
        }
    }

    /**
     * Notify the host application that a page has started loading. This method is called
     * once for each main frame load.
     *
     * @param webView WebView that is initiating a callback.
     * @param s       String that contains the URL of the page.
     * @param bitmap  Favicon relating to the page.
     */
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        for (WebViewClient client : clients) {
            client.onPageStarted(webView, s, bitmap);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        for (WebViewClient client : clients) {
            // super is not called, so answering the certificate request is left to the clients.
            client.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        for (WebViewClient client : clients) {
            // The legacy and request-based error callbacks are forwarded separately. A client sees
            // whichever form WebView invokes.
            client.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        for (WebViewClient client : clients) {
            client.onReceivedError(view, request, error);
        }
    }

    /**
     * Notify the host application that an HTTP error has been received
     * from the server while loading a resource. HTTP errors have status
     * codes &gt;= 400. This callback will be called for any resource
     * (iframe, image, etc.), not just for the main page. Thus, it is
     * recommended to perform minimum required work in this callback.
     * Note that the content of the server response may not be provided
     * within the errorResponse parameter.
     *
     * @param view          The WebView that received an HTTP error.
     * @param webResourceRequest   The original request that retrieved the error.  Never null.
     * @param errorResponse The error headers and data of HTTP error that received.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
        for (WebViewClient client : clients) {
            // This fires for every failing subresource, so each client's handler runs that many
            // times.
            client.onReceivedHttpError(view, webResourceRequest, errorResponse);
        }
    }

    /**
     * Notify the host application that a request to automatically log in the
     * user has been processed.
     *
     * @param view      The WebView requesting the login.
     * @param realm     The account realm used to look up accounts.
     * @param account   An optional account. If not null, the account should be
     *                  checked against accounts on the device. If it is a valid
     *                  account, it should be used to log in the user.
     * @param securityToken A securityToken to be used to log in the account.
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String securityToken) {
        for (WebViewClient client : clients) {
            client.onReceivedLoginRequest(view, realm, account, securityToken);
        }
    }

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource. The host application must call either handler.cancel() or
     * handler.proceed().
     *
     * @param webView         The WebView that hit the SSL error.
     * @param sslErrorHandler An SslErrorHandler object that will handle the user's
     *                        response.
     * @param error           The SSL error object.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        for (WebViewClient client : clients) {
            // super is not called, so proceeding or cancelling is left entirely to the clients.
            // Every client receives the same handler. GameWebView always adds a SecurityWebClient
            // before any other client.
            client.onReceivedSslError(webView, sslErrorHandler, error);
        }
    }

    /**
     * Notify the host application that the Webview's rendering process has crashed.
     * The host application should inspect {@code detail} to resolve the situation. If the
     * host application retains a reference to this WebView, the application should remove
     * it to allow the WebView object to be garbage collected.
     * When no such callback is implemented, a default crash handling logic will be applied.
     * The default behavior is to terminate the client process, which may result in an exception
     * if no catch handler is installed.
     * @param view The WebView that is requesting this action.
     * @param detail The reason why the Webview’s rendering process exited.
     * @return True if the host application has handled the situation that process has exited,
     * otherwise, application will crash if render process crashed, or will be killed by system
     * if the render process was killed by the system.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        for (WebViewClient client : clients) {
            // The first client returning true claims the crash. Otherwise the base result decides,
            // and per the contract above, an unhandled crash ends the app process.
            if (client.onRenderProcessGone(view, detail)) {
                return true;
            }
        }
        return super.onRenderProcessGone(view, detail);
    }

    /**
     * Notify the host application that a loading URL has been flagged by Safe Browsing.
     * @param view The WebView that hit the malicious resource.
     * @param request Object containing the details of the request.
     * @param threatType The reason the resource was caught by Safe Browsing.
     * @param callback Applications must invoke one of the callback methods.
     */
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        for (WebViewClient client : clients) {
            // super is not called, so answering the Safe Browsing callback is left to the clients.
            client.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    /**
     * Notify the host application that the scale applied to the WebView has changed.
     * @param view The WebView that is initiating the callback.
     * @param oldScale The old scale factor.
     * @param newScale The new scale factor.
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        for (WebViewClient client : clients) {
            client.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * 通知应用程序重定向次数过多。
     * @param view          The WebView that is initiating the callback.
     * @param cancelMsg     The message to send if the host wants to cancel.
     * @param continueMsg   The message to send if the host wants to continue.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        for (WebViewClient client : clients) {
            // Every client gets both messages, and super is not called.
            client.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    /**
     * Notify the host application that a key was not handled by the WebView.
     * @param view The WebView that initiated the callback.
     * @param event The KeyEvent object.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        for (WebViewClient client : clients) {
            client.onUnhandledKeyEvent(view, event);
        }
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
     * 在加载资源前调用
     * Notify the host application of a resource request and allow the
     * application to return the data.  If the return value is null, the WebView
     * will continue to load the resource as usual.  Otherwise, the return
     * response and data will be used.  NOTE: This method is called on a thread
     * other than the UI thread so clients should exercise caution
     * when accessing private data or the view system.
     *
     * @param view The WebView that is requesting the resource.  Can be null.
     * @param url  The raw url of the resource.
     * @return A {@link WebResourceResponse} containing the response information or null if the
     * WebView should load the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        for (WebViewClient client : clients) {
            // This runs on a thread other than the UI thread. The client list is read here while
            // UI code may change it, so add or remove clients only when no load is in progress.
            WebResourceResponse resource = client.shouldInterceptRequest(view, url);
            if (null != resource) {
                return resource;
            }
        }
        // A null from every client falls back to super, which lets WebView load the resource
        // itself.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 在加载资源前调用
     * Notify the host application of a resource request and allow the
     * application to return the data.  If the return value is null, the WebView
     * will continue to load the resource as usual.  Otherwise, the return
     * response and data will be used.  NOTE: This method is called on a thread
     * other than the UI thread so clients should exercise caution
     * when accessing private data or the view system.
     *
     * @param view    The WebView that is requesting the resource.  Can be null.
     * @param request Object containing the details of the request.
     * @return A {@link WebResourceResponse} containing the response information or null if the
     * WebView should load the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        for (WebViewClient client : clients) {
            // Same rule as the String overload: the first non-null response is served, and later
            // clients are not asked.
            WebResourceResponse resource = client.shouldInterceptRequest(view, request);
            if (null != resource) {
                return resource;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Give the host application a chance to handle the key event synchronously.
     * @param view The WebView that initiated the callback.
     * @param event The key event.
     * @return True if the host application wants to handle the key event itself,
     * otherwise return false.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        for (WebViewClient client : clients) {
            // The first client that claims the key event stops dispatch.
            if (client.shouldOverrideKeyEvent(view, event)) {
                return true;
            }
        }

        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView. If WebViewClient is not
     * provided, by default WebView will ask Activity Manager to choose the
     * proper handler for the url. If WebViewClient is provided, return true
     * means the host application handles the url, while return false means the
     * current WebView handles the url.
     * This method is not called for requests using the POST "method".
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url to be loaded.
     * @return True if the host application wants to leave the current WebView
     * and handle loading the URL itself, otherwise return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (WebViewClient client : clients) {
            // The first client returning true takes over the navigation. Clients added before it,
            // starting with the SecurityWebClient from GameWebView, are asked earlier and can take
            // it first.
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView. If WebViewClient is not
     * provided, by default WebView will ask Activity Manager to choose the
     * proper handler for the url. If WebViewClient is provided, return true
     * means the host application handles the url, while return false means the
     * current WebView handles the url.
     * This method is not called for requests using the POST "method".
     *
     * @param view The WebView that is initiating the callback.
     * @param webResourceRequest  The url to be loaded.
     * @return True if the host application wants to leave the current WebView
     * and handle loading the URL itself, otherwise return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        for (WebViewClient client : clients) {
            // Same first-wins rule as the String overload, applied to the request-based callback.
            if (client.shouldOverrideUrlLoading(view, webResourceRequest)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, webResourceRequest);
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
    public boolean add(WebViewClient webViewClient) {
        return clients.add(webViewClient);
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        return clients.toArray(ts);
    }
}
