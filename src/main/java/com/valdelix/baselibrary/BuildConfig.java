package com.valdelix.baselibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.valdelix.baselibrary";
  public static final String BUILD_TYPE = "debug";
  // Fields from build type: debug
  /**
   * 编译时间
   */
  public static final long BUILD_DATE = 2404221426L;
}
