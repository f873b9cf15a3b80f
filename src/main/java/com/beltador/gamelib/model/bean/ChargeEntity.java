/*
 * Mutable holder for one charge request: the channel parameters and charge type as free-form
 * strings, an OrderInfo, a PayData and a platform string. Each accessor reads or writes its own
 * field with no checks, so any field not set stays null.
 */
package com.beltador.gamelib.model.bean;

public class ChargeEntity {

    private String channelParams;
    private String chargeType;
    private OrderInfo orderInfo;
    /**
     * The getter and setter spell this property paydata in lower case, so bean-based JSON mapping
     * uses the key paydata rather than payData.
     */
    private PayData paydata;
    private String platform;

    public String getChannelParams() {
        return this.channelParams;
    }

    public String getChargeType() {
        return this.chargeType;
    }

    public OrderInfo getOrderInfo() {
        return this.orderInfo;
    }

    public PayData getPaydata() {
        return this.paydata;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setChannelParams(String channelParams) {
        this.channelParams = channelParams;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPaydata(PayData paydata) {
        this.paydata = paydata;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
