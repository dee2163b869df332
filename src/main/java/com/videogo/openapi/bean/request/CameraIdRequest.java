/*
 * Request bean that carries one camera id string. CameraDetailRequest extends it and shares this
 * field and its accessors.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class CameraIdRequest extends BaseRequest
{
    /**
     * Same text as the name in the annotation below.
     */
    public static final String CAMERA_ID_KEY = "cameraId";
    @HttpParam(name = "cameraId")
    private String cameraId;
    
    public String getCameraId() {
        return this.cameraId;
    }
    
    public void setCameraId(final String cameraId) {
        this.cameraId = cameraId;
    }
}
