package com.zy.wqmt.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zy.wqmt.global";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 867003;
  public static final String VERSION_NAME = "1.4.71.0";
}
