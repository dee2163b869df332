// Stand-in for the Polyv VOD SDK start-up (vendor video SDK, not served): only sets where downloads go.
package com.easefun.polyvsdk;

import android.app.Application;

import java.io.File;

public class PolyvInit {

    public static void init(Application application) {
        File base = application.getExternalFilesDir(null);
        PolyvSDKClient.getInstance().setDownloadDir(new File(base != null ? base : application.getFilesDir(), "polyvdownload"));
    }
}
