/*
 * Copies fields of a CloudRecordInfo into an EZCloudRecordFile through its single-letter setters,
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
        to.m(from.getFileId());
        to.o(from.getCoverPic());
        to.q(from.getDownloadPath());
        to.p(from.getEncryption());
        to.r(StreamUtils.convertTime(from.getStartTime()));
        to.s(StreamUtils.convertTime(from.getEndTime()));
        to.u(from.getCameraNo());
        to.t(from.getDeviceSerial());
    }
}
