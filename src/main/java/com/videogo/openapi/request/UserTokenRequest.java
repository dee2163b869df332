/*
 * Builds the form parameters for the user token call. After the base setup it adds the
 * ValueRequest's value as count and the third-party token held by the OpenApiManager singleton.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.OpenApiManager;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.ValueRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class UserTokenRequest extends BaseRequest {
    public static final String PATH = "/api/user/token";
    private static final String COUNT_PARAM = "count";
    private static final String THRID_TOKEN_PARAM  = "thridToken";

    private ValueRequest request;

    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);

        request = (ValueRequest) baseParam;
        params.add(new NameValuePair(COUNT_PARAM, Integer.toString(request.getValue())));

        // The token is read at build time, so it must already be stored in OpenApiManager before
        // this runs.
        params.add(new NameValuePair(THRID_TOKEN_PARAM, OpenApiManager.getInstance().getThirdToken()));
        return params;
    }
}
