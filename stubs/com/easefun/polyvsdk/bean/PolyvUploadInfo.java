// Stand-in for the Polyv VOD SDK's upload record (vendor video SDK, not served).
package com.easefun.polyvsdk.bean;

public class PolyvUploadInfo {

    private final String title;
    private final String desc;
    private final String filepath;

    /** Nothing reads the size, so it is not kept. */
    public PolyvUploadInfo(String title, String desc, long filesize, String filepath) {
        this.title = title;
        this.desc = desc;
        this.filepath = filepath;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getFilepath() {
        return filepath;
    }
}
