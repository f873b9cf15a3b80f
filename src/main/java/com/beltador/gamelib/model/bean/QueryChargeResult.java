/*
 * Server reply wrapping a ChargeInfo object in chargeinfo, which is null until set.
 */
package com.beltador.gamelib.model.bean;

public class QueryChargeResult extends BaseSvrResult {

    public ChargeInfo chargeinfo;

    public ChargeInfo getChargeinfo() {
        return chargeinfo;
    }

    public void setChargeinfo(ChargeInfo chargeinfo) {
        this.chargeinfo = chargeinfo;
    }
}
