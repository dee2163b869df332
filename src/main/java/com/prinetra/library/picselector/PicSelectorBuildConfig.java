/*
 * Holds fixed build metadata as static final constants, which the Java compiler inlines wherever
 * they are read.
 */
package com.prinetra.library.picselector;

public final class PicSelectorBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.library.picselector";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
