/*
 * Adapts a native client handle to the Player and VoiceTalk interfaces: every method forwards to
 * the matching NativeApi call with the handle, but only while the handle is non-zero. Once
 * release() destroys the client and clears the handle, each call returns a fixed fallback instead
 * of reaching native code. Native results pass through unchanged, except getDevInfo, which parses
 * a JSON string into DeviceInfo.
 */
package com.ez.stream;

/**
 * One setCallback and one release serve both interfaces, since each declares the same signatures.
 */
public class NativePlayer implements Player, VoiceTalk {
    // native client handle, 0 once released
    long handle = 0;

    /**
     * The constructor is package-private, so instances come only from code in com.ez.stream. A
     * handle of 0 makes the object inert from the start.
     */
    NativePlayer(long handle) {
        this.handle = handle;
    }

    @Override
    public int setCallback(HexEncoder hexEncoder) {
        if (handle != 0)
            return NativeApi.setCallback(handle, hexEncoder);

        // Most methods return 2 when there is no handle. startVoiceTalk and getClientType return
        // -1, cloudPlaybackControl returns 3, and the methods that return objects give null.
        return 2;
    }

    @Override
    public int stopPlayback() {
        if (handle != 0)
            return NativeApi.stopPlayback(handle);

        return 2;
    }

    @Override
    public int getVersion() {
        // Returns 0 whatever the handle state and never calls native code.
        return 0;
    }

    @Override
    public String startVoiceTalkV2() {
        if (handle != 0)
            return NativeApi.startVoiceTalkV2(handle);

        return null;
    }

    @Override
    public int startVoiceTalk() {
        if (handle != 0)
            return NativeApi.startVoiceTalk(handle);

        return -1;
    }

    @Override
    public int inputVoiceTalkData(byte[] voiceData, int size, int count) {
        if (handle != 0)
            return NativeApi.inputVoiceTalkData(handle, voiceData, size, count);

        return 2;
    }

    @Override
    public int stopVoiceTalk() {
        if (handle != 0)
            return NativeApi.stopVoiceTalk(handle);

        return 2;
    }

    @Override
    public int startPreview() {
        if (handle != 0)
            return NativeApi.startPreview(handle);

        return 2;
    }

    @Override
    public int stopPreview() {
        if (handle != 0)
            return NativeApi.stopPreview(handle);

        return 2;
    }

    @Override
    public int cloudPlaybackControl(int cmd, String param1, int param2) {
        if (handle != 0)
            return NativeApi.cloudPlaybackControl(handle, cmd, param1, param2);

        return 3;
    }

    @Override
    public int setPlaybackRate(int rate) {
        if (handle != 0)
            return NativeApi.setPlaybackRate(handle, rate);

        return 2;
    }

    @Override
    public int startPlayback(String url, String recPath, String jsonParam) {
        if (handle != 0)
            return NativeApi.startPlayback(handle, url, recPath, jsonParam);

        return 2;
    }

    @Override
    public int updateParam(Packet param) {
        // A null param gets the same 2 as a missing handle, so the return value does not tell the
        // two apart.
        if (handle != 0 && param != null)
            return NativeApi.updateParam(handle, param);

        return 2;
    }

    @Override
    public int getClientType() {
        if (handle != 0)
            return NativeApi.getClientType(handle);

        // -1 equals Player.CLIENT_TYPE_NONE.
        return -1;
    }

    @Override
    public void setDataCallback(boolean isTrue) {
        if (handle != 0)
            NativeApi.setDataCallback2Java(handle, isTrue);
    }

    @Override
    public void setPlaybackConvert(int streamId, int width, int height) {
        if (handle != 0)
            NativeApi.setPlaybackConvert(handle, streamId, width, height);
    }

    @Override
    public int stopDownloadFromCloud() {
        if (handle != 0)
            return NativeApi.stopDownloadFromCloud(handle);

        return 2;
    }

    @Override
    public void setPlayPort(int port) {
        if (handle != 0)
            NativeApi.setPlayPort(handle, port);
    }

    @Override
    public DeviceInfo getDevInfo(boolean isForce) {
        String info;

        if (handle != 0) {
            info = NativeApi.getDevInfo(handle, isForce);
            // A null string from native code yields null, just as a zero handle does.
            if (info != null)
                return JsonUtil.fromJson(info, DeviceInfo.class);
        }

        return null;
    }

    @Override
    public int startDownloadFromCloud(CloudDownloadParam param) {
        if (handle != 0 && param != null)
            return NativeApi.startDownloadFromCloud(handle, param);

        return 2;
    }

    public int inputData2Cloud(byte[] data, int size) {
        // Only data is null-checked; size goes to native code as given.
        if (handle != 0 && data != null)
            return NativeApi.inputData2Cloud(handle, data, size);

        return 2;
    }

    @Override
    public void release() {
        if (handle != 0) {
            // The handle is cleared after destroyClient returns. Zeroing it sends every later
            // call, including a second release, down the fallback path.
            NativeApi.destroyClient(handle);
            handle = 0;
        }
    }

    public int startUpload2Cloud(CloudUploadParam param) {
        if (handle != 0 && param != null)
            return NativeApi.startUpload2Cloud(handle, param);

        return 2;
    }

    public int stopUpload2Cloud() {
        if (handle != 0)
            return NativeApi.stopUpload2Cloud(handle);

        return 2;
    }
}
