/*
 * Builds the device page call's parameters, appending the DeviceIdRequest's device id under
 * DEVICE_ID_PARAM after the base parameters.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.DeviceIdRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DevicePageRequest extends BaseRequest {
	
	public static final String PATH = "/api/web/devicePage" ;//获取设备页地址
	public static final String DEVICE_ID_PARAM = "deviceId" ;//设备id
	private DeviceIdRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		// The bean must be a DeviceIdRequest, since any other type throws ClassCastException. The
		// field keeps the last bean passed in.
		request = (DeviceIdRequest) baseParam ;
		params.add(new NameValuePair(DEVICE_ID_PARAM, request.getDeviceId()));
		return params ;
	}
}
