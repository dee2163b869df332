/*
 * Builds the SMS code reset call's parameters, sending the SharedRequest's name as the account to
 * reset.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.SharedRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class SmsCodeResetRequest extends BaseRequest {
    public static final String PATH = "/api/description/smsCode/reset";

    public static final String ACCOUNT_PARAM = "account";

    private SharedRequest request;


    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);
        // A bean that is not a SharedRequest fails here with ClassCastException, before account is
        // added.
        request = (SharedRequest) baseParam;
        params.add(new NameValuePair(ACCOUNT_PARAM, request.getName()));
        return params;
    }
}
