// Stand-in for the device side of Wi-Fi setup (the camera being provisioned and the vendor's config SDK that reaches it; not rebuilt): no camera ever answers, so each started setup ends through the result callback with its error, sends fail and no device is found.
package wifi.setup.device;

import wifi.setup.WifiConfigService;
import wifi.setup.callback.ConfigResultCallback;

public class DeviceConfigService implements WifiConfigService {
    /** Hotspot setup: the phone is on no camera's hotspot. */
    public static final int ERROR_NO_HOTSPOT = 1;
    /** LAN discovery: no camera on the network answers. */
    public static final int ERROR_NO_DEVICE = 2;
    /** A send needs a connected camera. */
    public static final int ERROR_NOT_CONNECTED = 3;

    private ConfigResultCallback resultCallback;
    private int errorCode;

    private void fail(int code) {
        errorCode = code;
        if (resultCallback != null) {
            resultCallback.onResult(code);
        }
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean bindResultCallback(ConfigResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return true;
    }

    @Override
    public boolean setWifiCredentials(String ssid, String password, String extra) {
        return true;
    }

    @Override
    public boolean registerMessageListener(MessageListener listener) {
        return true;
    }

    @Override
    public void startSoftAp() {
        fail(ERROR_NO_HOTSPOT);
    }

    @Override
    public void stopScanning() {
    }

    @Override
    public void sendWifiInfo(String ssid, String pwd, String ext, boolean reboot) {
        errorCode = ERROR_NOT_CONNECTED;
    }

    @Override
    public void sendMessage(String msg) {
        errorCode = ERROR_NOT_CONNECTED;
    }

    @Override
    public void reset() {
        errorCode = 0;
    }

    @Override
    public int startDiscovery() {
        fail(ERROR_NO_DEVICE);
        return errorCode;
    }

    @Override
    public void release() {
        resultCallback = null;
    }

    @Override
    public void setDeviceListener(DeviceListener listener) {
    }
}
