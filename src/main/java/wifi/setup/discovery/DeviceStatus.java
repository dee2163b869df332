/*
 * The setup status a found device reports. The code names no status; the device side fills it.
 */
package wifi.setup.discovery;

public enum DeviceStatus {
}
