/*
 * Scans every cookie held by RxHttpUtils and returns the value of the first one named PHPSESSID,
 * or an empty string rather than null when there is none.
 */
package com.prinetra.app.common_util.net;

import com.pridavio.common_http.RxHttpUtils;

import java.util.List;

import okhttp3.Cookie;

public class CookieUtils {
    /**
     * 获取PHPSESSID
     */
    public static String getPhpSessionId() {
        List<Cookie> listAllCookie = RxHttpUtils.getAllCookie();
        for (int i = 0; i < listAllCookie.size(); i++) {
            if ("PHPSESSID".equals(listAllCookie.get(i).name())) {
                return listAllCookie.get(i).value();
            }
        }
        return "";
    }

}
