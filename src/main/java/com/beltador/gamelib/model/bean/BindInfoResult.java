/*
 * Server reply carrying a list of BindInfo entries in bindlist; the list is null until set.
 */
package com.beltador.gamelib.model.bean;

import java.util.List;

public class BindInfoResult extends BaseSvrResult {

    public List<BindInfo> bindlist;

    public List<BindInfo> getBindlist() {
        return bindlist;
    }

    public void setBindlist(List<BindInfo> bindlist) {
        this.bindlist = bindlist;
    }
}
