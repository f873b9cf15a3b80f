/*
 * Result carrying an integer code and a message. The success factories use code 0, error(msg) uses
 * -1, and error(ret, msg) takes any code. toJson passes the object and any extra arguments to
 * Results.toJson.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;

public class BaseResult implements Result {

  private int ret;
  /**
   * Empty default so a result built by the no-argument constructor starts with a non-null message.
   */
  private String msg = "";

  public BaseResult() {
  }

  public static BaseResult error(String msg) {
    return error(-1, msg);
  }

  public static BaseResult success(String msg) {
    return new BaseResult(0, msg);
  }

  public String getMsg() {
    return msg;
  }

  public int getRet() {
    return ret;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  public String toJson(Object... args) {
    return Results.toJson(this, args);
  }

  public static BaseResult error(int ret, String msg) {
    return new BaseResult(ret, msg);
  }

  public static BaseResult success() {
    return success("");
  }

  public BaseResult(int ret, String msg) {
    this.ret = ret;
    this.msg = msg;
  }
}
