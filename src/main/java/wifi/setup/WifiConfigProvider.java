/*
 * Hands out the one device-side Wi-Fi setup service of the process, built on first use.
 */
package wifi.setup;

import android.content.Context;

import wifi.setup.device.DeviceConfigService;

public class WifiConfigProvider {
    private static WifiConfigService service;

    private WifiConfigProvider() {
    }

    public static synchronized WifiConfigService getService(Context context) {
        if (service == null) {
            service = new DeviceConfigService();
        }
        return service;
    }
}
