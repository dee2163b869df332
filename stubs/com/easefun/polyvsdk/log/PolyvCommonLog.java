// Stand-in for the Polyv VOD SDK's log (vendor video SDK, not served): writes to android.util.Log.
package com.easefun.polyvsdk.log;

import android.util.Log;

public class PolyvCommonLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(Throwable e) {
        Log.e("PolyvCommonLog", "exception", e);
    }
}
