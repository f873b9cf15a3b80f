/*
 * Reports the outcome of the pay product-info route to analytics and never blocks routing.
 */
package com.beltador.gamelib.router.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.result.ProductQueryResult;

public class SDKRouterTlogInterceptor extends NoneInterceptor {


    @Override
    public boolean intercept(String route, String params) {

        if (TextUtils.equals("papersdk://api/pay/productinfo", route)) {

            ProductQueryResult result = JSON.parseObject(params, ProductQueryResult.class);

            // Only ret -1 (failure, with its message) and 0 (success) are reported; other codes
            // send nothing.
            switch (result.getRet()) {
                case -1:
                    PCAnalyse.getInstance().routerReport(route, "Pay", "fail", result.getMsg(), 0, 0);
                    break;
                case 0:
                    PCAnalyse.getInstance().routerReport(route, "Pay", "success", "", 0, 0);
                    break;
            }

        }

        // Always false, so every route continues unchanged.
        return false;
    }

}
