package com.beltador.gamelib;

/**
 * Fields from build type: release
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.beltador.gamelib";
  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.1.6.11";

  public static final int VERSION_CODE = 2010611;
  
  public static final String SDK_VERSION = new String("2.1.6.11");
  public static final int SDK_VERSION_CODE = Integer.valueOf(2010611);

}
