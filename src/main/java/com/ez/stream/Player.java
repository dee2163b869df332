/*
 * Declares the playback client contract implemented by NativePlayer, plus constants for client
 * type, API level and playback mode. The nested DeviceInfo converts device details to and from
 * DeviceInfoStruct. fromNative builds a new object, toNative builds a new struct, and fillNative
 * writes into an existing one.
 */
package com.ez.stream;

import sdk.bind.struct.NativeStructs.DeviceInfoStruct;

public interface Player {
    /**
     * Client types run from -1 to 7; NativePlayer returns -1 once its handle is released.
     */
    int CLIENT_TYPE_NONE = -1, CLIENT_TYPE_0 = 0, CLIENT_TYPE_1 = 1, CLIENT_TYPE_2 = 2, CLIENT_TYPE_3 = 3, CLIENT_TYPE_4 = 4, CLIENT_TYPE_5 = 5;
    int CLIENT_TYPE_6 = 6, CLIENT_TYPE_7 = 7;

    int setCallback(HexEncoder hexEncoder);
    int stopPreview();
    int cloudPlaybackControl(int cmd, String param1, int param2);
    int setPlaybackRate(int rate);
    int startPlayback(String url, String recPath, String jsonParam);
    int updateParam(Packet param);
    int getClientType();
    void setDataCallback(boolean isTrue);
    void setPlaybackConvert(int streamId, int width, int height);
    int stopDownloadFromCloud();
    void setPlayPort(int port);
    DeviceInfo getDevInfo(boolean isForce);
    int startPreview();
    int startDownloadFromCloud(CloudDownloadParam param);
    void release();
    int stopPlayback();

    int API_LEVEL_1 = 1;
    int API_LEVEL_2 = 2;

    class PlaybackMode {
        public static final int MODE_IDLE = 0;
        public static final int MODE_PLAY = 1;
        public static final int MODE_PAUSE = 2;
        public static final int MODE_FORWARD = 3;
        public static final int MODE_BACKWARD = 4;
        public static final int MODE_STEP = 5;
    }

    class DeviceInfo {
        public String deviceSerial;
        public String deviceName;
        public String deviceModel;
        public int deviceType;

        /**
         * A null struct gives null. Otherwise read() is called on d before any field is copied
         * from it.
         */
        public static DeviceInfo fromNative(DeviceInfoStruct d) {
            DeviceInfo deviceInfo = null;

            if (d != null) {
                deviceInfo = new DeviceInfo();

                d.read();
                deviceInfo.deviceSerial = StringUtil.fromBytes(d.serial);
                deviceInfo.deviceType = d.type;
                deviceInfo.deviceName = StringUtil.fromBytes(d.name);
                deviceInfo.deviceModel = StringUtil.fromBytes(d.model);
            }
            return deviceInfo;
        }

        public DeviceInfoStruct.ByReference toNative() {
            DeviceInfoStruct.ByReference d = new DeviceInfoStruct.ByReference();

            // getBytes uses the platform default charset. arraycopy throws
            // IndexOutOfBoundsException if the encoded string is longer than the struct's array,
            // and a null string field throws NullPointerException.
            byte[] t = deviceSerial.getBytes();
            System.arraycopy(t, 0, d.serial, 0, t.length);
            t = deviceName.getBytes();
            System.arraycopy(t, 0, d.name, 0, t.length);
            t = deviceModel.getBytes();
            System.arraycopy(t, 0, d.model, 0, t.length);
            d.type = deviceType;
            d.write();

            return d;
        }

        public void fillNative(DeviceInfoStruct d) {
            // Unlike toNative, this ignores a null target; the same length and null limits apply
            // to the strings.
            if (d != null) {
                byte[] t = deviceSerial.getBytes();
                System.arraycopy(t, 0, d.serial, 0, t.length);
                t = deviceName.getBytes();
                System.arraycopy(t, 0, d.name, 0, t.length);
                t = deviceModel.getBytes();
                System.arraycopy(t, 0, d.model, 0, t.length);
                d.type = deviceType;
                d.write();
            }
        }
    }
}
