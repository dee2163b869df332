/*
 * A device the setup found: the network it reports and its setup status.
 */
package wifi.setup.discovery;

public class DeviceInfo {
    public String ssid;
    private DeviceStatus status;

    public DeviceInfo(String ssid, DeviceStatus status) {
        this.ssid = ssid;
        this.status = status;
    }

    public DeviceStatus getStatus() {
        return status;
    }
}
