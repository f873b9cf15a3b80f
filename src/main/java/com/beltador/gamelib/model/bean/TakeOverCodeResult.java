package com.beltador.gamelib.model.bean;

/**
 * Reply of looking up or creating the takeover code of the logged-in account.
 */
public class TakeOverCodeResult extends BaseSvrResult {

    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
