/*
 * Server reply that returns account, nid and password strings in addition to the BaseSvrResult
 * fields.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.BaseSvrResult;

public class TakeOverCodeUseResult extends BaseSvrResult {

    public String account;
    /**
     * Mapped to the upper-case JSON key NID, while the Java field and its accessors use nid.
     */
    @JSONField(name = "NID")
    public String nid;
    public String password;

    public String getAccount() {
        return account;
    }

    public String getNid() {
        return nid;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
