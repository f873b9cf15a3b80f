/*
 * Sets out what a pay plugin must answer, from querying products and building a charge to
 * reporting what happened to an order.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

/**
 * Pay plugin contract. AbsPay gives a default reply for each method.
 */
public interface IPay extends IPlugin {

    void orderComplete(String params);

    /**
     * Answers later through the callback instead of returning a value.
     */
    void getUnionChannelParams(PayData payData, ICallbackWithStr callback);

    void pay(ChargeEntity chargeEntity);

    void payUI(PayData data);

    void createOrderFailed(int codeId, String msg);

    void queryProducts(ProductData data);

    /**
     * Unlike the other methods, this one answers synchronously with a String.
     */
    String getChargeType(PayData payData);
}
