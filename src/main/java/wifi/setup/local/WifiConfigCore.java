/*
 * Sends to the device over the setup service on behalf of WifiConfigController: each send first
 * gives the service the current network's credentials, then the message or the new network.
 * finish() resets the service that was last used.
 */
package wifi.setup.local;

import android.content.Context;

import wifi.setup.WifiConfigProvider;
import wifi.setup.WifiConfigService;

public class WifiConfigCore {
    private static WifiConfigCore instance;

    private WifiConfigService service;

    private WifiConfigCore() {
    }

    public static synchronized WifiConfigCore getInstance() {
        if (instance == null) {
            instance = new WifiConfigCore();
        }
        return instance;
    }

    public void sendMessage(Context context, String password, String extra, String ssid, String msg) {
        service = WifiConfigProvider.getService(context);
        service.setWifiCredentials(ssid, password, extra);
        service.sendMessage(msg);
    }

    public void sendWifiInfo(Context context, String password, String extra, String currentSsid,
                             String ssid, String pwd, String ext, boolean reboot) {
        service = WifiConfigProvider.getService(context);
        service.setWifiCredentials(currentSsid, password, extra);
        service.sendWifiInfo(ssid, pwd, ext, reboot);
    }

    public void finish() {
        if (service != null) {
            service.reset();
        }
    }
}
