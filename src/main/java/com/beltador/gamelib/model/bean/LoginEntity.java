/*
 * Holds login data with its own ret and msg fields, a token, a user id, extra data and an account
 * type. It does not extend BaseSvrResult, so it has no isSuccess check.
 */
package com.beltador.gamelib.model.bean;

public class LoginEntity {

    public int accountType;
    public String extra;
    public String msg;
    /**
     * A plain int defaulting to 0, unlike BaseSvrResult, whose ret starts at -1.
     */
    public int ret;
    public String token;
    public String userId;

    public int getAccountType() {
        return accountType;
    }

    public String getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
