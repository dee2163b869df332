/*
 * Request bean that carries one device serial string. It is annotated with the parameter name
 * deviceSerial and is null until set.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class DeviceSerialRequest extends BaseRequest
{
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    
    public String getDeviceSerial() {
        return this.deviceSerial;
    }
    
    public void setDeviceSerial(final String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
