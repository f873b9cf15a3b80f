/*
 * Adds a handle value and a riskToken string to BaseResult.
 */
package com.beltador.gamelib.model.bean.result;

public class RiskResult extends BaseResult {
    public int handle;
    /**
     * transient keeps riskToken out of Java serialization, so it must be set again after that.
     */
    public transient String riskToken;

    public int getHandle() {
        return handle;
    }

    public String getRiskToken() {
        return riskToken;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }
}
