// Stand-in for CJT CameraLibrary's error listener (camera library, not served).
package com.cjt2325.cameralibrary.listener;

public interface CameraErrorListener {

    void onError();

    void onAudioPermissionError();
}
