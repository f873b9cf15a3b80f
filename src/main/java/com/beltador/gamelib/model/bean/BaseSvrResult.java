/*
 * Base for the server reply classes in this package: it holds the status code, message and time
 * fields they all share. Subclasses add their own payload fields. The Result interface methods for
 * ret and msg are implemented here.
 */
package com.beltador.gamelib.model.bean;

public class BaseSvrResult implements Result {

    public Integer authstatus;
    public String msg;
    /**
     * isSuccess never reads this field; it derives its answer from ret.
     */
    public transient Boolean success;

    public long time;

    public long timestamp;

    /**
     * Starts at -1, so a reply whose ret is never set counts as failed.
     */
    public int ret = -1;

    public Integer getAuthstatus() {
        return authstatus;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public int getRet() {
        return ret;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns true only when ret is 0. With the default ret of -1 it returns false, and it never
     * returns null.
     */
    public Boolean isSuccess() {
        return ret == 0;
    }

    public void setAuthstatus(Integer authstatus) {
        this.authstatus = authstatus;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
