/*
 * Static entry points that forward login and purchase events to ad analytics. Login events,
 * whether from a login result or a custom event map, become a one-entry nid map handed to every
 * registered IAnalyticsAspect. purchase reads currency and amount from the event JSON, resolves
 * the current nid and token, and posts them with a device and game parameter map to the purchase
 * server, reporting through PurchaseCallback. setNid and setToken fill static fallbacks used when
 * the user service yields no value.
 */
package com.dalmeto.ad.analytics.common.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.concurrent.SDKExecutorSupplier;
import com.beltador.compat.util.MainThreadUtil;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.GameUtil;
import com.dalmeto.ad.analytics.common.api.protocol.IAnalyticsAspect;
import com.dalmeto.ad.analytics.common.core.network.PurchaseServerApi;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsConstants;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsLog;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsUtils;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.compat.tlog.TLogApi;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.sdk.base.utils.AppUtil;
import com.dalmeto.sdk.base.utils.ParseTypeUtils;
import com.dalmeto.sdk.core.XInterfaceManager;
import com.dalmeto.sdk.core.XServiceManager;
import com.dalmeto.user.api.IUserInfoService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横切面逻辑
 */

public class AnalyticsAspect {
    /**
     * Source-retention marker for the int media codes below; it is not kept at run time and adds
     * no runtime check of the value passed to purchase.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaCode {
    }

    /**
     * Media codes sent as the "media" parameter of a purchase request.
     */
    public static final int TENCENT = 1;
    public static final int APPLOG = 2;
    public static final int BAIDU = 18;

    private static final int SUCCESS_STATUS = 0;

    /**
     * Shared source of request id, session id, device ids and channel values for purchase
     * parameters, built with the background-task executor.
     */
    private static final TLogApi api = TLogCompat.getApi(SDKExecutorSupplier.getInstance().forBackgroundTasks());

    public static void login(BaseResult<? extends LoginResult> loginResult) {

        // Work is posted to the main thread, so aspects receive loginSuccess there and after login
        // returns; a null result or any code other than 0 sends nothing.
        MainThreadUtil.post(() -> {
            if (loginResult != null && loginResult.getCode() == SUCCESS_STATUS) {

                LoginResult result = loginResult.getData();
                AnalyticsLog.i("login success:" + result.getNid());
                Map<String, Object> params = new HashMap<>();
                params.put("nid", result.getNid());
                List<IAnalyticsAspect> analyticsImpl = XInterfaceManager.getInstances(IAnalyticsAspect.class);
                if (!analyticsImpl.isEmpty()) {
                    for (IAnalyticsAspect analytics : analyticsImpl) {
                        analytics.loginSuccess(params);
                    }
                }
            }

        });
    }

    /**
     * 自定义事件上报, 只处理类型为登录、注册的
     *
     * @param eventMap
     */
    public static void loginForCustom(final Map<String, Object> eventMap) {
        // A null or empty map is ignored; otherwise keys are lowercased so "EventStatus",
        // "eventstatus" or "EVENTSTATUS" all match, and a map without that key throws
        // IllegalArgumentException.
        if (AnalyticsUtils.isEmpty(eventMap)) return;
        final String EVENT_STATUS = "EventStatus".toLowerCase();
        Map<String, Object> temp = AnalyticsUtils.convertKeyToLowerCase(eventMap);
        AnalyticsUtils.requireKeyNonNull(temp, EVENT_STATUS);

        // String.valueOf lets both the number 1 and the string "1" select register, and 2 or "2"
        // select login; any other status sends nothing.
        String status = String.valueOf(temp.get(EVENT_STATUS));
        if (AnalyticsConstants.EVENT_STATUS_REGISTER.equals(status) || AnalyticsConstants.EVENT_STATUS_LOGIN.equals(status)) {
            String openID;
            String VOPEN_ID = "VopenID".toLowerCase();
            // A vopenid that is empty or the text "null" (what String.valueOf gives for a null
            // value) falls back to the current PCUser nid, as does a missing key.
            if (temp.containsKey(VOPEN_ID)) {//游戏的nid
                openID = String.valueOf(temp.get(VOPEN_ID));
                if (TextUtils.isEmpty(openID) || "null".equals(openID)) {
                    openID = PCUser.getInstance().getNid();
                }
            } else openID = PCUser.getInstance().getNid();
            Map<String, Object> params = new HashMap<>();
            params.put(AnalyticsConstants.NID, openID);
            List<IAnalyticsAspect> analyticsImpl = XInterfaceManager.getInstances(IAnalyticsAspect.class);
            if (!analyticsImpl.isEmpty()) {
                for (IAnalyticsAspect analytics : analyticsImpl) {
                    analytics.loginSuccess(params);
                }
            }
        }
    }

