package com.beltador.gamelib.model.bean;

/**
 * Reply of binding or unbinding a third-party account. account is the guest account the server
 * hands back after an unbind, if any.
 */
public class GuestBindResult extends BaseSvrResult {

    public String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
