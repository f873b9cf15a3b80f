package com.dalmeto.ad.analytics.common.api;

/**
 * Platform ids passed to track. ALL (0) targets every platform, and DOUYIN sits at 101 outside the
 * sequence.
 */
public interface PlatformType {
  /**
   * 所有平台
   */
  int ALL = 0;

  /**
   * AppsFlyer平台
   */
  int APPSFLYER = 1;

  /**
   * Facebook平台
   */
  int FACEBOOK = 2;

  /**
   * Google平台
   */
  int FIREBASE = 3;

  /**
   * 热云
   */
  @Deprecated
  int REYUN = 4;

  /**
   * 头条
   */
  int APPLOG = 5;

  /**
   * 腾讯
   */
  int TENCENT = 6;

  /**
   * 百度
   */
  int BAIDU = 7;

  int PAPER = 8;

  /**
   * 抖音营销
   */
  int DOUYIN = 101;
}
