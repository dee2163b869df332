/*
 * Receives the devices that come up during a non-hotspot setup: the service's device callback
 * under the launcher's name.
 */
package wifi.setup.local;

import wifi.setup.WifiConfigService;

public interface LocalConfigListener extends WifiConfigService.DeviceListener {
}
