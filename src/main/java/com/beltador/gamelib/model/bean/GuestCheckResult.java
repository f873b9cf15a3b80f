/*
 * Server reply whose is_guest JSON key maps to the isGuest flag, with the standard status fields.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GuestCheckResult extends BaseSvrResult{

    @JSONField(name = "is_guest")
    public boolean isGuest;

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }
}
