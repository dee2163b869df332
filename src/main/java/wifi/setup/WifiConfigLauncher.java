/*
 * Starts and stops the three setup flows: non-hotspot config, hotspot discovery and LAN discovery.
 * Each flow is a singleton that this class fills through setters and then starts. The application
 * and callbacks are handed over before start() is called, so the task already has them when it
 * begins. Stopping reuses the same singletons, so a stop call reaches whatever a matching start
 * configured. The class only has static methods and a private constructor.
 */
package wifi.setup;

import android.app.Application;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;

import wifi.setup.local.LocalConfigListener;
import wifi.setup.local.LocalConfigTask;
import wifi.setup.callback.ConfigResultCallback;
import wifi.setup.discovery.DeviceDiscovery;
import wifi.setup.discovery.DiscoveryCallback;
import wifi.setup.discovery.DiscoveryRequest;
import wifi.setup.discovery.SoftApDiscovery;

public class WifiConfigLauncher {
    /**
     * The tag is taken from WifiConfigService, not from this class.
     */
    private static final String tag = WifiConfigService.class.getSimpleName();

    private WifiConfigLauncher() {
    }

    /**
     * <p>非热点配网</p>
     */
    public static void startLocalConfig(Application application, LocalConfigListener listener, ConfigResultCallback callback) throws Exception {
        // The singleton is reused, so each call replaces the previous application, listener and
        // callback.
        LocalConfigTask task = LocalConfigTask.getInstance();
        task.setApplication(application);
        task.setListener(listener);
        task.setResultCallback(callback);
        task.start();
    }

    /**
     * <p>热点发现设备</p>
     */
    public static void startSoftApDiscovery(Application application, DiscoveryCallback discoveryCallback, ConfigResultCallback callback) throws Exception {
        SoftApDiscovery discovery = SoftApDiscovery.getInstance();
        discovery.setApplication(application);
        discovery.setDiscoveryCallback(discoveryCallback);
        discovery.setResultCallback(callback);
        discovery.start();
    }

    /**
     * <p>局域网发现设备</p>
     */
    public static void startDeviceDiscovery(Application application, DiscoveryRequest request, DeviceDiscoveryListener listener) throws Exception {
        DeviceDiscovery discovery = DeviceDiscovery.getInstance();
        discovery.setApplication(application);
        discovery.setRequest(request);
        discovery.setListener(listener);
        discovery.start();
    }

    /**
     * <p>停止非热点配网</p>
     */
    public static void stopLocalConfig() {
        // Reaches the same instance that startLocalConfig configured.
        LocalConfigTask.getInstance().stop();
    }

    /**
     * <p>停止热点发现与局域网发现</p>
     */
    public static void stopDiscovery() {
        // Both discovery kinds are stopped together, whichever of them was started.
        SoftApDiscovery.getInstance().stop();
        DeviceDiscovery.getInstance().stop();
    }
}
