/*
 * Stand-in for the device vendor's audio engine (com.mediaplayer.audio, not served): a native
 * codec that records from the microphone, encodes for the camera, and decodes and plays what the
 * camera sends. That native codec can't be had; this plain version keeps the engine's states and
 * their order (open, parameters, then record or play) so com.ez.stream.VoiceTalkEngine runs, but
 * records nothing and drops the data handed in for playback.
 */
package com.mediaplayer.audio;

public class AudioEngine {
    /** engine error: a call out of order (not open, or no parameters set) */
    public static final int ERROR_STATE = 0x80000001;
    public static final int PARAM_RECORD = 1;
    public static final int PARAM_PLAY = 2;

    private boolean open;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;

    public AudioEngine(int mode) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public int open() {
        open = true;
        return 0;
    }

    public void close() {
        open = false;
        recordParam = playParam = null;
    }

    public int setAudioParam(AudioCodecParam param, int type) {
        if (!open) {
            return ERROR_STATE;
        }
        if (type == PARAM_RECORD) {
            recordParam = param;
        } else if (type == PARAM_PLAY) {
            playParam = param;
        }
        return 0;
    }

    public int setAudioCallback(AudioCallback.OnDataListener listener, int type) {
        return open ? 0 : ERROR_STATE;
    }

    public int setAudioCallback(AudioCallback.OnErrorListener listener, int type) {
        return open ? 0 : ERROR_STATE;
    }

    public int startRecord() {
        if (!open || recordParam == null) {
            return ERROR_STATE;
        }
        return 0;
    }

    public void stopRecord() {
    }

    public int startPlay() {
        if (!open || playParam == null) {
            return ERROR_STATE;
        }
        return 0;
    }

    public void stopPlay() {
    }

    public void setHalfDuplex() {
    }

    public void setMute(boolean mute) {
    }

    public void setOption(int option, int value) {
    }

    public int setPitchChange(boolean enabled, int level) {
        return open ? 0 : ERROR_STATE;
    }

    public int queryParam(int what) {
        return 0;
    }

    public void inputData(byte[] data, int size) {
    }
}
