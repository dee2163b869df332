/*
 * Request bean for a paged list of square videos. It filters by camera name, belong type, channel,
 * and a location with a range, and it orders results by three sort fields. Every field carries an
 * HttpParam annotation that names it as is. The path constant holds the API path that goes with
 * these parameters. Only channel has a non-zero default, and every setter stores its value with no
 * checks.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class SquareVideoListRequest extends BaseRequest
{
    /**
     * A relative path, with no host part held here.
     */
    public static final String SQUARE_VIDEO_LIST_PATH = "/api/squareDemo/squareVideoList";
    /**
     * belongType, the three sort fields, pageSize and pageStart all start at 0 because the
     * constructor does not touch them.
     */
    @HttpParam(name = "belongType")
    private int belongType;
    @HttpParam(name = "cameraName")
    private String cameraName;
    @HttpParam(name = "cameraNameSort")
    private int cameraNameSort;
    @HttpParam(name = "channel")
    private int channel;
    /**
     * Latitude, longitude and range are strings, so no numeric parsing or range check happens in
     * this class.
     */
    @HttpParam(name = "latitude")
    private String latitude;
    @HttpParam(name = "longitude")
    private String longitude;
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "range")
    private String range;
    @HttpParam(name = "rangeSort")
    private int rangeSort;
    /**
     * thirdComment is a free-form string, null until set.
     */
    @HttpParam(name = "thirdComment")
    private String thirdComment;
    @HttpParam(name = "viewSort")
    private int viewSort;
    
    /**
     * channel starts at -1 instead of Java's 0, so a request that never calls setChannel carries
     * -1.
     */
    public SquareVideoListRequest() {
        this.channel = -1;
    }
    
    public String getRange() {
        return this.range;
    }
    
    public int getRangeSort() {
        return this.rangeSort;
    }
    
    public String getThirdComment() {
        return this.thirdComment;
    }
    
    public int getViewSort() {
        return this.viewSort;
    }
    
    public void setBelongType(final int belongType) {
        this.belongType = belongType;
    }
    
    public void setCameraName(final String cameraName) {
        this.cameraName = cameraName;
    }
    
    public void setCameraNameSort(final int cameraNameSort) {
        this.cameraNameSort = cameraNameSort;
    }
    
    public void setChannel(final int channel) {
        this.channel = channel;
    }
    
    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }
    
    public void setLongitude(final String longitude) {
        this.longitude = longitude;
    }
    
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }
    
    public void setPageStart(final int pageStart) {
        this.pageStart = pageStart;
    }
    
    public void setRange(final String range) {
        this.range = range;
    }
    
    public void setRangeSort(final int rangeSort) {
        this.rangeSort = rangeSort;
    }
    
    public void setThirdComment(final String thirdComment) {
        this.thirdComment = thirdComment;
    }
    
    public void setViewSort(final int viewSort) {
        this.viewSort = viewSort;
    }
    
    public int getBelongType() {
        return this.belongType;
    }
    
    public String getCameraName() {
        return this.cameraName;
    }
    
    public int getCameraNameSort() {
        return this.cameraNameSort;
    }
    
    public int getChannel() {
        return this.channel;
    }
    
    public String getLatitude() {
        return this.latitude;
    }
    
    public String getLongitude() {
        return this.longitude;
    }
    
    public int getPageSize() {
        return this.pageSize;
    }
    
    public int getPageStart() {
        return this.pageStart;
    }
}
