package com.prinetra.kindergarten.component_growthfile_teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.component_growthfile_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
  public static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
  public static final String ANALYTICS_SECRET = "YOUR_ANALYTICS_SECRET";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String SHARE_QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String SHARE_QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
  public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String SHARE_WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String SHARE_WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final Integer FLAG_INT = Integer.valueOf(1);
  public static final Boolean FLAG_BOOL = Boolean.valueOf(false);
}
