/*
 * One record file of a camera kept in the cloud, as CloudRecordFileMapper copies it into an
 * EZCloudRecordFile; start and end times are text in "yyyy-MM-dd HH:mm:ss".
 */
package app.video.model;

/**
 * A plain value holder: every field is set once in the constructor and no setter exists, so an
 * instance keeps the values it was built with.
 */
public class CloudRecordInfo {
    private String fileId;
    private String coverPic;
    private String downloadPath;
    private String encryption;
    /**
     * Start and end stay as text; StreamUtils.convertTime turns such text into a Calendar and
     * yields null when it does not parse.
     */
    private String startTime;
    private String endTime;
    private int cameraNo;
    private String deviceSerial;

    /**
     * Stores each argument as given, with no checks, so null text values are kept as null.
     */
    public CloudRecordInfo(String fileId, String coverPic, String downloadPath, String encryption,
            String startTime, String endTime, int cameraNo, String deviceSerial) {
        this.fileId = fileId;
        this.coverPic = coverPic;
        this.downloadPath = downloadPath;
        this.encryption = encryption;
        this.startTime = startTime;
        this.endTime = endTime;
        this.cameraNo = cameraNo;
        this.deviceSerial = deviceSerial;
    }

    public String getFileId() {
        return fileId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
