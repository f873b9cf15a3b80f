package com.beltador.gamelib.model.bean;

/**
 * Reply of the trade status query for one order.
 */
public class OrderStatus extends BaseSvrResult {

    public String orderId;
    public int status;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
