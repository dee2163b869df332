/*
 * Holds fixed build settings for this module: a debug flag, the package name, build type, flavor,
 * version, and the keys used by login and sharing services.
 */
package com.prinetra.kindergarten.component_teacher_cc;

public final class AppConfig {
  /**
   * This is a compile-time constant set to false, so code guarded by if (DEBUG) never runs.
   */
  public final static boolean DEBUG = false;
  /**
   * 项目包名
   */
  public final static String APPLICATION_ID = "com.prinetra.kindergarten.component_teacher_cc";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "xtl";
  /**
   * 版本
   */
  public final static int VERSION_CODE = 64;
  /**
   * 版本
   */
  public final static String VERSION_NAME = "2.3.3";
  /**
   * Each _ALT constant is declared separately from its primary, so a change to one leaves the
   * other unchanged.
   */
  public final static String APP_KEY_PRIMARY = "YOUR_APP_KEY";
  public final static String APP_GUID = "YOUR_APP_GUID";
  public final static String APP_TOKEN = "YOUR_APP_TOKEN";
  public final static String APP_SECRET_MD5 = "YOUR_APP_SECRET";
  public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public final static String QQ_APP_ID_ALT = "YOUR_QQ_APP_ID";
  public final static String QQ_APP_KEY_ALT = "YOUR_QQ_APP_KEY";
  public final static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
  public final static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
  public final static String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public final static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public final static String WECHAT_APP_ID_ALT = "YOUR_WECHAT_APP_ID";
  public final static String WECHAT_APP_SECRET_ALT = "YOUR_WECHAT_APP_SECRET";
  /**
   * These are declared as boxed Integer and Boolean, so they are not compile-time constants.
   * Unlike the primitive and String fields above, they are read at run time instead of being
   * inlined into callers.
   */
  public static final Integer PLATFORM_FLAG = 1;
  public static final Boolean DEFAULT_FLAG = false;
}
