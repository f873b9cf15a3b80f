/*
 * Router filter that runs a risk check before letting certain login requests through. process
 * forwards straight to source in three cases: the server config is missing or disables risk, the
 * path is not in TYPE_MAP, or the provider is DEFAULT. Otherwise it fetches risk info for the
 * request and may run a JiYan challenge. It then either forwards the request or returns the
 * failure to Unity under the same path.
 */
package com.beltador.gamelib.router.filters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.talrarex.router.filter.RouterFilter;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 风控拦截器
 */
public class RiskFilter extends RouterFilter {

    /**
     * Risk type codes, sent as the first argument of riskInfo.
     */
    public static final int RISK_REGISTER = 1;
    public static final int RISK_LOGIN = 2;

    /**
     * Empty result substituted when the risk query fails, so the chain continues instead of ending
     * in an error.
     */
    private static final RiskResult RISK_PASS = new RiskResult();

    /**
     * Maps a route path to its risk type; only the two password-login paths are listed, both as
     * RISK_LOGIN.
     */
    private static final Map<String, Integer> TYPE_MAP;
    static {
        Map<String, Integer> typeMap = new HashMap<>();
        typeMap.put("papersdk://api/account/youth/passwordlogin", RISK_LOGIN);
        typeMap.put("papersdk://api/account/passwordlogin", RISK_LOGIN);

        TYPE_MAP = Collections.unmodifiableMap(typeMap);
    }

    @Override
    public void process(String path, String jsonRequest) {
        ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        // Both getRiskCheck and getRiskControl must be non-zero for the check to run.
        if (null == serverConfig || 0 == serverConfig.getRiskCheck()
                || 0 == serverConfig.getRiskControl()) {
            source.process(path, jsonRequest);
            return;
        }
        final Integer type = TYPE_MAP.get(path);
        final RiskControl.Provider provider =
                RiskControl.Provider.ofServerConfig();
        if (null == type || RiskControl.Provider.DEFAULT == provider) {
            source.process(path, jsonRequest);
            return;
        }

        final JSONObject params = JSON.parseObject(jsonRequest);
        // The control lookup and the riskInfo call run inside the chain, so they execute on the io
        // scheduler set below.
        Flowable.just(RiskControl.getInstance(provider))
                .flatMap(control -> {
                    String extraJson = control.getExtraJson();
                    String riskToken = control.getRiskToken();
                    return RetrofitClient.create(UserApi.class)
                            .riskInfo(type,
                                    riskToken,
                                    params.getString("account"),
                                    params.getString("phone"),
                                    extraJson);
                })
                .onErrorReturnItem(RISK_PASS)
                .toObservable()
                .flatMap(result -> {
                    // An error result is passed along unchanged and ends up sent to Unity.
                    if (Results.isError(result)) {
                        return Observable.just(result);
                    } else if (0 != result.getHandle()) {
                        // JiYan
                        JiYanObservable.Builder builder =
                                JiYanObservable.builder(DALREMEX.getInstance().getActivity());
                        // For a non-zero handle, the challenge is configured from the original
                        // request JSON with handle 1, and its observable's result replaces the
                        // risk result.
                        JiYanUtil.setParameters(builder, jsonRequest);
                        builder.setHandle(1);
                        return builder.build();
                    } else {
                        return Observable.just(Results.success());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a success result forwards the request; any other result, including a
                    // failed challenge, goes back to Unity, and errors thrown downstream are
                    // wrapped by defaultError.
                    if (Results.isSuccess(result)) {
                        source.process(path, jsonRequest);
                    } else {
                        DALREMEX.getInstance().sendCB2Unity(path, result);
                    }
                }, e -> DALREMEX.getInstance().sendCB2Unity(path, Results.defaultError(e)));
    }

}
