/*
 * The device-list protocol of a DVS session: the root group of devices, each device's channels,
 * camera control and pushed device states, carried as PDUs under command 0x1003 of the command
 * channel (CommandChannelHandler hands those frames to every PduHandler of the session). reset
 * asks for the device list (type SessionConfig.cmdDeviceList), requestDeviceList for one
 * device's channels (type SessionConfig.cmdChannelList); the replies fill the tree and reach the
 * listeners on the network thread. It also listens for the DVS servers that answer the session's
 * LAN probe (createHandler, prepare).
 *
 * Replies: device list = result, count, then per device id, name, address, model, state ordinal;
 * channel list = result, device id, count, then per channel id and name; device state = device id,
 * state ordinal. Ids are written with writeLength, counts and codes as fixed32.
 */
package device.protocol;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel;
import app.device.Device;
import app.device.Group;
import app.net.channel.IChannel;
import app.net.channel.ChannelHandler;
import app.net.channel.DefaultChannelHandler;
import app.net.channel.EventResult;
import app.net.transport.Status;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig;
import client.session.SessionConfig.DeviceState;
import protocol.DefaultPduHandler;
import protocol.PduHeader;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager extends DefaultPduHandler {
    public static final int COMMAND = 0x1003;
    public static final int TYPE_DEVICE_LIST = SessionConfig.cmdDeviceList;
    public static final int TYPE_CHANNEL_LIST = SessionConfig.cmdChannelList;
    public static final int TYPE_DEVICE_CONTROL = 102;
    public static final int TYPE_DEVICE_STATE = 103;
    /** A DVS's answer to the LAN probe: u16 this command, u16 length 2, u16 its TCP port. */
    public static final int PROBE_REPLY = 0x0066;

    private final ClientSession session;
    private final Group rootGroup = new Group(0, "");
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    /** The DVS servers that answered the latest probe. */
    private final List<SocketAddress> servers = new CopyOnWriteArrayList<>();

    public DeviceManager(ClientSession session) {
        this.session = session;
    }

    public Group getRootGroup() {
        return rootGroup;
    }

    public void addListener(DeviceListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public Device findDevice(long deviceId) {
        return findDevice(rootGroup, deviceId);
    }

    private static Device findDevice(Group group, long deviceId) {
        Device device = group.getDevices().get(deviceId);
        for (Group sub : group.getSubGroups().values()) {
            if (device != null)
                break;
            device = findDevice(sub, deviceId);
        }
        return device;
    }

    /** Asks the DVS for its device list again; the loaded devices stay until the answer comes. */
    public void reset() {
        send(request(TYPE_DEVICE_LIST));
    }

    /** Asks the DVS for the channels of one device; onDeviceResult answers. */
    public int requestDeviceList(long deviceId) {
        ByteBufferStream stream = request(TYPE_CHANNEL_LIST);
        stream.writeLength(deviceId);
        return send(stream);
    }

    public int sendDeviceControl(Channel channel, int code, int param) {
        ByteBufferStream stream = request(TYPE_DEVICE_CONTROL);
        stream.writeLength(channel.getParent().getDeviceId());
        stream.writeLength(channel.getChannelId());
        stream.writeFixed32(code);
        stream.writeFixed32(param);
        return send(stream);
    }

    private static ByteBufferStream request(int type) {
        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.skip(4);
        new PduHeader(type, 0L).write(stream);
        return stream;
    }

    private int send(ByteBufferStream stream) {
        return session.getMainHandler().sendCommand(COMMAND, stream.getBuffer(), stream.getOffset(),
                stream.getPosition() - 4);
    }

    @Override
    public Status handle(IChannel channel, int cmd, byte[] data, int offset, int length) {
        if (COMMAND != cmd)
            return Status.HR_UNKNOW;
        WireBuffer wire = new WireBuffer(data, offset, length, true);
        PduHeader header = new PduHeader();
        header.read(wire);
        switch (header.getType()) {
            case TYPE_DEVICE_LIST:
                readDeviceList(wire);
                return Status.HR_SUCCESS;
            case TYPE_CHANNEL_LIST:
                readChannelList(wire);
                return Status.HR_SUCCESS;
            case TYPE_DEVICE_STATE:
                Device device = findDevice(wire.readVarint64());
                DeviceState state = DeviceState.fromIndex(wire.readFixed32());
                if (device != null) {
                    setState(device, state);
                    for (DeviceListener listener : listeners)
                        listener.onDeviceStateChanged(device, state);
                }
                return Status.HR_SUCCESS;
            default:
                return Status.HR_UNKNOW;
        }
    }

    private void readDeviceList(WireBuffer wire) {
        int result = wire.readFixed32();
        if (ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(result)) {
            Map<Long, Device> devices = new TreeMap<>();
            int count = wire.readFixed32();
            for (int i = 0; i < count; i++) {
                Device device = new Device(rootGroup, wire.readVarint64(), wire.readString());
                device.setAddress(wire.readString());
                device.setModel(wire.readString());
                setState(device, DeviceState.fromIndex(wire.readFixed32()));
                devices.put(device.getDeviceId(), device);
            }
            // in at once: the same devices only replace values, so a walk on the UI thread holds
            rootGroup.getDevices().keySet().retainAll(devices.keySet());
            rootGroup.getDevices().putAll(devices);
            rootGroup.setLoaded(true);
        }
        for (DeviceListener listener : listeners)
            listener.onDeviceListResult(result);
    }

    private void readChannelList(WireBuffer wire) {
        int result = wire.readFixed32();
        Device device = findDevice(wire.readVarint64());
        if (device == null)
            return;
        if (ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(result)) {
            device.getChildren().clear();
            int count = wire.readFixed32();
            for (int i = 0; i < count; i++)
                device.getChildren().add(new Channel(device, wire.readVarint64(), wire.readString()));
        }
        for (DeviceListener listener : listeners)
            listener.onDeviceResult(result, device);
    }

    private static void setState(Device device, DeviceState state) {
        device.setStatus(state);
        device.connected = DeviceState.DEV_NORMAL == state;
    }

    /** Forgets the servers of the previous probe; called before each probe is sent. */
    public void prepare() {
        servers.clear();
    }

    /** The handler of the probe's UDP channel: it keeps the address of each DVS that answers. */
    public ChannelHandler createHandler() {
        return new DefaultChannelHandler() {
            @Override
            public void onReceiveFrom(EventResult error, IChannel channel, byte[] data, int count,
                    SocketAddress addr) {
                if (count >= 6 && PROBE_REPLY == WireBuffer.decodeShortBoxValue(data, 0))
                    servers.add(new InetSocketAddress(((InetSocketAddress) addr).getAddress(),
                            WireBuffer.decodeShortBoxValue(data, 4) & 0xFFFF));
            }
        };
    }
}
