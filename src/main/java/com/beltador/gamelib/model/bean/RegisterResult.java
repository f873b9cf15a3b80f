/*
 * Server reply carrying nid as a boxed Long, which stays null until set.
 */
package com.beltador.gamelib.model.bean;

public class RegisterResult extends BaseSvrResult{

    public Long nid;

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }
}
