/*
 * Stand-in for the JNI side of com.ez.stream: the real class loads the device-side stream client
 * and codec library (System.loadLibrary) and declares these methods native. That library can't be
 * had, so this plain Java version lets the Java side run: every call on a client handle succeeds
 * (0), no media moves (data handed in is dropped, nothing is played, downloaded or uploaded), the
 * device reports no info and no V2 talk configuration, and voice talk runs in the default scene.
 */
package com.ez.stream;

class NativeApi {
    static final int OK = 0;

    static int setCallback(long handle, HexEncoder callback) {
        return OK;
    }

    static int startPreview(long handle) {
        return OK;
    }

    static int stopPreview(long handle) {
        return OK;
    }

    static int startPlayback(long handle, String url, String recPath, String jsonParam) {
        return OK;
    }

    static int stopPlayback(long handle) {
        return OK;
    }

    static int cloudPlaybackControl(long handle, int cmd, String param1, int param2) {
        return OK;
    }

    static int setPlaybackRate(long handle, int rate) {
        return OK;
    }

    static void setPlaybackConvert(long handle, int streamId, int width, int height) {
    }

    static void setPlayPort(long handle, int port) {
    }

    static void setDataCallback2Java(long handle, boolean enabled) {
    }

    static int updateParam(long handle, Packet param) {
        return OK;
    }

    static int getClientType(long handle) {
        return Player.CLIENT_TYPE_NONE;
    }

    static String getDevInfo(long handle, boolean isForce) {
        return null;
    }

    /** scene number for VoiceTalkEngine: the default scene */
    static int startVoiceTalk(long handle) {
        return 0;
    }

    static String startVoiceTalkV2(long handle) {
        return null;
    }

    static int inputVoiceTalkData(long handle, byte[] data, int size, int flag) {
        return OK;
    }

    static int stopVoiceTalk(long handle) {
        return OK;
    }

    static int startDownloadFromCloud(long handle, CloudDownloadParam param) {
        return OK;
    }

    static int stopDownloadFromCloud(long handle) {
        return OK;
    }

    static int startUpload2Cloud(long handle, CloudUploadParam param) {
        return OK;
    }

    static int inputData2Cloud(long handle, byte[] data, int size) {
        return OK;
    }

    static int stopUpload2Cloud(long handle) {
        return OK;
    }

    static void destroyClient(long handle) {
    }
}
