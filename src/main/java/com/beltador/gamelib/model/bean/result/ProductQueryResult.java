/*
 * Holds the product query answer: the list of products found plus the requestId the game sent, so
 * the game can pair this answer with its query, with status from BaseResult.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.ProductDetail;

import java.util.List;

/**
 * Answer of api/pay/productinfo: the products found, and the game's requestId echoed back.
 */
public class ProductQueryResult extends BaseResult {

    private String requestId;
    private List<ProductDetail> data;

    public List<ProductDetail> getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setData(List<ProductDetail> data) {
        this.data = data;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
