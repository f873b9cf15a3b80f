/*
 * Server reply to a token refresh that carries access_token, expired_in and roleid, on top of
 * BaseSvrResult.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class RefreshTokenResult extends BaseSvrResult {

    public String access_token;
    /**
     * A primitive long, so it is 0 when the reply omits it.
     */
    public long expired_in;
    /**
     * An Integer rather than an int, so a missing roleid stays null and must be checked before
     * unboxing.
     */
    public Integer roleid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }
}
