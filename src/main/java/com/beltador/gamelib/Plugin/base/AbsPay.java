/*
 * Default pay plugin. Each method answers Unity through DALREMEX with a fixed result instead of
 * performing a payment, so subclasses override what they support. orderComplete also logs the
 * order to the analytics plugin. getChargeType is the one method that derives its value from
 * configuration.
 */
package com.beltador.gamelib.Plugin.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;

public abstract class AbsPay implements IPay {

    @Override
    public void orderComplete(String params) {
        // params is expected to be a JSON object string. Its orderId is passed to sendChargeTLog
        // with the fixed values 4 and 0.
        JSONObject json = JSON.parseObject(params);
        PCAnalyse.getInstance().sendChargeTLog(json.getString("orderId"), 4, 0);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/ordercomplete", new BaseResult(0, "Default callback"));
    }

    @Override
    public void getUnionChannelParams(PayData payData, ICallbackWithStr callback) {
        if (callback != null) {
            // The callback receives null, meaning no union-channel parameters; a null callback is
            // skipped.
            callback.callback(null);
        }
    }

    @Override
    public void pay(ChargeEntity chargeEntity) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, "Default callback"));
    }

    @Override
    public void payUI(PayData data) {
        // Unlike pay, which reports 0, payUI reports -1 "not repack" on the same buy URI.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "not repack"));
    }

    @Override
    public void createOrderFailed(int codeId, String msg) {
        // Forwards the caller's code and message unchanged as the buy result.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(codeId, msg));
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        return false;
    }

    @Override
    public void queryProducts(ProductData data) {
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", new BaseResult(-9, "not support"));
    }

    @Override
    public String getChargeType(PayData payData) {
        DALREMEX dalremex = DALREMEX.getInstance();
        boolean isSubPackageDebug;
        ServerConfig info = dalremex.getServerConfig();
        String payEnv;
        // The server config's payEnv takes precedence when present. For example, "DEBUG" selects
        // the sandbox key and "release" selects the normal key even in debug mode. Only when there
        // is no config or no payEnv does isDebugMode decide.
        if (info != null && (payEnv = info.getPayEnv()) != null) {
            isSubPackageDebug = "debug".equalsIgnoreCase(payEnv);
        } else {
            isSubPackageDebug = dalremex.isDebugMode();
        }
        return ResUtils.getStringConfig(dalremex.getActivity(), isSubPackageDebug ? "sandBoxChargeType" : "chargeType", "not repack");
    }

}
