/*
 * Non-hotspot setup (非热点配网): the phone stays on the home network; start() hands the result
 * callback and the listener to the service and has it look for the device on that network with
 * the credentials the service holds. stop() ends it.
 */
package wifi.setup.local;

import android.app.Application;

import wifi.setup.WifiConfigProvider;
import wifi.setup.WifiConfigService;
import wifi.setup.callback.ConfigResultCallback;

public class LocalConfigTask {
    private static LocalConfigTask instance;

    private Application application;
    private LocalConfigListener listener;
    private ConfigResultCallback resultCallback;

    private LocalConfigTask() {
    }

    public static synchronized LocalConfigTask getInstance() {
        if (instance == null) {
            instance = new LocalConfigTask();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setListener(LocalConfigListener listener) {
        this.listener = listener;
    }

    public void setResultCallback(ConfigResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void start() {
        WifiConfigService service = WifiConfigProvider.getService(application);
        service.bindResultCallback(resultCallback);
        service.setDeviceListener(listener);
        service.startDiscovery();
    }

    public void stop() {
        if (application != null) {
            WifiConfigProvider.getService(application).stopScanning();
        }
    }
}
