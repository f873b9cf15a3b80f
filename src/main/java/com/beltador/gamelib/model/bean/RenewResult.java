package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the token renewal; the key "refresh_token" maps to refreshToken.
 */
public class RenewResult extends BaseSvrResult {

    @JSONField(name = "refresh_token")
    public String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
