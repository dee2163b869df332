// Stand-in for CJT CameraLibrary's PermissionUtil (camera library, not served): hands straight on to the callback, whose system request tells the user what is asked.
package com.cjt2325.cameralibrary.util;

import android.app.Activity;

public class PermissionUtil {

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        callback.action();
    }

    public interface PermissionCallback {
        void action();
    }
}
