/*
 * Builds the special user registration parameters by reading five text fields of a ProfileRequest
 * and sending them under the registration keys, after the base parameters.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.ProfileRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class SpecialUserRegistRequest extends BaseRequest {
    public static final String PATH = "/api/specialUser/regist";//特殊用户注册
    public static final String USER_NAME_PARAM = "userName";
    public static final String PASSWORD_PARAM = "password";
    public static final String PHONE_NUMBER_PARAM = "phoneNumber";
    public static final String CITY_KEY_PARAM = "cityKey";
    public static final String SMS_CODE_PARAM = "smsCode";

    private ProfileRequest request;


    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);
        request = (ProfileRequest) baseParam;

        // The mapping goes by getter: header becomes userName, content becomes password, url
        // becomes phoneNumber, title becomes cityKey and footer becomes smsCode. Callers must fill
        // the ProfileRequest in that layout.
        params.add(new NameValuePair(USER_NAME_PARAM, request.getHeader()));
        params.add(new NameValuePair(PASSWORD_PARAM, request.getContent()));
        params.add(new NameValuePair(PHONE_NUMBER_PARAM, request.getUrl()));
        params.add(new NameValuePair(CITY_KEY_PARAM, request.getTitle()));
        params.add(new NameValuePair(SMS_CODE_PARAM, request.getFooter()));
        return params;
    }
}
