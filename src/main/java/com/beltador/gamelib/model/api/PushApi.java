/*
 * Retrofit declaration of the single push endpoint.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Each map entry becomes a query parameter of the GET, so a key that is left out is simply not
 * sent.
 */
public interface PushApi {

    /**
     * 绑定推送设备号 {nid, token, channel, deviceid, os}
     */
    @GET("/v1/push/binddevice")
    Flowable<BaseSvrResult> bindDeviceId(@QueryMap Map<String, String> params);
}
