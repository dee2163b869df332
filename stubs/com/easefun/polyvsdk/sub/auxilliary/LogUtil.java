// Stand-in for the Polyv VOD SDK's debug log (vendor video SDK, not served): writes to android.util.Log.
package com.easefun.polyvsdk.sub.auxilliary;

import android.util.Log;

public class LogUtil {

    public static void d(String msg) {
        Log.d("LogUtil", msg);
    }
}
