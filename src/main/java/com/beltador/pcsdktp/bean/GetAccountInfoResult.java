/*
 * Result bean that adds a user name and avatar URL to the fields inherited from BaseResult, with
 * plain getters and setters and no checks.
 */
package com.beltador.pcsdktp.bean;

import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * Answer of papersdk://api/account/userinfo.
 */
public class GetAccountInfoResult extends BaseResult {
    private String userName;
    private String avatarUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
