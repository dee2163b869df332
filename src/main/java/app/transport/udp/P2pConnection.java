/*
 * One P2P connection carrying several channels, each named by a string together with a short
 * connectionId. Channels are bound, opened, paused, given window and outstanding limits, fed data
 * and closed through that pair. Besides the channel operations, a connection holds an untyped
 * key-value property map, an installed EventHandler and a link back to its SocketService.
 */
package app.transport.udp;

import net.p2p.tunnel.SocketType;
import net.p2p.tunnel.SessionKey;

public interface P2pConnection {
    public boolean sendBatch(String str, short connectionId, byte[] b, int off, int len, SessionKey[] keys);

    public byte[] readData(String str, short connectionId);

    /**
     * The property methods take and return plain Objects, so callers must cast the values they
     * read back.
     */
    public Object setProperty(Object key, Object value);

    public Object getProperty(Object key);

    public Object removeProperty(Object key);

    public boolean hasProperty(Object key);

    public boolean isChannelOpen(String str, short connectionId);

    public boolean bindChannel(String str, short connectionId, int type);

    public boolean closeChannel(String str, short connectionId);

    public boolean isChannelAlive(String str, short connectionId);

    public boolean pauseChannel(String str, short connectionId);

    public boolean setChannelWindow(String str, short connectionId, int winSize);

    public boolean setChannelLimit(String str, short connectionId, int outstanding);

    public boolean sendData(String str, short connectionId, byte[] b, int off, int len);

    public boolean setHandler(EventHandler connection);

    public boolean sendKeepalive(String str, short connectionId, int paramInt);

    public SocketType getChannelState(String str, short connectionId);

    public boolean updateChannel(String str, short connectionId, int seq, int ack, Object payload, boolean isAck);

    public boolean notifyListeners(String str, short connectionId, SessionKey[] sessionKeys);

    public EventHandler getHandler();

    public int getId();

    public SocketService getService();

    public boolean isActive();
}
