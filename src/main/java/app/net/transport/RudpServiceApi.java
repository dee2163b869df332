/*
 * Declares the operations a transport service offers: opening, connecting, listening, sending
 * queues and closing connections. RudpService uses a host of this type as the layer it runs on,
 * and it requires that host to be a ChainedService.
 */
package app.net.transport;

import app.logging.Scheduler;
import java.net.SocketAddress;

public interface RudpServiceApi {

    public static final int DEFAULT_FLAGS = 0x00;
    public static final int MAX_VALUE = Integer.MAX_VALUE;

    public boolean open(int inCount, int outCount, boolean withLimit);
    public Connection connectHost(String host, int port, boolean withLimit);
    public Connection createSocket();
    public Connection connectPort(int port, int a2);
    /**
     * RudpService.drainPending calls this no-argument close only on a service it created itself; a
     * host it was given is just detached.
     */
    public boolean close();
    public Connection createMulti(SocketAddress[] raddrs, boolean monitor);
    public Connection openStream(int size, boolean useDatagram);
    public Connection createOnPort(int port);
    public Connection createDatagram();
    public boolean openWithLimits(int send, int recv, int sockets, int a4, int a5);
    public Connection createRaw(boolean forwardCall);
    public Scheduler getScheduler();
    /**
     * In RudpService, the flag decides whether a FAIL_EVENT is queued for the closed connection.
     */
    public boolean close(Connection param0, boolean callAddMessage);
    public Connection connectAddress(SocketAddress raddr);
    public Connection connectAddressAsync(SocketAddress addr, boolean lingeringClose);
    public Connection connectNamed(String host, int port);
    public boolean cancelById(int thid);
    public boolean enqueue(int hSize, int hFlags, Object handle, boolean includeValid);
    public boolean closeSocket(Connection pchan);
    public boolean openClient(boolean acceptSessions);
    public Connection createSocketId(int portId);
    public Connection connectTo(int portId, SocketAddress raddr);
    public Connection createListener(boolean frameOwner);
    public Connection listenOn(int mc);
    public Connection bindPort(int a1);
    /**
     * RudpService.initialize requires a given host to be active already and a self-created one to
     * be still inactive.
     */
    public boolean isActive();
    public Connection openConnection(int portId, SocketAddress raddr, boolean usePortList);
    public Connection connectHostPort(int port, String host, int toPort, boolean withLimit);

    public Connection connectHostDefault(int port, String host, int toPort);
    public Connection listenPort(int resPort, boolean a2);
    public Connection getPacket(int portId);
    public Connection openPort(int port, int port2, boolean a3);
    public Connection openSecure(int toPort, boolean a2);
    public Connection listenAddresses(SocketAddress[] local);
    public Connection listenAddress(SocketAddress addrs, boolean openSocket);
    public Connection listenHost(String host, int port);
    public boolean openDefault();
    public Connection listenSocket(SocketAddress addr);
    public Connection listenNamed(String host, int port);
    public Connection listenHostBlocking(String host, int port, boolean jsonRPC);
    public Connection listenBlocking(int resPort, boolean a2);
    /**
     * RudpService sends connection events to this listener from its dispatch threads.
     */
    public boolean setListener(EventListener transport);
	public Connection listenMulti(String string, int i, boolean b);

}
