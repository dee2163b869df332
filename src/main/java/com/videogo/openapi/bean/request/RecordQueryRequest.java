/*
 * Request bean for a paged query by device serial, alarm type and status within a start and end
 * time window. Times are kept as strings with no parsing or range check. The int fields default to
 * 0, so a fresh instance has pageStart 0 and pageSize 0 until the setters change them.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class RecordQueryRequest extends BaseRequest
{
    /**
     * Unlike AlarmListRequest, these fields carry no annotation and no constructor sets defaults.
     */
    private int alarmType;
    private String deviceSerial;
    /**
     * No check keeps endTime after startTime, and both strings are stored exactly as given.
     */
    private String endTime;
    private int pageSize;
    private int pageStart;
    private String startTime;
    private int status;
    
    public int getAlarmType() {
        return this.alarmType;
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
    
    public void setAlarmType(final int alarmType) {
        this.alarmType = alarmType;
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
}
