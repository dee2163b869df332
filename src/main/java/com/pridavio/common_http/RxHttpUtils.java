/*
 * Entry point of the HTTP layer. TeacherApplication calls getInstance().init(app).config() once
 * and sets converters, base URL and OkHttp client on the returned ApiFactory; every screen then
 * gets its Retrofit API through createApi. getAllCookie lists the cookies the client's
 * SPCookieStore holds, e.g. the PHPSESSID session.
 */
package com.pridavio.common_http;

import android.app.Application;
import android.content.Context;

import com.pridavio.common_http.cookie.store.SPCookieStore;
import com.pridavio.common_http.factory.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;

public class RxHttpUtils {
    private static final RxHttpUtils instance = new RxHttpUtils();
    private static Application context;

    public static RxHttpUtils getInstance() {
        return instance;
    }

    public RxHttpUtils init(Application app) {
        context = app;
        return this;
    }

    public static Context getContext() {
        return context;
    }

    public ApiFactory config() {
        return ApiFactory.getInstance();
    }

    /**
     * An API on the base URL given to config().setBaseUrl.
     */
    public static <K> K createApi(Class<K> cls) {
        return ApiFactory.getInstance().createApi(cls);
    }

    /**
     * An API on baseUrl, which is recorded under key in RxUrlManager.
     */
    public static <K> K createApi(String key, String baseUrl, Class<K> cls) {
        return ApiFactory.getInstance().createApi(key, baseUrl, cls);
    }

    public static List<Cookie> getAllCookie() {
        CookieJar jar = ApiFactory.getInstance().getOkHttpClient().cookieJar();
        return jar instanceof SPCookieStore ? ((SPCookieStore) jar).getAllCookie() : new ArrayList<Cookie>();
    }
}
