/*
 * Runs a risk check before requests to /v1/login when the server config enables it. intercept
 * reads the shared ServerConfig. getRiskParameter picks the provider and a risk type from the
 * path, then fills a RiskParameter with the provider's token and extra JSON plus account and phone
 * parsed from the request. That parameter goes out in a synchronous riskInfo2 call. An error
 * result, or a nonzero handle whose JiYan verification fails, replaces the real reply with a
 * synthetic one; otherwise the original request goes out unchanged.
 */
package com.beltador.gamelib.network.interceptor;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

public class SmodleInterceptor extends SdkInterceptor {

    public static final int RISK_REGISTER = 1;
    public static final int RISK_LOGIN = 2;

    /**
     * Maps exact encoded paths to risk types; only /v1/login is listed, so RISK_REGISTER never
     * comes from this map.
     */
    private static final Map<String, Integer> TYPE_MAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("/v1/login", RISK_LOGIN);
        TYPE_MAP = Collections.unmodifiableMap(map);
    }

    private static RiskParameter getRiskParameter(Request request) throws IOException {
        RiskControl.Provider provider = RiskControl.Provider.ofServerConfig();
        // With the DEFAULT provider no parameters are built, and the null makes intercept forward
        // the request unchecked.
        if (provider == RiskControl.Provider.DEFAULT) {
            return null;
        }
        // The encoded path is used as is, without decoding, so it must equal a map key exactly.
        String path = request.url().encodedPath();
        Integer type = TYPE_MAP.get(path);
        if (type == null) {
            return null;
        }
        RiskParameter param = new RiskParameter();
        param.type = type;
        RiskControl instance = RiskControl.getInstance(provider);
        param.riskToken = instance.getRiskToken();
        param.extra = instance.getExtraJson();
        parseRequestParameter(request, param);
        return param;
    }

    /**
     * Runs the JiYan verification with the handle from the risk result and blocks until its first
     * result.
     */
    private static BaseResult handleResult(int handle, Request request) throws IOException {
        JiYanObservable.Builder builder = JiYanObservable.builder(DALREMEX.getInstance().getActivity());
        JiYanUtil.setParameters(builder, request);
        builder.setHandle(handle);
        return builder.build().blockingFirst();
    }

    /**
     * Takes the first value of each key, matching keys case-insensitively, so Phone and phone both
     * fill phone; if both appear, the one iterated last wins.
     */
    private static void parseRequestParameter(Request request, RiskParameter param) throws IOException {
        Map<String, List<String>> map = queries(request);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<String> values = map.get(key);
            if (values == null || values.isEmpty()) {
                continue;
            }
            String value = values.get(0);
            switch (key.toLowerCase()) {
                case "phone":
                    param.phone = value;
                    break;
                case "account":
                    param.account = value;
                    break;
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        // riskCheck and riskControl must both be nonzero; a missing config also skips the check.
        boolean skip = serverConfig == null || serverConfig.getRiskCheck() == 0 || serverConfig.getRiskControl() == 0;
        if (skip) {
            return chain.proceed(request);
        }
        RiskParameter param = getRiskParameter(request);
        if (param == null) {
            return chain.proceed(request);
        }
        UserApi api = RetrofitClient.create(UserApi.class);
        // A separate client makes the risk call synchronously on this thread before the original
        // request is sent.
        RiskResult riskResult = api.riskInfo2(
                        param.type,
                        param.riskToken,
                        param.account,
                        param.phone,
                        param.extra)
                .execute()
                .body();
        // A risk error stops the request, and the result is returned as JSON in a 200 response.
        if (Results.isError(riskResult)) {
            return textResponse(request, Results.toJson(riskResult));
        }
        // A nonzero handle triggers the extra verification; zero lets the request through
        // directly.
        if (riskResult.getHandle() != 0) {
            BaseResult handleResult = handleResult(riskResult.getHandle(), request);
            if (Results.isError(handleResult)) {
                return textResponse(request, Results.toJson(handleResult));
            }
        }
        // The forwarded request is the original one, with no risk data added.
        return chain.proceed(request);
    }

    /**
     * Mutable holder filled by getRiskParameter and parseRequestParameter; account and phone stay
     * null when the request lacks them.
     */
    private static class RiskParameter {
        int type;
        String riskToken;
        String extra;
        String account;
        String phone;
    }
}
