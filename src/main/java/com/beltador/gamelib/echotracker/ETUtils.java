package com.beltador.gamelib.echotracker;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;

/**
 * Whether events go to EchoTracker instead of the plain tlog routes.
 */
public class ETUtils {
    /**
     * Follows the server switch; before the server config arrives EchoTracker stays off.
     */
    public static boolean enableEchoTracker() {
        ServerConfig config = DALREMEX.getInstance().getServerConfig();
        return config != null && config.isEchoTrackerEnabled();
    }
}
