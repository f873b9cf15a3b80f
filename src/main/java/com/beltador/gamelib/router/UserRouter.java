/*
 * Routes account requests from the Unity side to the user services. getUserInfo passes the parsed
 * account type to PCUser. loginBindPhone builds a form map and posts it through the UserApi
 * Retrofit client. On success it stores the auth data, reports analytics and hands the path and
 * result to CheckLoginInterceptor.checkLogin. On server or network failure it reports analytics
 * and sends the failure back to Unity under the caller's path.
 */
package com.beltador.gamelib.router;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.router.interceptor.CheckLoginInterceptor;
import com.beltador.gamelib.utils.ParseTypeUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 账号模块路由
 */
public class UserRouter {

    /**
     * 获取用户信息
     * @param params {
     * "accountType": "" // 账号类型
     * }
     */
    public static void getUserInfo(String params){
        JSONObject paramsJson = JSONObject.parseObject(params);
        int accountType = ParseTypeUtils.getInt(paramsJson, "accountType");
        PCUser.getInstance().getUserInfo(accountType);
    }

    /**
     * 登录（绑定）手机号
     *
     * @param path
     * @param params {
     * "extra": "",
     * "accountType": "", // 账号类型
     * "phone": "", // 手机
     * "password": "", // 密码，为空时不传
     * "code":"" // 验证码
     * }
     */
    public static void loginBindPhone(final String path, String params) {
        JSONObject paramsJson = JSONObject.parseObject(params);
        final int accountType = ParseTypeUtils.getInt(paramsJson, "accountType");
        String extra = ParseTypeUtils.getString(paramsJson, "extra");
        String phone = ParseTypeUtils.getString(paramsJson, "phone");
        // Password is the only field read with the extra true flag.
        String password = ParseTypeUtils.getString(paramsJson, "password", true);
        String code = ParseTypeUtils.getString(paramsJson, "code");

        Map<String, Object> paramsMap = new HashMap<>();
        // platform comes from the DALREMEX channel, not from params.
        paramsMap.put("platform", DALREMEX.getInstance().getChannel());
        paramsMap.put("account_type", accountType);
        paramsMap.put("extra", extra);
        paramsMap.put("phone", phone);
        paramsMap.put("code", code);
        // A password key is added only when it is non-empty, so code-only logins send no password
        // at all.
        if (!TextUtils.isEmpty(password)) {
            paramsMap.put("password", password);
        }

        // commit takes a success consumer and an error consumer; path and accountType are final so
        // both callbacks can capture them.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).loginBindPhone(paramsMap), new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult result) throws Exception {
                if (result.isSuccess()) {
                    // On success no callback is sent from here; path and result go on to
                    // checkLogin after the auth data is stored and the event is reported.
                    PCUser.getInstance().setOnlyAuthLoginData(result);
                    // The event name is "Regitser", spelled as the reporting side receives it,
                    // when getIsnew() is 1, and "Login" otherwise; the trailing 4 is passed in all
                    // three reports of this method.
                    PCAnalyse.getInstance().routerReport(1 == result.getIsnew() ? "Regitser" : "Login", "success", "", accountType, 4);

                    CheckLoginInterceptor.checkLogin(path, result);
                } else {
                    // A server-side failure reports the ret code as the reason, and the whole
                    // result is serialized back to Unity.
                    PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(result.getRet()), accountType, 4);
                    DALREMEX.getInstance().sendCB2Unity(path, JSON.toJSONString(result));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network or parsing errors become a BaseResult with ret -1 and the exception
                // message.
                DALREMEX.getInstance().sendCB2Unity(path, new BaseResult(-1, throwable.getMessage()));
                PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), accountType, 4);
            }
        });
    }

}
