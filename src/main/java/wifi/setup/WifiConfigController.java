/*
 * Wraps a WifiConfigService and adds credential storage, a setup mode and a timeout. Callers set
 * credentials, then the status callback, then call start. start() passes the credentials to the
 * service and picks hotspot config and/or LAN discovery. It forwards found devices to the
 * StatusListener and arms a timer that stops and releases the service. Messages and new
 * credentials are sent through WifiConfigCore using the stored credentials.
 */
package wifi.setup;

import android.content.Context;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import wifi.setup.local.WifiConfigCore;
import wifi.setup.callback.ConfigResultCallback;
import wifi.setup.discovery.DeviceInfo;
import wifi.setup.discovery.DeviceStatus;

public class WifiConfigController {

    private static final String TAG = "EZWiFiConfigImp";
    private static WifiConfigController instance;
    /**
     * This field is static, and every constructor call replaces it, so all instances share the
     * most recent service.
     */
    private static WifiConfigService service;
    /**
     * Used only when start() arms a timeout, which needs a non-empty ssid.
     */
    private int timeoutSeconds = 60;
    private Context context;
    private StatusListener callback;
    private String ssid;
    private String password;
    private String extra;
    private Timer timer;

    public WifiConfigController(Context context) {
        this.context = context;
        service = WifiConfigProvider.getService(context);
    }

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static WifiConfigController getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConfigController(context);
        }
        return instance;
    }

    /**
     * Cancels any earlier timer first, so at most one timeout is pending.
     */
    private void scheduleTimeout(long delayInMillis, final Runnable task) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delayInMillis);
    }

    public void setResultCallback(ConfigResultCallback resultCallback) {
        service.bindResultCallback(resultCallback);
    }

    public boolean setCredentials(String ssid, String password, String ext) {
        // Clears the status callback, so setCallback must come after this call.
        callback = null;
        this.ssid = ssid;
        this.password = password;
        this.extra = ext;
        return true;
    }

    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setCallback(StatusListener callback) {
        this.callback = callback;
    }

    public void sendMessage(String msg) {
        WifiConfigCore.getInstance().sendMessage(context, password, extra, ssid, msg);
    }

    public void sendConfig(String ssid, String pwd, String ext, boolean reboot) {
        // The stored credentials and this.ssid describe the current network; the parameters carry
        // the new network to send.
        WifiConfigCore.getInstance().sendWifiInfo(context, password, extra, this.ssid, ssid, pwd, ext, reboot);
    }

    /**
     * 0, 1  局域网发现
     * 2     软AP方式
     * 3     软AP+局域网发现
     *
     * @param way
     */
    public void start(int way) {
        service.setWifiCredentials(ssid, password, extra);

        // Gives 1 only for way 2 or 3 (2>>1 = 1, 3>>1 = 1), so hotspot config runs for those two.
        if (way >> 1 == 0x0001) {
            service.startSoftAp();
        }

        // The XOR test matches only 3 (3^2 = 1), so way 2 runs hotspot config alone.
        if (way == 0 || way == 1 || (way ^ 0x0002) == 0x0001) {
            service.startDiscovery();
        }

        service.setDeviceListener(new WifiConfigService.DeviceListener() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                // callback is read when a device is found, so a later setCallback still takes
                // effect.
                if (callback != null) {
                    callback.onStatus(deviceInfo.ssid, deviceInfo.getStatus());
                }
            }
        });
        if (!TextUtils.isEmpty(ssid)) {
            // For example, the default of 60 seconds gives 60000 ms.
            scheduleTimeout(timeoutSeconds * 1000, new Runnable() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the caller's thread.
                    service.stopScanning();
                    service.release();
                }
            });
        }
    }

    public void finish() {
        WifiConfigCore.getInstance().finish();
    }

    public void stop() {
        // Cancels the pending timeout so it can't release the service a second time later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        service.getErrorCode();
        service.release();
        service.stopScanning();
    }

    public interface StatusListener {
        void onStatus(String ssid, DeviceStatus deviceStatus);
    }
}
