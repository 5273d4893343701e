package org.welnorel.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "org.welnorel.android";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR      = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  public static final String LIBRARY_PACKAGE_NAME = "org.welnorel.android";
  // Field from build type: debug
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
