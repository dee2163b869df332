// Stand-in for Hikvision's HatomPlayer SDK start-up (video player SDK, not served): there is no player engine to start.
package com.hikvision.hatomplayer;

import android.app.Application;

public class HatomPlayerSDK {

    public static void init(Application application, String appKey, boolean printLog) {
    }
}
