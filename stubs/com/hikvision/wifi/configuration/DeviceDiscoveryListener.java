// Stand-in for Hikvision's Wi-Fi config device-discovery listener (device SDK, not served); the code only passes it on.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
}
