/*
 * Adds three string identifiers from the init response to the code-and-message result;
 * stableAdplatId carries an explicit fastjson name equal to its own, fixing the JSON key at that
 * spelling.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;

public class InitResult extends BaseResult {
  private String platId;

  @JSONField(name = "stableAdplatId")
  private String stableAdplatId;

  private String subId;

  public String getPlatId() {
    return platId;
  }

  public String getStableAdplatId() {
    return stableAdplatId;
  }

  public String getSubId() {
    return subId;
  }

  public void setPlatId(String platId) {
    this.platId = platId;
  }

  public void setStableAdplatId(String stableAdplatId) {
    this.stableAdplatId = stableAdplatId;
  }

  public void setSubId(String subId) {
    this.subId = subId;
  }
}
