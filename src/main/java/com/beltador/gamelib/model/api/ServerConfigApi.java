/*
 * Retrofit declarations of the server config fetch.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.ConfigResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;

/**
 * Both methods call the same path: getConfig parses the reply into ConfigResult, while
 * getOriginConfig keeps the raw body, because FastJsonConverter returns a String response
 * unparsed.
 */
public interface ServerConfigApi {

    /**
     * 获取sdk服务端配置
     */
    @GET("/v1/sdkconfig")
    Flowable<ConfigResult> getConfig();

    /**
     * 获取sdk服务端配置（原始json）
     */
    @GET("/v1/sdkconfig")
    Flowable<String> getOriginConfig();
}
