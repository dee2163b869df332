/*
 * Receives the end of a Wi-Fi setup run from the service: 0 when the device took the
 * configuration, else the service's error code.
 */
package wifi.setup.callback;

public interface ConfigResultCallback {
    void onResult(int errorCode);
}
