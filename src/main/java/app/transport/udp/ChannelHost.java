/*
 * Keeps a set of SgChannel objects, keyed by a short index, on top of one shared UdpTransport.
 * Callers add, update, touch and remove channels by index. tick advances the base transport and
 * then every channel, and stopAll shuts every channel down before resetting the base. The inner
 * HostListener, installed in the constructor, fans transport events out to all channels: a
 * connected transport makes each channel try UDP, and a transport error is handed to each one.
 */
package app.transport.udp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.SessionKey;
import app.logging.Assertions;

public class ChannelHost extends UdpTransport {

    public class HostListener extends NoOpChannelListener {
        @Override
        public void onConnected() {
            // Expects the shared transport to be CONNECTED before every channel is told to try
            // UDP.
            Assertions.assertTrue((state == ChannelState.CHANNEL_CONNECTED));
            Iterator<Entry<Short, SgChannel>> cit = connections.entrySet().iterator();
            while (cit.hasNext()) {
                Entry<Short, SgChannel> entry = cit.next();
                SgChannel connection = entry.getValue();
                connection.tryUdp();
            }
            return;
        }

        @Override
        public void onError(P2pErrorCode error) {
            Iterator<Entry<Short, SgChannel>> cit = connections.entrySet().iterator();
            while (cit.hasNext()) {
                Entry<Short, SgChannel> entry = cit.next();
                SgChannel connection = entry.getValue();
                connection.handleEvent(error);
            }
            return;
        }
    }

    /**
     * addConnection refuses an index that is already present, so each index maps to exactly one
     * channel.
     */
    public HashMap<Short, SgChannel> connections = null;

    public P2PService host = null;

    private HostListener listener4 = null;

    public ChannelHost(P2PService host) {
        super(host);
        this.host = host;
        connections = new HashMap<Short, SgChannel>();
        setListener(listener4 = new HostListener());
    }

    public boolean addConnection(short channelIndex, Object userData, long timeout, SessionKey[] packets, int len) {
        if (connections.containsKey(channelIndex))
            return false;
        // Each channel shares this host's transport and identities. Any packets passed in are
        // handed to it before connect starts, and the channel is stored only after connect has
        // been called.
        SgChannel channel = new SgChannel(transport, this);
        channel.init(peerId, selfId, channelIndex, userData, timeout);
        if (packets != null) {
            channel.sendPackets(packets, len);
        }
        channel.connect();
        connections.put(channelIndex, channel);
        return true;
    }

    public boolean sendMessage(short connectionId, Object userData, long timeout) {
        if (!connections.containsKey(connectionId))
            return false;
        SgChannel connection = connections.get(connectionId);
        return connection.setUserDataAndTimeout(userData, timeout);
    }

    public void setIdentity(String localhost, String peer) {
        peerId = localhost;
        selfId = peer;
    }

    /**
     * Returns -1 for an unknown index and otherwise the number of channels left, e.g. 0 after
     * removing the last one.
     */
    public int removeConnection(short connectionId) {
        if (!connections.containsKey(connectionId)) {
            return -1;
        }
        SgChannel connection = connections.remove(connectionId);
        connection.disconnect();
        connection.stopTransports();
        return connections.size();
    }

    public boolean touchConnection(short connectionId, long timeout) {
        if (!connections.containsKey(connectionId))
            return false;
        return connections.get(connectionId).setTimeout(timeout);
    }

    public boolean setConnectionData(short connectionId, Object userData) {
        if (!connections.containsKey(connectionId))
            return false;
        return connections.get(connectionId).setUserData(userData);
    }

    /**
     * Disconnects and stops every channel but leaves them in the map; super.reset() runs only
     * after all of them are stopped.
     */
    public void stopAll() {
        Iterator<Entry<Short, SgChannel>> cit = connections.entrySet().iterator();
        while (cit.hasNext()) {
            Entry<Short, SgChannel> entry = cit.next();
            SgChannel channel = entry.getValue();
            channel.disconnect();
            channel.stopTransports();
        }
        super.reset();
    }

    @Override
    public void tick() {
        // In every call the base transport ticks first, and the channels follow.
        super.tick();
        Iterator<Entry<Short, SgChannel>> cit = connections.entrySet().iterator();
        while (cit.hasNext()) {
            Entry<Short, SgChannel> entry = cit.next();
            SgChannel channel = entry.getValue();
            channel.tick();
        }
    }
}
