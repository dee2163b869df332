// Stand-in for Hikvision's DefaultHatomPlayer (video player SDK, not served): it can't play or talk and says so through its callbacks.
package com.hikvision.hatomplayer;

import android.view.SurfaceHolder;

import java.util.Map;

/**
 * Only start and startVoiceTalk act, each reporting FAILED to its callback, if one is set, on the
 * calling thread; enableAudio returns -1 and the other settings are dropped.
 */
public class DefaultHatomPlayer implements HatomPlayer {

    private static final String NO_PLAYER = "no Hikvision player engine in this build";

    private PlayCallback.PlayStatusCallback playStatusCallback;
    private PlayCallback.VoiceTalkCallback voiceTalkCallback;

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    @Override
    public void setPlayConfig(PlayConfig config) {
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
    }

    @Override
    public void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback) {
        playStatusCallback = callback;
    }

    @Override
    public void start() {
        if (playStatusCallback != null) {
            playStatusCallback.onPlayerStatus(PlayCallback.Status.FAILED, NO_PLAYER);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public int enableAudio(boolean enable) {
        return -1;
    }

    @Override
    public void setVoiceStatusCallback(PlayCallback.VoiceTalkCallback callback) {
        voiceTalkCallback = callback;
    }

    @Override
    public void setVoiceDataSource(String url, Map<String, String> headers) {
    }

    @Override
    public void startVoiceTalk() {
        if (voiceTalkCallback != null) {
            voiceTalkCallback.onTalkStatus(PlayCallback.Status.FAILED, NO_PLAYER);
        }
    }

    @Override
    public void stopVoiceTalk() {
    }
}
