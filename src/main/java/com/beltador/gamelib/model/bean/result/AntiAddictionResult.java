/*
 * Adds one field, read from the youth_msg key, to everything the login result already carries.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.AuthLoginResult;

public class AntiAddictionResult extends AuthLoginResult {

    /**
     * Typed as Object, so callers must check its runtime type before using it.
     */
    @JSONField(name = "youth_msg")
    public Object youthMsg;

    public Object getYouthMsg() {
        return youthMsg;
    }

    public void setYouthMsg(Object youthMsg) {
        this.youthMsg = youthMsg;
    }
}
