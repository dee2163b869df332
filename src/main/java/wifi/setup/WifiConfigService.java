/*
 * Defines the device-side service for Wi-Fi setup. A caller stores credentials and binds
 * callbacks, starts hotspot config and/or device discovery, and receives found devices through
 * DeviceListener. Credentials and custom messages are sent over the same service. Scanning and
 * resources are ended through stopScanning and release. WifiConfigController drives it in this
 * order: set credentials, start, set the device listener, then stop and release.
 */
package wifi.setup;

import wifi.setup.callback.ConfigResultCallback;
import wifi.setup.discovery.DeviceInfo;

public interface WifiConfigService {
    /**
     * 获取错误码
     *
     * @return 错误码
     */
    int getErrorCode();

    /**
     * 是否已连接
     */
    boolean isConnected();

    /**
     * 绑定配置结果回调
     *
     * @param resultCallback 配置完成回调
     */
    boolean bindResultCallback(ConfigResultCallback resultCallback);

    /**
     * 设置WIFI
     *
     * @param ssid      wifi名称
     * @param password  wifi密码
     * @param extra     附加包
     */
    boolean setWifiCredentials(String ssid, String password, String extra);

    /**
     * 注册消息监听
     */
    boolean registerMessageListener(MessageListener listener);


    /**
     * 热点配网
     */
    void startSoftAp();

    /**
     * 停止配网监听与发现
     */
    void stopScanning();


    /**
     * 发送配网信息
     * @param ssid wifi名
     * @param pwd wifi密码
     * @param ext 扩展包
     * @param reboot 是否重启
     */
    void sendWifiInfo(String ssid, String pwd, String ext, boolean reboot);
    /**
     * 发送自定义信息
     * @param msg 自定义信息
     */
    void sendMessage(String msg);

    /**
     * Declared without documentation; its effect depends on the implementation.
     */
    void reset();


    /**
     * 扫描设备
     */
    int startDiscovery();

    /**
     * WifiConfigController calls this together with stopScanning, both on timeout and on stop().
     */
    void release();


    /**
     * 设置设备回调
     */
    void setDeviceListener(DeviceListener listener);

    /**
     * Receives the text messages registered through registerMessageListener.
     */
    interface MessageListener {
        void onMessage(String msg);
    }

    /**
     * 扫描设备回调
     */
    interface DeviceListener {
        /**
         * @param deviceInfo 设备信息
         */
        void onDeviceFound(DeviceInfo deviceInfo);
    }
}
