/*
 * Plain mutable bean with two string fields; both stay null until their setters are called.
 */
package com.dalmeto.bfflogin.api.bean;

/**
 * The signed-in account: its nid and token.
 */
public class LoginResult {
    private String nid;
    private String token;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
