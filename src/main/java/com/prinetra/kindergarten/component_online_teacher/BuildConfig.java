package com.prinetra.kindergarten.component_online_teacher;

public final class BuildConfig {
  public static final boolean DEBUG_FLAG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.component_online_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String ANALYTICS_APP_KEY = "YOUR_ANALYTICS_APP_KEY";
  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
  public static final String BUGLY_ID = "YOUR_BUGLY_ID";
  public static final String BUGLY_KEY = "YOUR_BUGLY_KEY";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
  public static final String QQ_SHARE_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_SHARE_SECRET = "YOUR_QQ_APP_SECRET";
  public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
  public static final String WEIBO_SECRET = "YOUR_WEIBO_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
  public static final String WECHAT_PAY_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_PAY_SECRET = "YOUR_WECHAT_SECRET";
  public static final Integer PLATFORM_FLAG = 1;
  public static final Boolean TRACKING_ENABLED = false;
}
