/*
 * Builds the description get call's parameters from a SharedRequest, appending a single pair after
 * the base parameters.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.SharedRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DescriptionGetRequest extends BaseRequest {
	public static final String PATH = "/api/description/get" ;
	public static final String TYPE_PARAM = "type" ;
	public static final String PHONE_PARAM = "phone" ;//手机号
	public static final String SIGN_STRING_PARAM = "signString" ;//签名string
	public static final String APP_SECRET_PARAM = "appSecret";

	private SharedRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		request = (SharedRequest) baseParam ;

		// The bean's type is sent under the signString key after conversion with String.valueOf,
		// so a type of 3 goes out as signString=3.
		params.add(new NameValuePair(SIGN_STRING_PARAM, String.valueOf(request.getType()))) ;
		return params ;
	}
}
