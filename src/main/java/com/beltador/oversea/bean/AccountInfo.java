/*
 * A mutable bean holding two strings: the account's display name and its avatar location. Both
 * stay null until set, and nothing checks them.
 */
package com.beltador.oversea.bean;

/**
 * Profile of the signed-in third-party account.
 */
public class AccountInfo {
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
