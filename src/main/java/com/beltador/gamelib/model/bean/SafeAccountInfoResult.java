/*
 * Server reply carrying two contact strings, an email and a phone, on top of the shared status
 * fields. Their all-lowercase JSON keys map to camelCase fields.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SafeAccountInfoResult extends BaseSvrResult{

    /**
     * The key safeemail maps to safeEmail, and safephone maps to safePhone below.
     */
    @JSONField(name = "safeemail")
    public String safeEmail;
    @JSONField(name = "safephone")
    public String safePhone;

    public String getSafeEmail() {
        return safeEmail;
    }

    public String getSafePhone() {
        return safePhone;
    }

    public void setSafeEmail(String safeEmail) {
        this.safeEmail = safeEmail;
    }

    public void setSafePhone(String safePhone) {
        this.safePhone = safePhone;
    }
}
