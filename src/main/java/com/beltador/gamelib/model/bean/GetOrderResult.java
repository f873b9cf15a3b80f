/*
 * Server reply wrapping an OrderInfo object in orderinfo, which is null until set.
 */
package com.beltador.gamelib.model.bean;

public class GetOrderResult extends BaseSvrResult {

    public OrderInfo orderinfo;

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }
}
