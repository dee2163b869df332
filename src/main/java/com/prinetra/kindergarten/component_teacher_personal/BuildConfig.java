package com.prinetra.kindergarten.component_teacher_personal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.component_teacher_personal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
  public static final String SMS_APP_KEY = "YOUR_SMS_APP_KEY";
  public static final String ANALYTICS_SECRET = "YOUR_ANALYTICS_SECRET";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String QQ_LOGIN_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_LOGIN_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
  public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String WECHAT_PAY_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_PAY_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final Integer CHANNEL_ID = 1;
  public static final Boolean SHOW_DEBUG_TOAST = false;
}
