/*
 * Receives the devices a hotspot discovery finds: the service's device callback under the
 * launcher's name.
 */
package wifi.setup.discovery;

import wifi.setup.WifiConfigService;

public interface DiscoveryCallback extends WifiConfigService.DeviceListener {
}
