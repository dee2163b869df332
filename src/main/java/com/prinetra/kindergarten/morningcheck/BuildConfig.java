package com.prinetra.kindergarten.morningcheck;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.morningcheck";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String UMENG_KEY = "YOUR_UMENG_KEY";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String PUSH_KEY = "YOUR_PUSH_KEY";
  public static final String PUSH_SECRET = "YOUR_PUSH_SECRET";
  public static final String QQ_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
  public static final String QQ_SHARE_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_SHARE_KEY = "YOUR_QQ_APP_KEY";
  public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
  public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_SECRET = "YOUR_WX_APP_SECRET";
  public static final String WX_PAY_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_PAY_SECRET = "YOUR_WX_APP_SECRET";
  public static final Integer SDK_LEVEL = 1;
  public static final Boolean ENABLE_LOG = false;
}
