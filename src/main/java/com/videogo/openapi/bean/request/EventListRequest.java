/*
 * Request bean for a paged event list of one device camera between two times. It matches
 * AlarmListRequest without the alarm type and status filters. Each field is annotated with a
 * parameter name equal to its own name. The constructor sets defaults that setters may later
 * overwrite.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class EventListRequest extends BaseRequest
{
    @HttpParam(name = "cameraNo")
    private int cameraNo;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "endTime")
    private String endTime;
    /**
     * The constructor gives pageSize no default and its setter has no bounds check, so 0 or
     * negative values pass through.
     */
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "startTime")
    private String startTime;
    @HttpParam(name = "version")
    private String version;
    
    /**
     * Sets cameraNo to 1, version to "2.0" and pageStart to 0. A pageStart of 0 equals Java's
     * default for an int field, so pageSize also stays 0 and the three strings stay null.
     */
    public EventListRequest() {
        this.cameraNo = 1;
        this.pageStart = 0;
        this.version = "2.0";
    }
    
    public int getCameraNo() {
        return this.cameraNo;
    }
    
    public String getDeviceSerial() {
        return this.deviceSerial;
    }
    
    public String getEndTime() {
        return this.endTime;
    }
    
    public int getPageSize() {
        return this.pageSize;
    }
    
    public int getPageStart() {
        return this.pageStart;
    }
    
    public String getStartTime() {
        return this.startTime;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public void setCameraNo(final int cameraNo) {
        this.cameraNo = cameraNo;
    }
    
    public void setDeviceSerial(final String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
    
    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }
    
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }
    
    public void setPageStart(final int pageStart) {
        this.pageStart = pageStart;
    }
    
    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
}
