/*
 * Builds the device detail call's parameters from a CameraIdRequest, adding its camera id as
 * cameraId after the base parameters.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.CameraIdRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DeviceDetailRequest extends BaseRequest {
	
	public static final String PATH = "/api/device/detail" ;//获取设备信息
	private CameraIdRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		// The field keeps the last bean passed in, and each call overwrites it.
		request = (CameraIdRequest) baseParam ;
		params.add(new NameValuePair("cameraId", request.getCameraId())) ;
		return params;
	}

}
