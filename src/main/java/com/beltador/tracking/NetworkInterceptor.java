/*
 * OkHttp interceptor that turns missing connectivity, HTTP error statuses and thrown exceptions
 * into a response holding a Results JSON body, built by the inherited buildTextResponse. Callers
 * therefore get a Response rather than an exception. intercept checks connectivity first and then
 * hands the request to proceedOrError. Timeouts get code -13, and every other failure gets -12.
 */
package com.beltador.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.download.NetworkUtil;

import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor extends ParamInterceptor {
    /**
     * Returns the real response for statuses below 400 or from 600 up. For example, a 404 response
     * is closed and replaced by a -12 result whose message includes 404.
     */
    public static Response proceedOrError(Interceptor.Chain chain, Request request) {
        try {
            Response response = chain.proceed(request);
            int code = response.code();
            // client and server error statuses are replaced by an error result
            if (code >= 400 && code < 600) {
                String message;
                Context application = DALREMEX.getInstance().getApplication();
                // Without an application there are no string resources, so a fixed English message
                // is used.
                if (application == null) {
                    message = "request error,code=" + code;
                } else {
                    message = application.getString(R.string.net_request_error, code);
                }
                // Closing releases the body and connection of the replaced response before the
                // substitute is built.
                response.close();
                response = buildTextResponse(request, Results.toJson(-12, message));
            }
            return response;
        } catch (SocketTimeoutException e) {
            return buildTextResponse(request, Results.toJson(-13, e.getMessage()));
        } catch (Exception e) {
            PGLog.w(e);
            return buildTextResponse(request, Results.toJson(-12, e.getMessage()));
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        Context application = DALREMEX.getInstance().getApplication();
        Request request = chain.request();
        // Without an application the connectivity check is skipped, and the request goes straight
        // to proceedOrError.
        if (application == null) {
            return proceedOrError(chain, request);
        }
        NetworkInfo networkInfo = NetworkUtil.getCurrentNetWorkInfo();
        if (networkInfo == null) {
            ConnectivityManager cm = (ConnectivityManager) DALREMEX.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) networkInfo = cm.getActiveNetworkInfo();
        }
        // With no usable network, the request never reaches the chain.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            String err = application.getString(R.string.net_unconnected);
            return buildTextResponse(request, Results.toJson(-12, err));
        }
        return proceedOrError(chain, request);
    }
}
