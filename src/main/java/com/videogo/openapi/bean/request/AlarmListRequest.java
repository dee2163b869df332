/*
 * Request bean for a paged alarm list, filtered by device serial, camera number, alarm type,
 * status and a time window. Every field carries the HttpParam annotation with a name that matches
 * the field. The constructor seeds cameraNo and version, so only the other filters need setting.
 * Getters and setters store values as given, with no validation.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class AlarmListRequest extends BaseRequest
{
    /**
     * alarmType and status start at 0 because the constructor leaves them alone.
     */
    @HttpParam(name = "alarmType")
    private int alarmType;
    @HttpParam(name = "cameraNo")
    private int cameraNo;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "endTime")
    private String endTime;
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "pageStart")
    private int pageStart;
    /**
     * startTime and endTime are plain strings, and nothing here checks their format or that start
     * comes before end.
     */
    @HttpParam(name = "startTime")
    private String startTime;
    @HttpParam(name = "status")
    private int status;
    @HttpParam(name = "version")
    private String version;
    
    /**
     * Defaults are cameraNo 1 and version "2.0". pageStart and pageSize stay 0 and the strings
     * stay null. Calling setCameraNo or setVersion later replaces these defaults.
     */
    public AlarmListRequest() {
        this.cameraNo = 1;
        this.version = "2.0";
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public void setAlarmType(final int alarmType) {
        this.alarmType = alarmType;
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
    
    public void setStatus(final int status) {
        this.status = status;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public int getAlarmType() {
        return this.alarmType;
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
    
    public int getStatus() {
        return this.status;
    }
}
