/*
 * Holds the order details a server returns. Fastjson maps each snake_case or differently cased
 * JSON key to a camelCase field through @JSONField. The values are kept as strings with no parsing
 * or validation. sign and timestamp have no annotation, so their JSON keys match the field names.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderInfo {

    @JSONField(name = "access_token")
    public String accessToken;

    @JSONField(name = "accnt_id")
    public String accntId;

    /**
     * The JSON key keeps the capital ID spelling, and the field uses Id.
     */
    @JSONField(name = "channelOrderID")
    public String channelOrderId;

    @JSONField(name = "order_extra")
    public String orderExtra;

    @JSONField(name = "order_id")
    public String orderId;

    public String sign;

    /**
     * Here timestamp is a String, unlike the long timestamp in BaseSvrResult, so it is kept
     * exactly as sent.
     */
    public String timestamp;

    /**
     * The JSON key notify_url is mapped to a field named payNotifyUrl, so its getter and setter
     * use that name.
     */
    @JSONField(name = "notify_url")
    public String payNotifyUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccntId() {
        return accntId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccntId(String accntId) {
        this.accntId = accntId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
