/*
 * Retrofit declarations of the charge and order endpoints. Each method returns a Flowable that
 * sends its request only when it is subscribed.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.OrderStatus;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The limit check and the charge report put their map into the query string, order creation and
 * delivery send theirs as form fields, and the status query takes orderid, nid and token as three
 * separate query values.
 */
public interface ChargeApi {

    /**
     * 充值限额校验
     */
    @GET("/v1/youth/checkcharge")
    Flowable<ChargeResult> checkCharge(@QueryMap Map<String, String> params);

    /**
     * 充值金额上报
     */
    @GET("/v1/youth/reportcharge")
    Flowable<ChargeResult> reportCharge(@QueryMap Map<String, String> params);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("/v1/order/create")
    Flowable<GetOrderResult> getOrder(@FieldMap Map<String, String> params);

    /**
     * 查询订单状态
     */
    @GET("/v1/order/status")
    Flowable<OrderStatus> getTradeStatus(@Query("orderid") String orderId, @Query("nid") String nid, @Query("token") String token);

    /**
     * 通知发货
     */
    @FormUrlEncoded
    @POST("/v1/order/deliver")
    Flowable<BaseSvrResult> deliver(@FieldMap Map<String, String> params);
}
