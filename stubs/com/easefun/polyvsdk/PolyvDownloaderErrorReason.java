// Stand-in for the Polyv VOD SDK's download error (vendor video SDK, not served).
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {

    /** The Polyv download service is not in this build. */
    public static final int NOT_AVAILABLE = 1;

    private final int type;

    public PolyvDownloaderErrorReason(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
