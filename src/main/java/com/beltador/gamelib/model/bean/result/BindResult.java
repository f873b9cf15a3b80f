package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Reply of binding a guest to a phone or email account; the bound account gets a new refresh
 * token under the key "refresh_token".
 */
public class BindResult extends BaseSvrResult {

    @JSONField(name = "refresh_token")
    public String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
