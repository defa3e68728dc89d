package com.privotec.ttplugins.tt_plugins_share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  @Deprecated
  public static final String APPLICATION_ID = "com.privotec.ttplugins.tt_plugins_share";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.0.0.27";
  public static final String LIBRARY_PACKAGE_NAME = "com.privotec.ttplugins.tt_plugins_share";
  public static final String TT_PLUGINS_VERSION = "0.0.0.0.1750";
}
