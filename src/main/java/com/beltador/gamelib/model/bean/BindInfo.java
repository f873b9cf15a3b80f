/*
 * Describes one binding entry with an account type, guest flag, name and platform. Its JSON keys
 * are capitalized, and each @JSONField annotation maps one of them to a lower camel case field.
 * The class adds no logic beyond getters and setters.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BindInfo {

    @JSONField(name = "AccountType")
    public int accountType;
    @JSONField(name = "IsGuest")
    public int isGuest;
    @JSONField(name = "Name")
    public String name;
    @JSONField(name = "Platform")
    public int platform;

    public int getAccountType() {
        return accountType;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

}
