// Stand-in for the Polyv VOD SDK's download record (vendor video SDK, not served).
package com.easefun.polyvsdk.bean;

/**
 * Only the vid can be read back; the other fields appear only in toString.
 */
public class PolyvDownloadInfo {

    private final String vid;
    private final String duration;
    private final long filesize;
    private final int bitrate;
    private final String title;

    public PolyvDownloadInfo(String vid, String duration, long filesize, int bitrate, String title) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return "PolyvDownloadInfo{vid='" + vid + "', duration='" + duration + "', filesize=" + filesize
                + ", bitrate=" + bitrate + ", title='" + title + "'}";
    }
}
