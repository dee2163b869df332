/*
 * Constants for the message module's build: package name, build type, flavor and version, then
 * keys and ids for crash reporting, push and social sharing. The primitive and String fields are
 * compile-time constants, so classes that read them copy the values in and must be recompiled when
 * a value changes.
 */
package com.prinetra.kindergarten.component_msg_teacher;

public final class MsgBuildConfig {
  /**
   * False here, consistent with BUILD_TYPE being release.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.prinetra.kindergarten.component_msg_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  /**
   * VERSION_CODE is the integer that orders builds, and VERSION_NAME is the readable string.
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
   * Boxed Integer rather than int, so unlike the fields above it is not a compile-time constant
   * and is read at run time.
   */
  public static final Integer SDK_MODE = 1;

  /**
   * Boxed Boolean like SDK_MODE, and false in this build.
   */
  public static final Boolean CRASH_REPORT_ENABLED = false;
}
