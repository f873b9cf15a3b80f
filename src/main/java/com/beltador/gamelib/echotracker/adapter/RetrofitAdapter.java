/*
 * Bridges EchoTracker's network requests onto the OkHttp call factory behind RetrofitClient.
 * buildOkHttpRequest appends the query parameters to the URL, copies the headers and, for POST,
 * encodes the body map as a form. startRequest enqueues that request asynchronously and maps the
 * outcome back onto the SDK callback. Success needs HTTP status 200 and a JSON body whose ret
 * field is 0. Every other outcome reaches onError, with -1 for transport, parse and non-200
 * failures.
 */
package com.beltador.gamelib.echotracker.adapter;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.dalmeto.echotracker.adapter.network.Callback;
import com.dalmeto.echotracker.adapter.network.Method;
import com.dalmeto.echotracker.adapter.network.NetworkAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitAdapter implements NetworkAdapter {

    private static final int STATUS_OK = 200;
    /**
     * Value of the body's ret field that marks success.
     */
    private static final int SUCCESS_RET = 0;
    /**
     * Code passed to onError for failures that carry no server ret code.
     */
    private static final int ERROR_CODE_INTERNAL = -1;

    private Request buildOkHttpRequest(com.dalmeto.echotracker.adapter.network.Request request) {
        String url = request.getUrl();
        Map<String, String> queryParams = request.getQueryParameter();
        if (queryParams != null && !queryParams.isEmpty()) {
            // Parameters are appended after any query already in the URL. For example, a URL
            // ending in ?a=1 with {b: 2} ends in ?a=1&b=2, and Uri.Builder percent-encodes the
            // values.
            Uri.Builder uriBuilder = Uri.parse(request.getUrl()).buildUpon();
            for (Map.Entry<String, String> p : queryParams.entrySet()) {
                uriBuilder.appendQueryParameter(p.getKey(), p.getValue());
            }
            url = uriBuilder.toString();
        }
        PGLog.d("url = " + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // header参数
        Map<String, String> headerParams = request.getHeaders();
        if (headerParams != null && !headerParams.isEmpty()) {
            for (Map.Entry<String, String> p : headerParams.entrySet()) {
                // addHeader keeps earlier headers of the same name instead of replacing them.
                builder.addHeader(p.getKey(), p.getValue());
            }
        }
        // Methods other than GET and POST leave the builder at OkHttp's default method, GET.
        if (request.getMethod() == Method.GET) {
            builder.get();
        } else if (request.getMethod() == Method.POST) {
            // 创建formBody
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            Map<String, String> formBody = request.getRequestBody();
            if (formBody != null && !formBody.isEmpty()) {
                for (Map.Entry<String, String> p : formBody.entrySet()) {
                    formBodyBuilder.add(p.getKey(), p.getValue());
                }
            }
            // A null or empty body map still sends a POST, with an empty form.
            builder.post(formBodyBuilder.build());
        }
        return builder.build();
    }

    @Override
    public void startRequest(com.dalmeto.echotracker.adapter.network.Request request,
                             final Callback callback) {
        Request httpRequest = buildOkHttpRequest(request);
        RetrofitClient.getRetrofit().callFactory().newCall(httpRequest).enqueue(
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport failures such as no connection or a timeout report -1 with the
                        // exception message.
                        callback.onError(ERROR_CODE_INTERNAL, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == STATUS_OK) {
                            try {
                                // string() reads the whole body and closes it, which is why only
                                // the non-200 branch calls close().
                                String responseBody = response.body().string();
                                JSONObject rootObj = JSON.parseObject(responseBody);
                                // fastjson's getIntValue gives 0 when ret is absent, so a body
                                // without ret takes the success branch.
                                int statusCode = rootObj.getIntValue("ret");
                                String msg = rootObj.getString("msg");
                                if (statusCode == SUCCESS_RET) {
                                    com.dalmeto.echotracker.adapter.network.Response res =
                                            new com.dalmeto.echotracker.adapter.network.Response();
                                    res.setRawBody(responseBody);
                                    Map<String, String> headers = new HashMap<>();
                                    // OkHttp Headers iterate as name/value pairs; when a name
                                    // repeats, the last value wins in the map.
                                    for (Pair<? extends String, ? extends String> header : response.headers()) {
                                        headers.put(header.getFirst(), header.getSecond());
                                    }
                                    res.setHeaders(headers);
                                    callback.onSuccess(res);
                                } else {
                                    // A non-zero ret is passed through as the error code, together
                                    // with the server's msg.
                                    callback.onError(statusCode, msg);
                                }
                            }  catch (Exception e) {
                                // Body read failures and non-JSON bodies end here and are reported
                                // as -1.
                                PGLog.e("onResponse", e);
                                callback.onError(ERROR_CODE_INTERNAL, e.getMessage());
                            }
                        } else {
                            response.close();
                            // Non-200 responses report the HTTP reason phrase rather than the
                            // status code.
                            callback.onError(ERROR_CODE_INTERNAL, response.message());
                        }
                    }
                });
    }
}
