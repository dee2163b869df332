// Stand-in for CJT CameraLibrary's capture listener with a custom action (camera library, not served).
package com.cjt2325.cameralibrary.listener;

public interface InterceptCaptureListener extends CaptureListener {

    void onCustomAction();
}
