/*
 * Holds a request id and two separate SKU string lists, itemSkus and subsSkus. All three stay null
 * until set. The getters return the stored lists themselves, so changes a caller makes to a
 * returned list show up in this object.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductData {

    private List<String> itemSkus;
    @JSONField(name = "requestId")
    private String requestId;
    private List<String> subsSkus;

    public List<String> getItemSkus() {
        return itemSkus;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public List<String> getSubsSkus() {
        return subsSkus;
    }

    public void setItemSkus(List<String> itemSkus) {
        this.itemSkus = itemSkus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubsSkus(List<String> subsSkus) {
        this.subsSkus = subsSkus;
    }
}
