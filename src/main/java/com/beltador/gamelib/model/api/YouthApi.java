/*
 * Retrofit declarations of the youth protection endpoints: the login check and the online duration
 * report.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.result.YouthResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * checkLogin and checkLoginRaw call the same path with the same five query values and differ only
 * in the stream type: an Observable for the first and a Flowable for the second. In
 * reportOnlineDuration, duration is a long and logout is an int, and both are sent as decimal
 * text; for example, logout 1 with duration 300 adds logout=1 and duration=300 to the query.
 */
public interface YouthApi {

    /**
     * 防沉迷登录校验
     *
     * @param region 区域，未设置区域时为渠道
     */
    @GET("/v1/youth/checklogin")
    Observable<YouthResult> checkLogin(@Query("nid") String nid, @Query("token") String token,
                                       @Query("region") String region, @Query("androidid") String androidId,
                                       @Query("realregion") String realRegion);

    /**
     * 防沉迷登录校验，结果原样返回给游戏
     */
    @GET("/v1/youth/checklogin")
    Flowable<YouthResult> checkLoginRaw(@Query("nid") String nid, @Query("token") String token,
                                        @Query("region") String region, @Query("androidid") String androidId,
                                        @Query("realregion") String realRegion);

    /**
     * 在线时长上报
     *
     * @param duration 在线时长
     * @param logout   是否已退出区服
     */
    @GET("/v1/youth/online")
    Flowable<YouthResult> reportOnlineDuration(@Query("nid") String nid, @Query("token") String token,
                                               @Query("region") String region, @Query("zoneid") String zoneId,
                                               @Query("roleid") String roleId, @Query("duration") long duration,
                                               @Query("androidid") String androidId, @Query("logout") int logout,
                                               @Query("realregion") String realRegion);
}
