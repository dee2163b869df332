// Stand-in for Hikvision's HatomPlayer interface (video player SDK, not served).
package com.hikvision.hatomplayer;

import android.view.SurfaceHolder;

import java.util.Map;

public interface HatomPlayer {

    void setSurfaceHolder(SurfaceHolder holder);

    void setPlayConfig(PlayConfig config);

    void setDataSource(String url, Map<String, String> headers);

    void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback);

    void start();

    void stop();

    /** 0 on success. */
    int enableAudio(boolean enable);

    void setVoiceStatusCallback(PlayCallback.VoiceTalkCallback callback);

    void setVoiceDataSource(String url, Map<String, String> headers);

    void startVoiceTalk();

    void stopVoiceTalk();
}
