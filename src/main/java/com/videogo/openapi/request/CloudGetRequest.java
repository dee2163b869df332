/*
 * Builds the cloud info call's parameters, sending the CountRequest's count as the ispType value.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.CountRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class CloudGetRequest extends BaseRequest {
	public static final String PATH = "/api/cloud/get" ;//获取云存储相关信息
	public static final String ISP_TYPE_PARAM = "ispType";//运营商

	private CountRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		this.request = (CountRequest) baseParam ;
		// Concatenating with an empty string turns the count into text, so a count of 2 is sent as
		// ispType=2.
		params.add(new NameValuePair(ISP_TYPE_PARAM, ""+ request.getCount())) ;
		return params;
	}

}
