/*
 * Holds a server reply to an account check: two boolean flags on top of the status fields
 * inherited from BaseSvrResult.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountDetectResult extends BaseSvrResult {

    /**
     * Fastjson reads and writes this field under the JSON key issetpass.
     */
    @JSONField(name = "issetpass")
    public boolean isSetPass; //是否设置密码
    public boolean exists; //账号是否存在

    public boolean getIsSetPass() {
        return isSetPass;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsSetPass(Boolean isSetPass) {
        this.isSetPass = isSetPass;
    }
}
