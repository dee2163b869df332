/*
 * User name lookup call that needs no parameters beyond the base ones, so it returns the list
 * initParams prepared without adding to it.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class UserNameRequest extends BaseRequest {
    public static final String PATH = "/api/user/getUserName";//获取用户名

    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);
        return params;
    }

}
