/*
 * Build-time settings for this module: debug flag, application id, build type and flavor, version
 * code and name, and key fields for the SDK, QQ, Weibo, sharing and WeChat login and pay.
 */
package com.prinetra.kindergarten.component_teacher_exhort;

public final class ExhortBuildConfig {
  /**
   * Every primitive and String field here is a compile-time constant, so callers hold a copy and
   * must be rebuilt when a value changes.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.component_teacher_exhort";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String SDK_APP_KEY = "YOUR_SDK_APP_KEY";
  public static final String SDK_APP_GUID = "YOUR_SDK_APP_GUID";
  public static final String SDK_CHANNEL_KEY = "YOUR_SDK_CHANNEL_KEY";
  public static final String SDK_SIGN_KEY = "YOUR_SDK_SIGN_KEY";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String QQ_SHARE_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_SHARE_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
  public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String WECHAT_PAY_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_PAY_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  /**
   * A boxed Integer is not a compile-time constant, so unlike the fields above it is read from
   * this class at run time.
   */
  public static final Integer DATA_VERSION = 1;
  /**
   * Also boxed, so read it with booleanValue or equals; it holds Boolean.FALSE, never null, so
   * unboxing cannot throw.
   */
  public static final Boolean CRASH_REPORT_ENABLED = Boolean.FALSE;
}
