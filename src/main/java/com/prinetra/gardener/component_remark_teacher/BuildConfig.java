package com.prinetra.gardener.component_remark_teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.gardener.component_remark_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
  public static final String SHARE_APP_ID = "YOUR_SHARESDK_APP_KEY";
  public static final String SHARE_APP_SECRET = "YOUR_SHARESDK_APP_SECRET";
  public static final String WECHAT_KEY_ONE = "YOUR_SOCIAL_APP_ID";
  public static final String WECHAT_SECRET_ONE = "YOUR_SOCIAL_APP_SECRET";
  public static final String QQ_KEY_ONE = "YOUR_SOCIAL_APP_ID";
  public static final String QQ_SECRET_ONE = "YOUR_SOCIAL_APP_SECRET";
  public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";
  public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String WECHAT_APP_ID_ALT = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET_ALT = "YOUR_WECHAT_APP_SECRET";
  public static final Integer ANDROID_ID_TYPE = 1;
  public static final Boolean DEBUG_FLAG = false;
}
