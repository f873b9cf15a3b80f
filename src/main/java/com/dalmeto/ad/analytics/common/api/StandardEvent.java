/*
 * Defines the event name strings passed as the event argument of track, covering app start, login,
 * role creation, charge, purchase and order placement.
 */
package com.dalmeto.ad.analytics.common.api;

public interface StandardEvent {
  /**
   * 启动事件
   */
  String APP_START = "appStart";

  /**
   * 注册事件
   */
  String REGISTER = "register";

  /**
   * 登录事件
   */
  String LOGIN = "login";

  /**
   * 创建角色事件
   */
  String CREATE_ROLE = "createRole";

  /**
   * 充值点击事件
   */
  String CHARGE = "charge";

  /**
   * 充值成功事件
   */
  String CHARGE_SUCCESS = "charge_success";

  /**
   * 购买事件
   */
  String PURCHASE = "purchase";

  /**
   * 激活事件
   */
  String ACTIVE = "active";

  /**
   * 下订单
   */
  String ORDER = "order";

  /**
   * 用户登录信息
   */
  String USER_LOGIN_MESSAGE = "userLoginMessage";
}
