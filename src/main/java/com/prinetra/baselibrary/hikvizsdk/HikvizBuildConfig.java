/*
 * Fixed build constants for this module, describing a release build with debugging turned off.
 */
package com.prinetra.baselibrary.hikvizsdk;

public final class HikvizBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.baselibrary.hikvizsdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "3.2.3";
}
