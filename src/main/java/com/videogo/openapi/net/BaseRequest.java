/*
 * Base of the open-API calls in com.videogo.openapi.request: turns a request bean into the form
 * parameters of the call. initParams starts a fresh list with the parameters every call carries
 * (the access token that OpenApiManager holds, once one is set); buildParams adds one pair for each
 * field of the bean that carries @HttpParam. Subclasses override buildParams, call initParams and
 * add their own pairs from the bean's getters.
 */
package com.videogo.openapi.net;

import base.network.http.NameValuePair;
import com.videogo.openapi.OpenApiManager;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseRequest {
    public static final String ACCESS_TOKEN_PARAM = "accessToken";

    protected List<NameValuePair> params;

    protected void initParams(BaseParam baseParam) {
        params = new ArrayList<NameValuePair>();
        String accessToken = OpenApiManager.getInstance().getAccessToken();
        if (accessToken != null) {
            params.add(new NameValuePair(ACCESS_TOKEN_PARAM, accessToken));
        }
    }

    /**
     * Fields of the bean's class and its superclasses, superclass fields first; a field left null
     * is not sent, other values are sent as their text (an int 1 as "1").
     */
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        initParams(baseParam);
        addHttpParams(baseParam.getClass(), baseParam);
        return params;
    }

    private void addHttpParams(Class<?> type, BaseParam baseParam) {
        if (type == null || type == Object.class) {
            return;
        }
        addHttpParams(type.getSuperclass(), baseParam);
        for (Field field : type.getDeclaredFields()) {
            HttpParam httpParam = field.getAnnotation(HttpParam.class);
            if (httpParam == null) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(baseParam);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value != null) {
                params.add(new NameValuePair(httpParam.name(), String.valueOf(value)));
            }
        }
    }
}
