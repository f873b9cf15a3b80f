package com.beltador.gamelib.model.bean;

/**
 * Status carried by every reply: ret 0 means success, any other value an error, msg describes it.
 */
public interface Result {

    int getRet();

    void setRet(int ret);

    String getMsg();

    void setMsg(String msg);
}
