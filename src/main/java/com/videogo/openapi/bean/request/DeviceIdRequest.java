/*
 * Request bean that carries one device id string, null until set. The key constant repeats the
 * field name.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class DeviceIdRequest extends BaseRequest
{
    public static final String DEVICE_ID_KEY = "deviceId";
    private String deviceId;
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
}
