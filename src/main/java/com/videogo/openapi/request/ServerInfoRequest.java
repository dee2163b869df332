/*
 * Server info call that adds no parameters of its own and returns the list as initParams leaves
 * it.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class ServerInfoRequest extends BaseRequest {
	
	public static final String PATH = "/api/server/info";

	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		return params;
	}
	
	
}
