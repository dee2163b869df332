// Stand-in for CJT CameraLibrary's camera holder (camera device, not served): there is no camera, so it never gets one and is never ready.
package com.cjt2325.cameralibrary;

import android.hardware.Camera;

public class CameraManager2 {

    private static final CameraManager2 INSTANCE = new CameraManager2();

    public static CameraManager2 getInstance() {
        return INSTANCE;
    }

    public Camera getCamera() {
        return null;
    }

    /** The camera can't be opened, so the callback is not called. */
    public void open(ReadyCallback callback) {
    }

    public interface ReadyCallback {
        void onReady();
    }
}
