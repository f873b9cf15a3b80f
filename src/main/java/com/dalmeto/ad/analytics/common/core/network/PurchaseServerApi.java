/*
 * Retrofit interface that posts a purchase report with urlMap as query parameters and params as a
 * form-encoded body, and emits the server's PurchaseResult through a Flowable.
 */
package com.dalmeto.ad.analytics.common.core.network;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Reports a purchase for ad attribution.
 */
public interface PurchaseServerApi {
    @FormUrlEncoded
    @POST("/v1/ad/purchase/callback")
    Flowable<PurchaseResult> getCallback(@QueryMap Map<String, Object> urlMap, @FieldMap Map<String, Object> params);
}
