// Stand-in for CJT CameraLibrary's capture listener (camera library, not served).
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface CaptureListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    void quit();
}
