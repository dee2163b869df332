/*
 * Builds the code check call's parameters from a SearchRequest and sends four pairs after the base
 * ones: its number as type, code as userId, first as phone and second as smsCode.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.SearchRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DescriptionCheckRequest extends BaseRequest {
	public static final String PATH = "/api/description/check";//校验验证码
	public static final String TYPE_PARAM = "type";
	private static final String USER_ID_PARAM = "userId";//用户id
	public static final String PHONE_PARAM = "phone";//手机号
	public static final String SMS_CODE_PARAM = "smsCode";//验证码

	private SearchRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		this.request = (SearchRequest) baseParam ;
		// Only the number needs conversion: String.valueOf turns a number of 2 into type=2, while
		// the other three getters are passed through as they are.
		params.add(new NameValuePair(TYPE_PARAM, String.valueOf(request.getNumber()))) ;
		params.add(new NameValuePair(USER_ID_PARAM, request.getCode())) ;
		params.add(new NameValuePair(PHONE_PARAM, request.getFirst())) ;
		params.add(new NameValuePair(SMS_CODE_PARAM, request.getSecond())) ;
		return params;
	}

}
