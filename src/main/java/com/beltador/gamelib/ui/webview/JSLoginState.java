/*
 * Mutable holder for six login-related strings: client id, nid, platform, role id, zone id and
 * token. Each is exposed as a public field with a matching getter and setter.
 */
package com.beltador.gamelib.ui.webview;

public class JSLoginState {

    public String clientId;
    public String nid;
    public String platform;
    public String roleId;
    public String zoneId;
    public String token;

    public String getClientId() {
        return clientId;
    }

    public String getNid() {
        return nid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getToken() {
        return token;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * No setter validates its input, so null or empty values are stored as given.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
