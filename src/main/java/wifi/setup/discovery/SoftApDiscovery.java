/*
 * Hotspot setup (热点发现设备): the phone is on the device's hotspot; start() hands the result
 * and discovery callbacks to the service and starts its hotspot config with the credentials the
 * service holds. stop() ends it.
 */
package wifi.setup.discovery;

import android.app.Application;

import wifi.setup.WifiConfigProvider;
import wifi.setup.WifiConfigService;
import wifi.setup.callback.ConfigResultCallback;

public class SoftApDiscovery {
    private static SoftApDiscovery instance;

    private Application application;
    private DiscoveryCallback discoveryCallback;
    private ConfigResultCallback resultCallback;

    private SoftApDiscovery() {
    }

    public static synchronized SoftApDiscovery getInstance() {
        if (instance == null) {
            instance = new SoftApDiscovery();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDiscoveryCallback(DiscoveryCallback discoveryCallback) {
        this.discoveryCallback = discoveryCallback;
    }

    public void setResultCallback(ConfigResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void start() {
        WifiConfigService service = WifiConfigProvider.getService(application);
        service.bindResultCallback(resultCallback);
        service.setDeviceListener(discoveryCallback);
        service.startSoftAp();
    }

    public void stop() {
        if (application != null) {
            WifiConfigProvider.getService(application).stopScanning();
        }
    }
}
