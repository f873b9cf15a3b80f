/*
 * Retrofit declarations of the safe account endpoints. Each one is a GET whose parameters all
 * travel in a query map, and Retrofit URL-encodes every key and value.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.SafeAccountInfoResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Every reply is parsed as BaseSvrResult, except the account query, which returns
 * SafeAccountInfoResult with the extra account fields.
 */
public interface SafeAccountApi {

    /**
     * 发送邮箱验证码 {email, country?}
     */
    @GET("/v1/safe/emailcode")
    Flowable<BaseSvrResult> sendMailCode(@QueryMap Map<String, String> params);

    /**
     * 发送手机验证码 {phone, country?}
     */
    @GET("/v1/safe/phonecode")
    Flowable<BaseSvrResult> sendPhoneCode(@QueryMap Map<String, String> params);

    /**
     * Query-map counterpart of sendMailCode, aimed at the email code check path.
     */
    @GET("/v1/safe/emailcodecheck")
    Flowable<BaseSvrResult> checkMailCode(@QueryMap Map<String, String> params);

    /**
     * Phone counterpart of checkMailCode.
     */
    @GET("/v1/safe/phonecodecheck")
    Flowable<BaseSvrResult> checkPhoneCode(@QueryMap Map<String, String> params);

    /**
     * 查询安全账号
     */
    @GET("/v1/safe/info")
    Flowable<SafeAccountInfoResult> getSafeAccount(@QueryMap Map<String, String> params);

    /**
     * 绑定安全账号
     */
    @GET("/v1/safe/bind")
    Flowable<BaseSvrResult> bindSafeAccount(@QueryMap Map<String, String> params);

    /**
     * 凭当前安全账号换绑
     */
    @GET("/v1/safe/rebind")
    Flowable<BaseSvrResult> bindSafeAccountByCurrent(@QueryMap Map<String, String> params);

    /**
     * 凭安全账号重置密码
     */
    @GET("/v1/safe/resetpass")
    Flowable<BaseSvrResult> resetPass(@QueryMap Map<String, String> params);
}
