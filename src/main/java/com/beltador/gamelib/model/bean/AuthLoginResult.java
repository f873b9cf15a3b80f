/*
 * Holds a login reply from the server, adding token and account fields to the status fields
 * inherited from BaseSvrResult. Each field has a plain getter and setter with no checks. Int
 * fields read as 0 when never set, and object fields read as null.
 */
package com.beltador.gamelib.model.bean;

public class AuthLoginResult extends BaseSvrResult{
    public int accounttype;
    /**
     * The value is kept as a long exactly as set; the class does no time arithmetic with it.
     */
    public long expired_in;
    public String extra;
    /**
     * The guest and new flags are plain ints rather than booleans, so any value set is kept
     * unchanged.
     */
    public int isguest;
    public int isnew;
    public String nid;
    public String phone;
    /**
     * Being volatile, a token written here by one thread is seen by later reads on other threads
     * without locking; no other field in the class has that guarantee.
     */
    public volatile String refresh_token;
    /**
     * A boxed Integer, so unlike the int fields it can stay null when no value was set.
     */
    public Integer roleid;
    public String token;

    public int getAccounttype() {
        return accounttype;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public String getExtra() {
        return extra;
    }

    public int getIsguest() {
        return isguest;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getNid() {
        return nid;
    }

    public String getPhone() {
        return phone;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public String getToken() {
        return token;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
