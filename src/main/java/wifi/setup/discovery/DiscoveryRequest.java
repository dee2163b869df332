/*
 * What a LAN discovery is asked for. The code passes it on and reads nothing from it.
 */
package wifi.setup.discovery;

public class DiscoveryRequest {
}
