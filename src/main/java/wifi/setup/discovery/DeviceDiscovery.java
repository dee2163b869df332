/*
 * LAN discovery (局域网发现设备): start() has the service look for devices on the network the
 * phone is on; stop() ends it. The request and the vendor's listener are only kept (no member of
 * either is called); found devices reach the device listener set on the service.
 */
package wifi.setup.discovery;

import android.app.Application;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;

import wifi.setup.WifiConfigProvider;

public class DeviceDiscovery {
    private static DeviceDiscovery instance;

    private Application application;
    private DiscoveryRequest request;
    private DeviceDiscoveryListener listener;

    private DeviceDiscovery() {
    }

    public static synchronized DeviceDiscovery getInstance() {
        if (instance == null) {
            instance = new DeviceDiscovery();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setRequest(DiscoveryRequest request) {
        this.request = request;
    }

    public void setListener(DeviceDiscoveryListener listener) {
        this.listener = listener;
    }

    public void start() {
        WifiConfigProvider.getService(application).startDiscovery();
    }

    public void stop() {
        if (application != null) {
            WifiConfigProvider.getService(application).stopScanning();
        }
    }
}
