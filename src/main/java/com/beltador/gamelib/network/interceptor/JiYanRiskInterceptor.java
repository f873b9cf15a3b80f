/*
 * Puts a JiYan verification in front of requests whose decoded path is listed in the server
 * config, and repeats the checks once after refreshing that config when the server answers with
 * code 2201. intercept hands each request to interceptInternal. That method reads a
 * RiskCheckConfig annotation on the Retrofit method or its class, then the shared ServerConfig
 * held by DALREMEX, and only then blocks on the verification. Every request sent to the network
 * goes through retryIfRefuse, except one whose annotation turns jiYan off. The retry re-enters
 * interceptInternal with a private Tag on the request, which stops a second retry.
 */
package com.beltador.gamelib.network.interceptor;

import com.alibaba.fastjson.JSON;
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

public class JiYanRiskInterceptor extends SdkInterceptor {

    /**
     * Builds the verification on the current activity from DALREMEX, with JiYanUtil filling in
     * parameters taken from the request.
     */
    private static JiYanObservable.Builder createBuilder(Request request) throws IOException {
        return JiYanUtil.setParameters(JiYanObservable.builder(DALREMEX.getInstance().getActivity()), request);
    }

    private static Response interceptInternal(Interceptor.Chain chain, Request request) throws IOException {
        // The Invocation tag is present only on requests Retrofit built; for any other request the
        // annotation step is skipped and only the config rules apply.
        Invocation tag = request.tag(Invocation.class);
        if (tag != null) {
            Method method = tag.method();
            // A method-level annotation wins over the class-level one; with neither, the request
            // falls through to the config checks.
            RiskCheckConfig config = method.getAnnotation(RiskCheckConfig.class);
            if (config == null) {
                Class<?> clazz = method.getDeclaringClass();
                config = clazz.getAnnotation(RiskCheckConfig.class);
            }
            if (config != null) {
                boolean hasCheckConfig = config.jiYan();
                // jiYan set to false skips both the verification and the 2201 retry.
                if (!hasCheckConfig) {
                    return chain.proceed(request);
                }
            }
        }
        // Each of the next four checks sends the request on unverified when it fails: no config,
        // no listed paths, a rate of zero, or a path not in the list.
        ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        if (serverConfig == null) {
            return retryIfRefuse(chain, request);
        }
        List<String> checkApis = serverConfig.getJiyanCheckApis();
        if (checkApis == null || checkApis.isEmpty()) {
            return retryIfRefuse(chain, request);
        }
        if (serverConfig.getJiyanRate() == 0) {
            return retryIfRefuse(chain, request);
        }
        // The path is decoded before matching, so a list entry must hold the decoded form to
        // match.
        String path = URLDecoder.decode(request.url().encodedPath());
        if (!checkApis.contains(path)) {
            return retryIfRefuse(chain, request);
        }
        // blockingFirst holds this OkHttp thread until the verification emits its first event.
        JiYanEvent result = createBuilder(request)
                .build()
                .blockingFirst();
        if (Results.isSuccess(result)) {
            return retryIfRefuse(chain, request);
        }
        // A failed verification never reaches the server; the caller gets a synthetic 200 response
        // whose body is the event serialized as JSON.
        return textResponse(request, JSON.toJSONString(result));
    }

    private static boolean randomOccur(float rate) {
        double d = Math.random();
        double v = rate / 100.0;
        return d < v;
    }

    private static Response retryIfRefuse(Interceptor.Chain chain, Request request) throws IOException {
        // A tagged request is already a retry, so it goes straight through and cannot loop.
        if (request.tag(Tag.class) != null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // string() consumes the body, so the response returned at the end is rebuilt from this
        // copy.
        String json = body.string();
        try {
            BaseResult baseResult = JSON.parseObject(json, BaseResult.class);
            // On code 2201 the config is fetched synchronously and stored before the request is
            // checked again under the new config.
            if (Results.hasSameCode(baseResult, 2201)) {
                ServerConfigApi api = RetrofitClient.create(ServerConfigApi.class);
                ConfigResult configResult = api.getConfig().blockingFirst();
                if (Results.isSuccess(configResult)) {
                    DALREMEX.getInstance().setServerConfig(configResult.getConfig());
                    Request newRequest = request.newBuilder()
                            .tag(Tag.class, new Tag())
                            .build();
                    // Re-running interceptInternal lets the refreshed path list decide whether
                    // verification is now needed.
                    return interceptInternal(chain, newRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.newBuilder().body(ResponseBody.create(json, body.contentType())).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptInternal(chain, chain.request());
    }

    private static class Tag {
    }
}
