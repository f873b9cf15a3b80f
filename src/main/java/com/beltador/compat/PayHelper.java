package com.beltador.compat;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.ResUtils;

/**
 * Pay settings shared by the channel plugins.
 */
public class PayHelper {

    /**
     * Same rule as the pay plugin uses for orders: the server pay env, else the debug mode,
     * chooses between the "sandBoxChargeType" and "chargeType" configs.
     */
    public static String getChargeType() {
        DALREMEX dalremex = DALREMEX.getInstance();
        ServerConfig info = dalremex.getServerConfig();
        String payEnv;
        boolean sandbox;
        if (info != null && (payEnv = info.getPayEnv()) != null) {
            sandbox = "debug".equalsIgnoreCase(payEnv);
        } else {
            sandbox = dalremex.isDebugMode();
        }
        return ResUtils.getStringConfig(dalremex.getApplication(), sandbox ? "sandBoxChargeType" : "chargeType", "not repack");
    }
}
