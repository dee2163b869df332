package com.prinetra.kindergarten;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
  public static final String SHARE_APP_ID = "YOUR_SHARE_APP_ID";
  public static final String SHARE_APP_SECRET = "YOUR_SHARE_APP_SECRET";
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
  public static final Boolean IS_TEST = false;
}
