// Stand-in for the Polyv VOD SDK client settings (vendor video SDK, not served).
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /** No account configuration (and so no https-only strategy) comes with this build. */
    public int getSDKStrategy() {
        return 0;
    }
}
