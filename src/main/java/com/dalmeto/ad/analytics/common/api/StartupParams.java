/*
 * Carries the app keys, IDs and channel that plugins read at startup, built through the nested
 * Builder so callers set only the values they have.
 */
package com.dalmeto.ad.analytics.common.api;

import java.io.Serializable;

public class StartupParams implements Serializable {
  private String appsflyerAppKey;
  private String facebookAppId;
  private String googleClientId;
  private String appLogAppId;
  private String appLogChannel;
  /**
   * Copies each Builder field at construction, so later changes to the Builder do not alter an
   * instance already built; any field never set stays null.
   */
  public StartupParams(Builder builder){
    this.appsflyerAppKey = builder.appsflyerAppKey;
    this.facebookAppId = builder.facebookAppId;
    this.googleClientId = builder.googleClientId;
    this.appLogAppId = builder.appLogAppId;
    this.appLogChannel = builder.appLogChannel;
  }

  public String getAppsflyerAppKey() {
    return appsflyerAppKey;
  }

  public String getFacebookAppId() {
    return facebookAppId;
  }

  public String getGoogleClientId() {
    return googleClientId;
  }


  public String getAppLogAppId() {
    return appLogAppId;
  }

  public String getAppLogChannel() {
    return appLogChannel;
  }

  /**
   * Each setter returns the same Builder so calls can be chained, and build may be called more
   * than once, each time making a new StartupParams from the current values.
   */
  public static class Builder{
    private String appsflyerAppKey;
    private String facebookAppId;
    private String googleClientId;

    private String appLogAppId;
    private String appLogChannel;

    public StartupParams.Builder setAppsflyerAppKey(String appsflyerAppKey) {
      this.appsflyerAppKey = appsflyerAppKey;
      return this;
    }

    public Builder setFacebookAppId(String facebookAppId) {
      this.facebookAppId = facebookAppId;
      return this;
    }

    public Builder setGoogleClientId(String googleClientId) {
      this.googleClientId = googleClientId;
      return this;
    }

    public Builder setAppLogAppId(String appLogAppId) {
      this.appLogAppId = appLogAppId;
      return this;
    }

    public Builder setAppLogChannel(String appLogChannel) {
      this.appLogChannel = appLogChannel;
      return this;
    }
    public StartupParams build(){
      return new StartupParams(this);
    }
  }
}
