package com.prinetra.gardener.component_teacher_teacher_manager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.gardener.component_teacher_teacher_manager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xtl";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.3.3";
  public static final String APP_TOKEN = "YOUR_APP_TOKEN";
  public static final String PROJECT_UUID = "YOUR_PROJECT_UUID";
  public static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";
  public static final String SIGN_KEY = "YOUR_SIGN_KEY";
  public static final String APP_ID_ONE = "YOUR_APP_ID";
  public static final String APP_SECRET_ONE = "YOUR_APP_SECRET";
  public static final String APP_ID_TWO = "YOUR_APP_ID";
  public static final String APP_SECRET_TWO = "YOUR_APP_SECRET";
  public static final String APP_ID_THREE = "YOUR_APP_ID_THREE";
  public static final String APP_SECRET_THREE = "YOUR_APP_SECRET_THREE";
  public static final String SHARE_HOST = "http://www.sharesdk.cn";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
  public static final String WX_PAY_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_PAY_APP_SECRET = "YOUR_WX_APP_SECRET";
  public static final Integer DEFAULT_LEVEL = 1;
  public static final Boolean ENABLE_FLAG = false;
}
