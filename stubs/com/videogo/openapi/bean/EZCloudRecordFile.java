/*
 * Stand-in for EZCloudRecordFile of the EZVIZ open SDK (not served): one record file kept in the
 * cloud, filled by app.video.util.CloudRecordFileMapper and read by app.cloud.CloudTask.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * Only the cover picture can be read back in this stub, unlike the SDK's EZCloudRecordFile, which
 * also has getters for its other fields.
 */
public class EZCloudRecordFile {
    private String fileId;
    private String coverPic;
    private String downloadPath;
    private String encryption;
    private Calendar startTime;
    private Calendar stopTime;
    private int cameraNo;
    private String deviceSerial;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
