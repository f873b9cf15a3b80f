/*
 * Turns connectivity problems and HTTP error statuses into synthetic 200 responses carrying a JSON
 * error from Results.toJson, so callers get a parseable body instead of an exception. intercept
 * checks the active network first when the application context is known, then process forwards the
 * request and maps failures.
 */
package com.beltador.gamelib.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.Results;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Request;
import okhttp3.Response;

public class NetworkConnectionInterceptor extends SdkInterceptor {

    /**
     * Any exception from the chain, IOException included, is caught here, so none reaches the
     * caller.
     */
    private static Response process(Chain chain, Request request) {
        try {
            Response response = chain.proceed(request);
            int code = response.code();
            // Any status from 400 through 599 counts; a 404 becomes code -12 with a message naming
            // 404.
            if (400 <= code && code < 600) {
                // The real response is closed before being replaced so its connection is released.
                response.close();
                Context context = DALREMEX.getInstance().getApplication();
                response = textResponse(request, Results.toJson(-12, context == null ? "request error,code=" + code : context.getString(R.string.net_request_error, code)));
            }
            return response;
        } catch (SocketTimeoutException e) {
            return textResponse(request, Results.toJson(-13, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return textResponse(request, Results.toJson(-12, e.getMessage()));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = DALREMEX.getInstance().getApplication();
        Request request = chain.request();
        // Without an application context the connectivity check is skipped and the request goes
        // out.
        if (context == null) {
            return process(chain, request);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = null;
        if (manager != null) {
            activeInfo = manager.getActiveNetworkInfo();
        }
        // No active network, or one reported unavailable, stops the request before it is sent.
        if (activeInfo == null || !activeInfo.isAvailable()) {
            return textResponse(request, Results.toJson(-12, context.getString(R.string.net_unconnected)));
        }
        return process(chain, request);
    }
}
