/*
 * Callbacks of DeviceManager: results of the device-list and channel-list requests and pushed
 * changes of a device. They arrive on the network thread.
 */
package device.protocol;

import app.device.Channel;
import app.device.Device;
import app.device.Group;
import client.session.SessionConfig;

public interface DeviceListener {

    /** The device list of the root group was loaded (result is an ErrorCode code). */
    void onDeviceListResult(int result);

    void onGroupResult(int result, Group group);

    /** The channels of the device were loaded. */
    void onDeviceResult(int result, Device device);

    void onDeviceStateChanged(Device device, SessionConfig.DeviceState state);

    void onDeviceChanged(Device device, String name);

    void onChannelChanged(Channel channel, String name);
}
