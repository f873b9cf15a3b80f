package com.beltador.oversea;

/**
 * One Play Billing purchase: the SDK order id travels as the obfuscated profile id, the role id as the account id.
 */
public class UPayParams {
    private String orderId;
    private String productId;
    private String roleId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
