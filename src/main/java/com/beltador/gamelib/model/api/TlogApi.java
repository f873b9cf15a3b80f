/*
 * Retrofit declarations for sending log text to caller-chosen URLs.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TlogApi {

    /**
     * 上报tlog，body为日志原文
     */
    @POST
    Flowable<BaseSvrResult> sendTlog(@Url String url, @Body String log);

    /**
     * Sends the same request as sendTlog under a different name.
     */
    @POST
    Flowable<BaseSvrResult> post(@Url String url, @Body String log);

    /**
     * Like the two-argument post, but also adds each map entry as a request header.
     */
    @POST
    Flowable<BaseSvrResult> post(@HeaderMap Map<String, String> headers, @Url String url, @Body String log);

    /**
     * 测试环境上报
     */
    @FormUrlEncoded
    @POST
    Flowable<BaseSvrResult> sendTestTlog(@Url String url, @Field("log") String log, @Field("token") String token);
}