    /**
     * getFloat throws IllegalArgumentException before any request is made when the amount key is
     * missing or null; the nid and token go in the URL map and are left out if empty.
     */
    public static void purchase(JSONObject eventValue, @MediaCode int mediaCode, PurchaseCallback callback) {
        String currency = ParseTypeUtils.getString(eventValue, AnalyticsConstants.CURRENCY);
        float amount = AnalyticsUtils.getFloat(eventValue, AnalyticsConstants.AMOUNT);
        Map<String, Object> urlMap = new HashMap<>();
        putParameter(urlMap, AnalyticsConstants.NID, getNid());
        putParameter(urlMap, "token", getToken());


        // Request parameters built here always carry status 0.
        SimpleRequestPoster.commit(RetrofitClient.create(PurchaseServerApi.class)
                        .getCallback(urlMap, getParameters(mediaCode, currency, amount, 0)),
                result -> {
                    // A successful reply whose callback flag is false is only logged, so the
                    // callback gets neither onSuccess nor onError; failures report the server's
                    // ret and msg, and transport errors report -1 with the exception message.
                    if (result.isSuccess() && !result.isCallback()) {
                        AnalyticsLog.i("isCallback=false");
                        return;
                    }
                    if (result.isSuccess()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result.getRet(), result.getMsg());
                    }
                },
                throwable -> {
                    AnalyticsLog.e("", throwable);
                    callback.onError(-1, throwable.getMessage());
                });
    }

    /**
     * Fallbacks for getNid and getToken, changed only by setNid and setToken and only with
     * non-empty values.
     */
    private static String sNid = "";
    private static String sToken = "";

    /**
     * Only media is added directly as an int, so it is always present; every string value goes
     * through putParameter, so an empty id, a missing game role or an empty version simply leaves
     * its key out.
     */
    private static Map<String, Object> getParameters(int mediaCode, String currency, float amount, int status) {
        Map<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("media", mediaCode);
        putParameter(parametersMap, "requestid", api.uuid());
        putParameter(parametersMap, "sessionid", api.sessionId());
        putParameter(parametersMap, "deviceid", api.deviceId2());
        putParameter(parametersMap, "oaid", api.oaid());
        putParameter(parametersMap, "androidid", api.androidId());
        putParameter(parametersMap, "sdkversion", BuildConfig.SDK_VERSION);
        putParameter(parametersMap, "clientversion", AppUtil.getVersionName());
        putParameter(parametersMap, "vgameappid", String.valueOf(DALREMEX.getInstance().getAppId()));
        putParameter(parametersMap, "platid", DALREMEX.getInstance().getChannel());
        putParameter(parametersMap, "subplatid", String.valueOf(api.subPlatId()));
        putParameter(parametersMap, "adplatid", api.channelId());
        putParameter(parametersMap, "packagename", AppUtil.getPackageName());
        putParameter(parametersMap, "vopenid", getNid());
        putParameter(parametersMap, "eventtimestamp", String.valueOf(System.currentTimeMillis()));
        putParameter(parametersMap, "eventtype", "purchase");
        GameData gameData = GameUtil.getInstance().getGameData();
        if (gameData != null) {
            putParameter(parametersMap, "vroleid", gameData.getRoleId());
        }
        putParameter(parametersMap, "currency", currency);
        putParameter(parametersMap, "money", String.valueOf(amount));
        putParameter(parametersMap, "productamount", "1");
        putParameter(parametersMap, "status", String.valueOf(status));
        putParameter(parametersMap, "systemtype", "android");//固定

        return parametersMap;
    }

    /**
     * Skips null as well as empty strings, since TextUtils.isEmpty treats both as empty.
     */
    private static void putParameter(Map<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static void setNid(String nid) {
        if (!TextUtils.isEmpty(nid)) {
            sNid = nid;
        }
    }

    public static void setToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            sToken = token;
        }
    }

    /**
     * 优先从新登录服务获取，异常时取 PCUser，为空时取缓存值
     */
    private static String getNid() {
        // Order: the user service's login info; if that lookup throws, the PCUser nid; if the
        // result is still empty (including when no service is registered or it has no login info),
        // the value cached by setNid.
        String nid = "";
        try {
            IUserInfoService service = XServiceManager.getServiceOrNull(IUserInfoService.class);
            if (service != null) {
                if (service.getLoginInfo() != null) {
                    nid = service.getLoginInfo().getNid();
                }
            }
        } catch (Throwable ignored) {
            nid = PCUser.getInstance().getNid();
        }
        if (TextUtils.isEmpty(nid)) {
            return sNid;
        }
        return nid;
    }

    /**
     * 优先从新登录服务获取，异常时取 PCUser，为空时取缓存值
     */
    private static String getToken() {
        // Same lookup order as getNid, applied to the token and the value cached by setToken.
        String nid = "";
        try {
            IUserInfoService service = XServiceManager.getServiceOrNull(IUserInfoService.class);
            if (service != null) {
                if (service.getLoginInfo() != null) {
                    nid = service.getLoginInfo().getToken();
                }
            }
        } catch (Throwable ignored) {
            nid = PCUser.getInstance().getToken();
        }
        if (TextUtils.isEmpty(nid)) {
            return sToken;
        }
        return nid;
    }

}
