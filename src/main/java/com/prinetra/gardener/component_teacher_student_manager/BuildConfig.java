package com.prinetra.gardener.component_teacher_student_manager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.prinetra.gardener.component_teacher_student_manager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xtl";
    public static final int VERSION_CODE = 64;
    public static final String VERSION_NAME = "2.3.3";

    public static final String BUGLY_ID = "YOUR_BUGLY_ID";
    public static final String DEVICE_GUID = "YOUR_APP_GUID";
    public static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
    public static final String PUSH_SECRET = "YOUR_PUSH_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String QQ_SHARE_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_SHARE_KEY = "YOUR_QQ_APP_KEY";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_SECRET = "YOUR_WEIBO_SECRET";
    public static final String SHARE_SITE_URL = "http://www.sharesdk.cn";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
    public static final String WECHAT_PAY_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_PAY_SECRET = "YOUR_WECHAT_SECRET";
    public static final Integer VERSION_FLAG = 1;
    public static final Boolean IS_OFFLINE = false;
}
