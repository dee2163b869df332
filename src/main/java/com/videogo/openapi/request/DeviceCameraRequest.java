/*
 * Builds the device camera call's parameters from a StatusRequest. After the base parameters, the
 * bean's number goes out as cameraNo and its label as deviceSerial.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.StatusRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class DeviceCameraRequest extends BaseRequest {
	public static final String PATH = "/api/device/camera";
	public static final String CAMERA_NO_PARAM = "cameraNo" ;//摄像头编号
	public static final String DEVICE_SERIAL_PARAM = "deviceSerial" ;//设备序列号

	private StatusRequest request ;
	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		this.request = (StatusRequest) baseParam ;

		// The number is turned into text with String.valueOf, so camera 1 is sent as "1".
		params.add(new NameValuePair(CAMERA_NO_PARAM, String.valueOf(request.getNumber()))) ;

		params.add(new NameValuePair(DEVICE_SERIAL_PARAM, request.getLabel())) ;

		return params;
	}
}
