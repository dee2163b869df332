/*
 * Request bean that holds a device id and a code as plain strings. Each has its own getter and
 * setter, and both start as null.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class DeviceCodeRequest extends BaseRequest
{
    /**
     * Key strings spelled the same as the two field names below.
     */
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String CODE_KEY = "code";
    private String code;
    private String deviceId;
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public String getCode() {
        return this.code;
    }
    
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setCode(final String code) {
        this.code = code;
    }
}
