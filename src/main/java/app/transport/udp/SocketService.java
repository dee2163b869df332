/*
 * Service-level operations over P2P connections: connecting to a destination, opening channels,
 * reading data, filtering addresses and registering ConnectionListener callbacks. Both
 * P2pConnection.getService and ServiceProvider.getService hand out this interface.
 */
package app.transport.udp;

import java.net.SocketAddress;

import app.net.channel.IChannelManager;

public interface SocketService {
    public P2pConnection getConnection();

    public byte[] readData(String str, short connectionId);

    public boolean removeConnection(P2pConnection connection);

    public boolean openChannel(IChannelManager manager, String lastSuccessTunnel, int connId, int timeout);

    public SocketAddress getLocalAddress();

    public boolean addListener(ConnectionListener listener);

    public boolean connectTo(SocketAddress address);

    public boolean connectTo(String str, int port);

    public void disconnect(String destination);

    public boolean stop();
}
