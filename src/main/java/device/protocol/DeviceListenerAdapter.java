/*
 * Implements every DeviceListener callback as an empty method, so a listener overrides only the
 * callbacks it needs.
 */
package device.protocol;

import app.device.Channel;
import app.device.Device;
import app.device.Group;
import client.session.SessionConfig;

public abstract class DeviceListenerAdapter implements DeviceListener {

    @Override
    public void onDeviceListResult(int result) {
    }

    @Override
    public void onGroupResult(int result, Group group) {
    }

    @Override
    public void onDeviceResult(int result, Device device) {
    }

    @Override
    public void onDeviceStateChanged(Device device, SessionConfig.DeviceState state) {
    }

    @Override
    public void onDeviceChanged(Device device, String name) {
    }

    @Override
    public void onChannelChanged(Channel channel, String name) {
    }
}
