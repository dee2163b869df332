/*
 * Checks under Robolectric that the controller and the launcher each report no-hotspot and
 * no-device errors, in a fixed order, to a callback that appends to one list.
 */
package wifi.setup;

import static org.junit.Assert.assertEquals;
import static wifi.setup.device.DeviceConfigService.ERROR_NO_DEVICE;
import static wifi.setup.device.DeviceConfigService.ERROR_NO_HOTSPOT;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** With no camera there (the stand-in), every setup that starts ends with its own error. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time.
     */
    private final List<Integer> results = new ArrayList<>();

    @Test
    public void controllerRunsHotspotAndLanSetupByWay() {
        WifiConfigController controller = WifiConfigController.getInstance(RuntimeEnvironment.getApplication());
        controller.setResultCallback(results::add);
        controller.setCredentials("home", "secret", "");
        // Three starts yield four results, in the order asserted below. The assertion comes with
        // no wait, so every callback has already run by then.
        controller.start(2);
        controller.start(3);
        controller.start(1);
        controller.stop();
        assertEquals(Arrays.asList(ERROR_NO_HOTSPOT, ERROR_NO_HOTSPOT, ERROR_NO_DEVICE, ERROR_NO_DEVICE), results);
    }

    @Test
    public void launcherStartsHotspotAndLocalSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device callbacks do nothing, so only error codes reach results.
        WifiConfigLauncher.startSoftApDiscovery(app, device -> { }, results::add);
        WifiConfigLauncher.startLocalConfig(app, device -> { }, results::add);
        assertEquals(Arrays.asList(ERROR_NO_HOTSPOT, ERROR_NO_DEVICE), results);
    }
}
