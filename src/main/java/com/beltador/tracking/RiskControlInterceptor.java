/*
 * Runs a risk check before selected requests and can answer them with an error response instead of
 * sending them. intercept passes the request through unchanged unless the server config is present
 * with both risk flags non-zero, the provider is not DEFAULT, and the path is listed in
 * riskPathCodes. In that case it calls the risk API synchronously and may run a captcha. It
 * proceeds only when neither step returns an error.
 */
package com.beltador.tracking;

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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RiskControlInterceptor extends ParamInterceptor {

    /**
     * Only exact encoded paths match. "/v1/login" selects code 2, while "/v1/login/" gets no
     * check.
     */
    public static final Map<String, Integer> riskPathCodes;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("/v1/login", 2);
        riskPathCodes = Collections.unmodifiableMap(map);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            if (config == null) {
                return chain.proceed(request);
            }
            if (config.getRiskCheck() == 0 || config.getRiskControl() == 0) {
                return chain.proceed(request);
            }
            RiskParams riskParams = buildRiskParams(request);
            if (riskParams == null) {
                return chain.proceed(request);
            }

            // execute() blocks the calling thread until the risk API answers.
            UserApi api = RetrofitClient.create(UserApi.class);
            retrofit2.Response<RiskResult> riskResultResponse = api
                    .riskInfo2(
                            riskParams.code,
                            riskParams.token,
                            riskParams.account,
                            riskParams.phone,
                            riskParams.extraJson
                    )
                    .execute();
            RiskResult riskResult = riskResultResponse.body();
            // An error is returned as a text response built from the result's JSON, and the
            // original request is never sent.
            if (Results.isError(riskResult)) {
                return buildTextResponse(request, Results.toJson(riskResult));
            }
            int handle = riskResult.getHandle();
            // A non-zero handle requires a captcha first, while zero proceeds straight away.
            if (handle != 0) {
                BaseResult result = verifyCaptcha(handle, request);
                if (Results.isError(result)) {
                    return buildTextResponse(request, Results.toJson(result));
                }
            }
            return chain.proceed(request);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static BaseResult verifyCaptcha(int handle, Request request) {
        JiYanObservable.Builder builder = JiYanObservable.builder(DALREMEX.getInstance().getActivity());
        JiYanUtil.setParameters(builder, request);
        builder.setHandle(handle);
        // blockingFirst waits on the calling thread until the captcha flow emits its first result.
        return builder.build().blockingFirst();
    }

    /**
     * Returns null, meaning skip the check, when the provider is DEFAULT or the path is not
     * listed. Otherwise it fills code, token and extra JSON from the provider's RiskControl, and
     * account and phone from the request parameters.
     */
    public static RiskParams buildRiskParams(Request request) {
        final RiskControl.Provider provider = RiskControl.Provider.ofServerConfig();
        if (provider == RiskControl.Provider.DEFAULT) {
            return null;
        }
        final String path = request.url().encodedPath();
        Integer code = riskPathCodes.get(path);
        if (code == null) {
            return null;
        }
        RiskParams riskParams = new RiskParams();
        riskParams.code = code;
        RiskControl control = RiskControl.getInstance(provider);
        riskParams.token = control.getRiskToken();
        riskParams.extraJson = control.getExtraJson();

        fillRiskParams(request, riskParams);
        return riskParams;

    }

    public static void fillRiskParams(Request request, RiskParams riskParams) {
        final Map<String, List<String>> params = collectParams(request);
        for (String key : params.keySet()) {
            final List<String> values = params.get(key);
            if (values == null || values.isEmpty()) {
                continue;
            }
            final String first = values.get(0);
            // Keys are matched case-insensitively and only the first value is used. If two keys
            // differ only in case, whichever the map visits last wins, and other keys are ignored.
            switch (key.toLowerCase()) {
                case "account":
                    riskParams.account = first;
                    break;
                case "phone":
                    riskParams.phone = first;
                    break;
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class RiskParams {
        public int code;
        public String token;
        public String account;
        public String phone;
        public String extraJson;

        private RiskParams() {
        }
    }

}
