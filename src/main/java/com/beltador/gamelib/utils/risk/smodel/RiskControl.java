/*
 * Picks a risk-control provider by numeric type and returns its singleton: type 1 gives
 * AliRiskControl, type 2 gives SmRiskControl, and any other value falls back to one shared base
 * instance. That base instance has an empty provider token, null extra data, a reported risk
 * environment and a no-op init. initRiskControls reads the type from the server config and
 * initializes the chosen provider, skipping the default one. Subclasses override the token, extra,
 * environment and init hooks.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Map;

public class RiskControl {
    private static final RiskControl instance = new RiskControl(Provider.DEFAULT);

    public static RiskControl getInstance(int type) {
        return getInstance(Provider.ofType(type));
    }

    public static RiskControl getInstance(Provider provider) {
        switch (provider) {
            case SM:
                return getSmRiskControl();
            case ALI:
                return getAliRiskControl();
            case DEFAULT:
            default:
                return getDefaultRiskControl();
        }
    }

    public static SmRiskControl getSmRiskControl() {
        return SmRiskControl.getInstance();
    }

    public static AliRiskControl getAliRiskControl() {
        return AliRiskControl.getInstance();
    }

    public static RiskControl getDefaultRiskControl() {
        return instance;
    }

    public static void initRiskControls(Context context) {
        Provider provider = Provider.ofServerConfig();
        if (Provider.DEFAULT == provider) {
            return;
        }
        RiskControl.getInstance(provider).init(context);
    }

    final public Provider provider;

    public RiskControl(Provider provider) {
        if (provider == null) {
            throw new NullPointerException("provider must not null");
        }
        this.provider = provider;
    }

    public int getType() {
        return provider.type;
    }

    public String getProviderToken() {
        return "";
    }

    /**
     * With type 2 and provider token "abc" this gives "2_abc"; the base default gives "0_".
     */
    public String getRiskToken() {
        return getType() + "_" + getProviderToken();
    }

    public Map<String, Object> getExtra() {
        return null;
    }

    public String getExtraJson() {
        Map<String, Object> extra = getExtra();
        // A null extra map yields a null string, not "null" or "{}".
        return extra == null ? null : JSON.toJSONString(extra);
    }

    public boolean hasRiskEnv() {
        return true;
    }

    public void init(Context context) {

    }

    public enum Provider {
        DEFAULT(0), ALI(1), SM(2);
        public final int type;

        Provider(int type) {
            this.type = type;
        }

        /**
         * Linear search over the constants; an unmatched type such as 7 maps to DEFAULT instead of
         * failing.
         */
        public static Provider ofType(int type) {
            for (Provider v : values()) {
                if (v.type == type)
                    return v;
            }
            return DEFAULT;
        }

        public static Provider ofServerConfig() {
            final ServerConfig sc = DALREMEX.getInstance().getServerConfig();
            // With no server config available, DEFAULT is returned, which makes initRiskControls
            // do nothing.
            if (null != sc) {
                return Provider.ofType(sc.getRiskControl());
            }
            return Provider.DEFAULT;
        }
    }
}
