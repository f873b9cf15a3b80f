/*
 * Runs a JiYan verification before selected OkHttp requests are sent, and refreshes the server
 * config when a response reports code 2201. interceptWithJiYan first honours a RiskCheckConfig
 * annotation on the Retrofit method or its class. It then verifies only paths that the server
 * config lists, and only when the rate is non-zero. Every path that sends the request goes through
 * proceedWithConfigRefresh. After a 2201 reply, that method stores fresh config and replays the
 * request once, tagged with RetryMarker so the replay is not refreshed again.
 */
package com.beltador.tracking;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Invocation;

public class GeetestInterceptor extends ParamInterceptor {

    /**
     * Serves as both the tag key and the tag value that mark a request already replayed after a
     * config refresh.
     */
    @SuppressWarnings("unused")
    public static class RetryMarker {
        private RetryMarker() { }
    }

    public static Response proceedWithConfigRefresh(Interceptor.Chain chain, Request request) throws IOException {
        // Stops the refresh from looping, because a replay that returns 2201 again is passed back
        // unchanged.
        if (request.tag(RetryMarker.class) != null) {
            // Process no more.
            return chain.proceed(request);
        }
        Response response = chain.proceed(request);
        final ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // string() drains the one-shot body, so the response is rebuilt from this copy before it
        // is returned.
        String content = body.string();
        try {
            final BaseResult result1 = JSON.parseObject(content, BaseResult.class);
            if (Results.hasSameCode(result1, 2201)) {
                // Fetches the config synchronously on the interceptor thread. If this call or the
                // parse throws, the catch logs it and the original content is still returned.
                ConfigResult result = RetrofitClient.create(ServerConfigApi.class).getConfig().blockingFirst();
                if (Results.isSuccess(result)) {
                    DALREMEX.getInstance().setServerConfig(result.getConfig());
                    request = request.newBuilder().tag(RetryMarker.class, new RetryMarker()).build();
                    // The replay runs the whole check again, so the new config decides whether
                    // this path now needs verification.
                    return interceptWithJiYan(chain, request);
                }
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        response = response.newBuilder().body(ResponseBody.create(content, body.contentType())).build();
        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!JiYanUtil.hasGeetestEnv()) {
            return chain.proceed(chain.request());
        }
        return interceptWithJiYan(chain, chain.request());
    }

    public static Response interceptWithJiYan(Interceptor.Chain chain, Request request) throws IOException {
        Invocation inv = request.tag(Invocation.class);
        if (inv != null) {
            Method method = inv.method();
            RiskCheckConfig riskCheckConfig = method.getAnnotation(RiskCheckConfig.class);
            if (riskCheckConfig == null) {
                // Find RiskCheckConfig on declaring class.
                riskCheckConfig = method.getDeclaringClass().getAnnotation(RiskCheckConfig.class);
            }
            if (riskCheckConfig != null) {
                // An annotation with jiYan set to true, or no annotation at all, falls through to
                // the server-config rules.
                if (!riskCheckConfig.jiYan()) {
                    // break if JiYan check currently is disabled (statically declared).
                    return chain.proceed(request);
                }
            }
        }
        final ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        if (serverConfig == null) {
            return proceedWithConfigRefresh(chain, request);
        }
        final List<String> apis = serverConfig.getJiyanCheckApis();
        // A rate of zero, a missing list or an empty list turns verification off for every path.
        if (apis == null || apis.isEmpty() || serverConfig.getJiyanRate() == 0) {
            return proceedWithConfigRefresh(chain, request);
        }
        // The path is matched in decoded form, so a configured entry "/a b" matches a request path
        // sent as "/a%20b".
        final String decodedPath = URLDecoder.decode(request.url().encodedPath());
        if (!apis.contains(decodedPath)) {
            return proceedWithConfigRefresh(chain, request);
        }

        JiYanObservable.Builder jiyan = createJiYanBuilder(request);
        // Blocks the calling thread until the verification flow emits its first result.
        JiYanEvent event = jiyan.build().blockingFirst();
        if (Results.isSuccess(event)) {
            return proceedWithConfigRefresh(chain, request);
        }
        // When the check does not succeed, the request is never sent, and the caller gets the
        // serialized event as the response.
        return buildTextResponse(request, JSON.toJSONString(event));
    }

    public static JiYanObservable.Builder createJiYanBuilder(Request request) {
        return JiYanUtil.setParameters(JiYanObservable.builder(DALREMEX.getInstance().getActivity()), request);
    }

}
