/*
 * Builds the device status call's parameters from a CameraIdRequest, appending its camera id as
 * cameraId.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.CameraIdRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DeviceStatusRequest extends BaseRequest {
	public static final String PATH = "/api/device/status" ;//获取设备状态
	private CameraIdRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		// A bean of any other type throws ClassCastException here, before anything is appended.
		request = (CameraIdRequest) baseParam ;

		params.add(new NameValuePair("cameraId", request.getCameraId())) ;

		return params;
	}
}
