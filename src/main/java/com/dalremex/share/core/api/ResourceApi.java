/*
 * Retrofit declaration of the scene entry lookup: a GET on /v1/resource/entry whose JSON answer is
 * bound to MediaControlResponse. Scene code, preview flag, openid, zone, role and platform travel
 * as query parameters, and Retrofit leaves out any one whose value is null.
 */
package com.dalremex.share.core.api;

import com.dalremex.share.core.model.MediaControlResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ResourceApi {

    /**
     * 获取场景对应的媒体投放配置
     */
    @GET("/v1/resource/entry")
    Call<MediaControlResponse> resourceEntry(@Query("scene_code") String sceneCode,
                                             @Query("preview") boolean preview,
                                             @Query("openid") String openId,
                                             @Query("zone_id") String zoneId,
                                             @Query("role_id") String roleId,
                                             @Query("platform") int platform);
}
