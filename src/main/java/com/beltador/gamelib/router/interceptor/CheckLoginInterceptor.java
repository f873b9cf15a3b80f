/*
 * Intercepts the listed login routes and checks the login result against the anti-addiction
 * service before passing it to the route registered through setInterception. If there is no
 * registered remote route the route passes through, and if anti-addiction is closed in
 * ServerConfig the data is forwarded unchanged. Otherwise the result is converted to an
 * AntiAddictionResult. An error is sent back at once; if not, the youth login query runs on an io
 * thread and its outcome is merged into the result, which is delivered through sendCB2Unity on the
 * main thread.
 */
package com.beltador.gamelib.router.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

public class CheckLoginInterceptor extends MapInterceptor {

    /**
     * The only routes this interceptor acts on or accepts registrations for.
     */
    private static final HashSet<String> login_routers = new HashSet<>();

    static {
        login_routers.add("papersdk://api/account/youth/phone/automatic/login");
        login_routers.add("papersdk://api/account/login");
        login_routers.add("papersdk://api/account/passwordlogin");
    }

    public static void checkLogin(String remoteRoute, String data) {
        // Parses the raw login JSON and delegates to the object overload.
        checkLogin(remoteRoute, JSON.parseObject(data, AntiAddictionResult.class));
    }

    public static void onError(String route, int ret, String msg) {
        onError(route, Results.toJson(ret, msg));
    }

    public static void onSuccess(String remoteRoute, String data) {
        DALREMEX.getInstance().sendCB2Unity(remoteRoute, data);
    }

    @Override
    public boolean intercept(String route, String data) {

        if (!login_routers.contains(route)) return false;

        // Takes the remote route registered for this login route; null means nothing was
        // registered, so the call is not intercepted.
        String remoteRoute = remove(route);
        if (remoteRoute == null) return false;

        boolean check = !ServerConfig.isAntiAddictionClosed();

        PGLog.d(String.format(
                "intercept %s --> %s, check login: %s",
                route, remoteRoute, check
        ));

        if (check) checkLogin(remoteRoute, data);
        else onSuccess(remoteRoute, data);

        return true;
    }

    @Override
    public void setInterception(String key, String remoteRoute, String pkg) {
        // Registrations for routes outside login_routers are ignored.
        if (login_routers.contains(key))
            super.setInterception(key, remoteRoute, pkg);
    }

    /**
     * 登录验证防沉迷接口
     */
    public static void checkLogin(String remoteRoute, AuthLoginResult loginData) {
        // A JSON round trip converts any other AuthLoginResult subtype into an
        // AntiAddictionResult.
        AntiAddictionResult resource = loginData instanceof AntiAddictionResult ?
                (AntiAddictionResult) loginData : JSON.parseObject(JSON.toJSONString(loginData), AntiAddictionResult.class);
        if (Results.isError(resource)) {
            // The extra field is forwarded with the error only when it is non-empty.
            if (!TextUtils.isEmpty(resource.getExtra()))
                onError(remoteRoute, Results.toJson(Results.getRet(resource),
                        Results.getMsg(resource), "extra", resource.getExtra()));
            else
                onError(remoteRoute, Results.getRet(resource), Results.getMsg(resource));
            return;
        }

        RetrofitClient.create(YouthApi.class)
                .checkLogin(resource.getNid(), resource.getToken(), DALREMEX.getInstance().getAssembledRegion(),
                        DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()), DALREMEX.getInstance().getRegion())
                .onErrorReturn(throwable -> (YouthResult) Results.error(new YouthResult(), throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(youthResult -> {
                    // Any error other than code -1 gets its message replaced with a fixed text.
                    // The result is still merged into the resource rather than sent as an error.
                    if (Results.isError(youthResult) && !Results.hasSameCode(youthResult, -1))
                        youthResult.setMsg("防沉迷信息拉取错误");

                    resource.setIsguest(youthResult.getIsGuest());
                    resource.setYouthMsg(youthResult.export());
                    // Both branches report success; the non-adult branch also stores the login
                    // data in PCUser and clears the pending-logout flag first.
                    if (youthResult.isAdult()) {
                        onSuccess(remoteRoute, JSON.toJSONString(resource));
                    } else {
                        PCUser.getInstance().setAuthLoginData(resource);
                        GameUtil.setOnThePointOfLogout(false);
                        onSuccess(remoteRoute, JSON.toJSONString(resource));
                    }
                });

    }

    public static void onError(String remoteRoute, String data) {
        DALREMEX.getInstance().sendCB2Unity(remoteRoute, data);
    }


}
