/*
 * Constants for the notice module's build: package name, build type, flavor and version, then keys
 * and ids for crash reporting, push and social sharing. Primitive and String fields are
 * compile-time constants that reading classes copy in, so changing one requires recompiling those
 * classes.
 */
package com.prinetra.kindergarten.component_notice_teacher;

public final class NoticeBuildConfig {
  /**
   * False here, consistent with BUILD_TYPE being release.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.prinetra.kindergarten.component_notice_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  /**
   * VERSION_CODE orders builds as an integer, and VERSION_NAME is the readable version string.
   */
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String BUGLY_APP_ID="YOUR_BUGLY_APP_ID";

  public static final String PUSH_APP_KEY="YOUR_PUSH_APP_KEY";

  public static final String APP_KEY="YOUR_APP_KEY";

  public static final String APP_SECRET="YOUR_APP_SECRET";

  public static final String QQ_APP_ID="YOUR_QQ_APP_ID";

  public static final String QQ_APP_KEY="YOUR_QQ_APP_KEY";

  public static final String QQ_SHARE_APP_ID="YOUR_QQ_APP_ID";

  public static final String QQ_SHARE_APP_KEY="YOUR_QQ_APP_KEY";

  public static final String WEIBO_APP_KEY="YOUR_WEIBO_APP_KEY";

  public static final String WEIBO_APP_SECRET="YOUR_WEIBO_APP_SECRET";

  public static final String SHARE_SITE_URL="http://www.sharesdk.cn";

  public static final String WECHAT_APP_ID="YOUR_WECHAT_APP_ID";

  public static final String WECHAT_APP_SECRET="YOUR_WECHAT_APP_SECRET";

  public static final String WECHAT_SHARE_APP_ID="YOUR_WECHAT_APP_ID";

  public static final String WECHAT_SHARE_APP_SECRET="YOUR_WECHAT_APP_SECRET";

  /**
   * Declared as Integer rather than int, so it is not a compile-time constant and is read at run
   * time.
   */
  public static final Integer SDK_MODE = 1;

  /**
   * Boxed Boolean like SDK_MODE, and false in this build.
   */
  public static final Boolean CRASH_REPORT_ENABLED = false;
}
