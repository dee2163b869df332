// Stand-in for the Polyv VOD SDK's video information (vendor video SDK, not served).
package com.easefun.polyvsdk;

public class Video {

    private final int dfNum;
    private final String duration;
    private final long[] fileSizes;

    /** fileSizes holds one size a bitrate, bitrate 1 first. */
    public Video(int dfNum, String duration, long[] fileSizes) {
        this.dfNum = dfNum;
        this.duration = duration;
        this.fileSizes = fileSizes;
    }

    public int getDfNum() {
        return dfNum;
    }

    public String getDuration() {
        return duration;
    }

    public long getFileSizeMatchVideoType(int bitrate) {
        return bitrate >= 1 && bitrate <= fileSizes.length ? fileSizes[bitrate - 1] : 0;
    }
}
