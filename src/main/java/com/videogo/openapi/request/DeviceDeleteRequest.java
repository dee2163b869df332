/*
 * Builds the device delete call's parameters by casting the bean to DeviceIdRequest and adding its
 * device id under deviceId.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.DeviceIdRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DeviceDeleteRequest extends BaseRequest {
	public static final String PATH = "/api/device/delete" ;//删除设备

	private DeviceIdRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		// A bean of another type throws ClassCastException here, and a null bean passes the cast
		// but fails at getDeviceId.
		request = (DeviceIdRequest) baseParam ;
		params.add(new NameValuePair("deviceId", request.getDeviceId())) ;
		return params ;
	}
}
