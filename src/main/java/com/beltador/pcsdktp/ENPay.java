/*
 * Payment plugin that hands purchases and product queries straight to ENSDK's static pay and
 * queryProductInfo methods.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ProductData;

public class ENPay extends AbsPay {
    @Override
    public void pay(ChargeEntity data) {
        ENSDK.pay(data);
    }

    @Override
    public void queryProducts(ProductData data) {
        ENSDK.queryProductInfo(data);
    }

}
