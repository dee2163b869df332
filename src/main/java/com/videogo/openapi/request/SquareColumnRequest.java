/*
 * Square column list call that ignores the bean's own fields and returns the params list exactly
 * as initParams leaves it.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

/**
 * 广场专栏请求参数
 */
public class SquareColumnRequest extends BaseRequest {
    public static final String PATH = "/api/squareDemo/squareColumn";//广场专栏


    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);
        return params;
    }

}
