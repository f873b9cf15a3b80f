/*
 * Server reply that adds adult, age, faceverifypass, realid and realname to the fields of
 * BaseSvrResult, each exposed through a plain getter and setter.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class QueryRNResult extends BaseSvrResult {

    /**
     * A primitive boolean, so it reads false when the key is absent.
     */
    public boolean adult;
    /**
     * A primitive int, so a missing age reads as 0 rather than null.
     */
    public int age;
    /**
     * Kept as an int, not a boolean, so any value the server sends is stored as it is.
     */
    public int faceverifypass;
    public String realid;
    public String realname;

    public int getAge() {
        return age;
    }
    public int getFaceverifypass() {
        return faceverifypass;
    }
    public String getRealid() {
        return realid;
    }
    public String getRealname() {
        return realname;
    }
    public boolean isAdult() {
        return adult;
    }
    public void setAdult(boolean adult) {
        this.adult = adult;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public void setFaceverifypass(int faceverifypass) {
        this.faceverifypass = faceverifypass;
    }
    public void setRealid(String realid) {
        this.realid = realid;
    }
    public void setRealname(String realname) {
        this.realname = realname;
    }


}
