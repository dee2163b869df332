/*
 * Copies fields of a CloudRecordInfo into an EZCloudRecordFile through its setters,
 * converting the start and end times with StreamUtils.convertTime.
 */
package app.video.util;

import com.videogo.openapi.bean.EZCloudRecordFile;

import app.video.model.CloudRecordInfo;

public class CloudRecordFileMapper {

    /**
     * Overwrites the target in place, and both arguments must be non-null.
     */
    public static void copyRecordFile(EZCloudRecordFile to, CloudRecordInfo from) {
        to.setFileId(from.getFileId());
        to.setCoverPic(from.getCoverPic());
        to.setDownloadPath(from.getDownloadPath());
        to.setEncryption(from.getEncryption());
        to.setStartTime(StreamUtils.convertTime(from.getStartTime()));
        to.setStopTime(StreamUtils.convertTime(from.getEndTime()));
        to.setCameraNo(from.getCameraNo());
        to.setDeviceSerial(from.getDeviceSerial());
    }
}
