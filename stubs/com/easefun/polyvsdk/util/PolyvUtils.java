// Stand-in for the Polyv VOD SDK's helpers (vendor video SDK, not served).
package com.easefun.polyvsdk.util;

import android.os.Build;

public class PolyvUtils {

    public static String getUserAgent() {
        return "PolyvAndroidSDK (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
