package com.prinetra.kindergarten.component_remake_card_teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.kindergarten.component_remake_card_teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String APP_KEY_ONE = "YOUR_APP_KEY_ONE";
  public static final String APP_SECRET_ONE = "YOUR_APP_SECRET_ONE";
  public static final String APP_KEY_TWO = "YOUR_APP_KEY_TWO";
  public static final String APP_SECRET_TWO = "YOUR_APP_SECRET_TWO";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String QQ_APP_ID_ALT = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY_ALT = "YOUR_QQ_APP_KEY";
  public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
  public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
  public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final String WECHAT_APP_ID_ALT = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET_ALT = "YOUR_WECHAT_APP_SECRET";
  public static final Integer DEFAULT_NUMBER = Integer.valueOf(1);
  public static final Boolean DEFAULT_FLAG = Boolean.FALSE;
}
