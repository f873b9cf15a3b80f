/*
 * Gates a fixed set of API routes on the response to the init route. Before routing, an init call
 * clears the stored response; after routing, intercept parses the init content into initResult
 * and, if it succeeded or carries code NO_GOOGLRPLAY, records the static success flag and time. A
 * later call to any route in dependApis passes through initializeCheck. That check lets the route
 * through only when the stored response passed. Otherwise it sends an error callback with code -14
 * through DALREMEX.sendCB2Unity. Other routes fall through to the NoneInterceptor defaults.
 */
package com.beltador.gamelib.router.interceptor;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.utils.Results;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DependsInitInterceptor extends NoneInterceptor {

    /**
     * Static and volatile, so every instance and thread sees one flag; it is only ever set to true
     * here and is not reset when a later init fails.
     */
    public static volatile boolean initSuccess;

    public static volatile long initSuccessTimeMillis;

    public static long getInitSuccessTimeMillis() {
        return initSuccessTimeMillis;
    }

    public static final int NO_GOOGLRPLAY = -101;

    /**
     * Per-instance copy of the latest init response, which initializeCheck reads for dependent
     * routes.
     */
    public volatile BaseResult initResult;
    public volatile String initContent;

    public final String[] dependApis = {"papersdk://api/account/login",
                                        "papersdk://api/account/youth/login",
                                        "papersdk://api/account/youth/phone/automatic/check",
                                        "papersdk://api/account/youth/phone/automatic/login",
                                        "papersdk://api/account/logout",
                                        "papersdk://api/game/exit",
                                        "papersdk://api/share",
                                        "papersdk://api/track",
                                        "papersdk://api/pay/buy",
                                        "papersdk://api/pay/productinfo"
                                        };
    public final static String INIT = "papersdk://api/game/init";
    /**
     * Lookup set built from dependApis at construction, so shouldCheckInitDepends is a
     * constant-time membership test.
     */
    public final Set<String> apiSet = new HashSet<>(Arrays.asList(dependApis));

    public DependsInitInterceptor() {
        super();
    }

    @Override
    public boolean intercept(String route, String content) {
        if (INIT.equals(route)) {
            this.initResult = JSON.parseObject(content, BaseResult.class);
            this.initContent = content;
            // Code -101 (NO_GOOGLRPLAY) counts as success for the static flag as well, matching
            // the bypass in initializeCheck.
            if (Results.isSuccess(initResult) || Results.hasSameCode(initResult, NO_GOOGLRPLAY)) {
                DependsInitInterceptor.initSuccessTimeMillis = System.currentTimeMillis();
                DependsInitInterceptor.initSuccess = true;
            }
        }
        return super.intercept(route, content);
    }

    @Override
    public boolean interceptBeforeRoute(String route, String content) {
        if (INIT.equals(route)) {
            // A new init call discards the previous response, so dependent routes are judged only
            // on the response to this call once intercept stores it.
            this.initResult = null;
            this.initContent = null;
            return super.interceptBeforeRoute(route, content);
        }
        // The content argument is ignored; only membership of the route in apiSet decides whether
        // the check runs.
        boolean shouldCheckInitDepends = shouldCheckInitDepends(route, content);
        if (shouldCheckInitDepends) {
            return initializeCheck(route);
        } else {
            return super.interceptBeforeRoute(route, content);
        }
    }

    private boolean shouldCheckInitDepends(String route, String content) {
        boolean contains = apiSet.contains(route);
        if (contains) return true;
        return false;
    }

    private boolean initializeCheck(String route) {
        // A stored success or a stored NO_GOOGLRPLAY code lets the route proceed (false); anything
        // else builds an error result with code -14.
        if (Results.isSuccess(initResult)) return false;
        if (Results.getRet(initResult) == NO_GOOGLRPLAY) return false;
        BaseResult result = new BaseResult();
        if (initResult == null) {
            // No response is stored, either because init was never routed or a new init has not
            // yet returned; the message says init was not called.
            Results.error(result, -14, "未调用初始化接口");
        } else {
            // Otherwise the failing init response itself, serialized to JSON, becomes the error
            // message.
            Results.error(result, -14, JSON.toJSONString(initResult));
        }
        CallBackEntity cb = new CallBackEntity();
        cb.setUrl(route);
        cb.setContent(JSON.toJSONString(result));
        // The error is wrapped with the requested route as its URL so the caller gets a reply
        // keyed to that route, and true is returned after sending.
        DALREMEX.getInstance().sendCB2Unity(JSON.toJSONString(cb));
        return true;
    }

    public static boolean isInitSuccess() {
        return DependsInitInterceptor.initSuccess;
    }
}
