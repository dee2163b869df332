/*
 * Runs a peer-to-peer transport service that sends and receives through one UDP channel, one TCP
 * channel and a reliable-UDP (RUDP) service, keeps a ChannelHost per remote peer, and reports
 * traffic and state changes to a single ConnectionListener. openChannel builds the scheduler, the
 * callback worker, both channels and the RUDP connection in a fixed order and sets started last;
 * cleanupAfterStop tears them down and resetState nulls the references. Each logical channel,
 * named by a peer name plus a short channel ID, is mapped both ways to a SocketKey in channelToKey
 * and keyToChannel. The network callbacks use that mapping to tell channel traffic from traffic
 * still owned by a TransportTcp or TransportRudp. Incoming datagrams are demultiplexed by their
 * first byte in onUdpPacket, while UDP payloads and connect, error and status events are queued on
 * callbackQueue and handed to the listener by one worker thread in runCallbackLoop.
 */
package app.transport.udp;

import app.codec.ByteBufferStream;
import app.codec.ObjectList;
import app.codec.UnsignedShortValue;
import app.codec.WireBuffer;
import app.logging.Assertions;
import app.logging.LogEvent;
import app.logging.MessageListener;
import app.logging.Scheduler;
import app.logging.WorkerPool;
import app.net.channel.IChannel;
import app.net.channel.IChannelManager;
import app.net.channel.ChannelType;
import app.net.channel.DefaultChannelHandler;
import app.net.channel.EventResult;
import app.net.channel.NetChannelManager;
import app.net.transport.IpAddresses;
import app.net.transport.ProxyType;
import app.net.transport.SocketState;
import net.p2p.tunnel.CallbackContext;
import net.p2p.tunnel.CallbackPayload;
import net.p2p.tunnel.CallbackRecord;
import net.p2p.tunnel.CallbackType;
import net.p2p.tunnel.ChannelId;
import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.ErrorDetail;
import net.p2p.tunnel.HandshakeContext;
import net.p2p.tunnel.HandshakeMessageType;
import net.p2p.tunnel.NamedPeerInfo;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.P2pStatus;
import net.p2p.tunnel.PeerInfoPacket;
import net.p2p.tunnel.ServerEndpoint;
import net.p2p.tunnel.SessionKey;
import net.p2p.tunnel.SocketKey;
import net.p2p.tunnel.SocketType;
import net.p2p.tunnel.StatusRecord;
import net.p2p.tunnel.TcpPduType;
import net.p2p.tunnel.TimedPairRecord;
import net.p2p.tunnel.TimedPeerInfo;
import net.p2p.tunnel.TimerEvent;
import net.p2p.tunnel.UdpTunnelMessageType;
import net.p2p.tunnel.ValueHolder;
import net.beltelor.core.Connection;
import net.beltelor.core.ErrorCode;
import net.beltelor.core.NoOpExtendedHandler;
import net.beltelor.core.ReturnCode;
import net.beltelor.core.RudpManager;
import net.beltelor.core.Service;
import net.beltelor.core.wire.Endpoint;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A service goes through openChannel, use, then stop. handleUdpNotifyReq, handleUdpNotifyRsp and
 * handleRelaySyn stay null until openChannel succeeds, and the channel query and send methods call
 * them without a null check, so those methods need a started service.
 */
public class P2PService implements SocketService {
	public static final String        	DEFAULT_SERVICE_NAME = "SGDefaultP2PService";
	
	public static final byte			onTcpSendDone = 1;
	public static final byte			onTcpWrite = 2;
	public static final int				onTcpReady = 0;
	public static final int				onTcpReceive = 1;
	
	/**
	 * Tag passed to nextSessionId by getConnection and post-incremented there, so the first
	 * connection is tagged 0 and the second 1. Only its low 8 bits reach the session ID, because
	 * nextSessionId shifts it left by 24.
	 */
	volatile int      				createConnection = 0;
	
	public class SendBuffer {
		public byte[]                       data = null;
		public long                         timeout = 0;
	};
	
	/**
	 * One lock covers peers, both key maps and the transport maps. The network handlers below
	 * release it before calling the listener or a transport, so listener code runs without it.
	 */
	private ReentrantLock				lock = null;
	/**
	 * Set true only as the last step of a successful openChannel and cleared by cleanupAfterStop
	 * and resetState; while true a second openChannel returns false, and while false stop does
	 * nothing.
	 */
	private boolean 					started = false;
	/**
	 * Checked by runCallbackLoop on every pass. openChannel sets it before submitting the worker
	 * so the loop does not exit at once, and cleanupAfterStop clears it so the loop ends after its
	 * current 10 ms sleep.
	 */
	private volatile boolean            callbackRunning = false;
	
	/**
	 * Channel manager that creates the UDP and TCP channels and takes them back through
	 * registerChannel; either supplied to openChannel or taken from NetChannelManager.FACTORY.
	 */
	private IChannelManager							udpTransport = null;
	/**
	 * RUDP service started in openChannel with rudpCallback as its handler. RUDP frames arriving
	 * over UDP are fed to it through onRawData, and it sends its own datagrams back out through
	 * RudpCallback.onDatagram.
	 */
	private Service								    connectSocketAddress = null;
	
	/**
	 * Name given to openChannel. Incoming UDP data, notify and SYN-request records are accepted
	 * only when their receiver or token field equals it; the TCP SYN check ignores case.
	 */
	private String                      localName = null;
	/**
	 * Overwritten by registerPeer with each newly registered peer name, so it holds the latest
	 * one.
	 */
	private String                      remoteName = null;
	
	/**
	 * Requested UDP port, replaced in openChannel by the port the UDP channel reports as bound;
	 * collectLocalAddresses pairs that port with each local IPv4 address.
	 */
	private int							udpPort = 0;
	private int							tcpPort = 0;
	private int                         localPort = 0;
	
	/**
	 * True when the caller supplied the channel manager. cleanupAfterStop stops the manager only
	 * when this is false, that is, only when this service created it.
	 */
	private boolean  					start;
	
	private Scheduler				timer = null;
	
	private		TimerCallback			timerListener = null;
	private 	ThreadCallbackHandler	threadHandler = null;
	private 	ProxyCallback	 		proxyCallback = null;
	private 	RudpCallback	 		rudpCallback = null;
	
	/**
	 * Single receiver of channel events, replaced by addListener. Handlers call it without a null
	 * check, so it must be set before traffic arrives.
	 */
	private ConnectionListener				listener = null;
	/**
	 * UDP channel bound to udpPort. Every outbound datagram goes through it: probes, RUDP frames
	 * and relay-wrapped frames.
	 */
	private IChannel 					handleUdpNotifyReq = null;
	/**
	 * TCP channel used by the TCP branches of the channel methods.
	 */
	private IChannel 					handleUdpNotifyRsp = null;
	/**
	 * Connection obtained from the RUDP service, used by the RUDP branches of the channel methods.
	 */
	private Connection 				    handleRelaySyn = null;
	/**
	 * Most recent handle from getConnection. Every listener call passes it, so after a second
	 * getConnection all events report the newer handle.
	 */
	private P2pConnection 				connection = null;
	
	/**
	 * Server address stored by connectTo and returned by getLocalAddress.
	 */
	private SocketAddress				serverAddress = null;
	private SocketAddress				externalAddress = null;
	/**
	 * Written only by handleStunResponse from the address and port carried in a probe reply.
	 */
	private SocketAddress				publicAddress = null;				// Probe response address
	/**
	 * Server address from setServerParam. sendProbe reads its host and sends to its port plus 2,
	 * so it must be set before a probe timer fires.
	 */
	private SocketAddress				getServerHostName = null;
	private Object		                userData = null;
	
	/**
	 * Holds at most one HandshakeContext, set by setHandshakeContext. openChannel reads it and
	 * cleanupAfterStop clears it, so it must be set again before each start.
	 */
	private ObjectList<HandshakeContext>			proxyConfigs = null;
	/**
	 * Holds at most one entry, the address a probe reply reported, replaced on each reply.
	 */
	private List<SocketAddress>							publicAddrs = null;
	/**
	 * Local IPv4 addresses paired with udpPort (this list) or tcpPort (the next one);
	 * writeAddressLists sends all three lists to peers.
	 */
	private List<SocketAddress>							localUdpAddrs = null;
	private List<SocketAddress>							localTcpAddrs = null;
	
	/**
	 * channelToKey and keyToChannel are kept as inverses by registerKey, removeKey and replaceKey.
	 * Handlers look keys up with a freshly built SocketKey holding the socket type and the channel
	 * or RUDP connection ID, so a lookup hits only when SocketKey equality compares those two
	 * fields.
	 */
	private HashMap<ServerEndpoint, SocketKey >		channelToKey = null;
	private HashMap<SocketKey, ServerEndpoint >		keyToChannel = null;
	/**
	 * Peers by name; registerPeer refuses a second entry under the same name.
	 */
	private HashMap<String, ChannelHost >   		peers = null;
	/**
	 * Producers are the network, timer and transport threads through the enqueue methods and
	 * onUdpData; the only consumer is runCallbackLoop.
	 */
	private Queue<LogEvent >     					callbackQueue = null; // MPSC queue
	
	/**
	 * rudpTransports is keyed by RUDP connection ID and tcpTransports by TCP channel. In
	 * tcpTransports a null value marks an accepted channel that onTcpConnectDone recorded and no
	 * transport has claimed yet.
	 */
	public HashMap<Long, TransportRudp>        		rudpTransports = null;
	public HashMap<IChannel, TransportTcp >     	tcpTransports = null;
	
	/**
	 * Starts at a random value: Math.random() * 16777215 + 1 lies in [1, 16777216), so the int
	 * cast gives 1 to 16777215, the range nextSessionId keeps it in. Access is synchronized on the
	 * class.
	 */
	static Integer                              	sessionCounter = new Integer( (int)(Math.random() * 16777215 + 1));

	/**
	 * Each getService call returns a new, unstarted service.
	 */
	public static ServiceProvider PROVIDER = new ServiceProvider() {
		
		@Override
		public SocketService getService() {
			return new P2PService();
		}
	};
	
	/**
	 * Allocates every collection, callback object, the scheduler and the worker pool, but opens no
	 * channel; openChannel does that.
	 */
	public P2PService() {
		lock = new ReentrantLock();
		start = false;
		udpTransport = null;
		connectSocketAddress = null;
		proxyCallback = new ProxyCallback();
		rudpCallback = new RudpCallback();
		timerListener = new TimerCallback();
		callbackQueue = new ConcurrentLinkedQueue<>();
		handleUdpNotifyReq = null;
		handleUdpNotifyRsp = null;
		handleRelaySyn = null;
		connection = null;
		serverAddress = null;
		timer = new Scheduler();
		threadHandler = new ThreadCallbackHandler();
		proxyConfigs = new ObjectList<>(HandshakeContext.class);
		publicAddrs = new ArrayList<SocketAddress>();
		localUdpAddrs = new ArrayList<SocketAddress>();
		localTcpAddrs = new ArrayList<SocketAddress>();
		peers = new HashMap<String, ChannelHost>();
		channelToKey = new HashMap<ServerEndpoint, SocketKey>();
		keyToChannel =new HashMap<SocketKey, ServerEndpoint>();
		rudpTransports = new HashMap<Long, TransportRudp>();
		tcpTransports = new HashMap<IChannel, TransportTcp>();
	}

	/**
	 * Callers pass an EventResult ordinal, so only the constant at ordinal 0 maps to success and
	 * every other value becomes P2P_E_UNKNOWN.
	 */
	public static P2pErrorCode toP2pError(int err) {	
	    return err == 0 ? P2pErrorCode.P2P_E_SUCCESS : P2pErrorCode.P2P_E_UNKNOWN;
	}

	/**
	 * Same collapse as toP2pError, into EventResult: 0 is SUCCESS and anything else FAIL.
	 */
	public static EventResult toNetResult(int err) {	
	    return err == 0 ? EventResult.SUCCESS : EventResult.FAIL;
	}

	/**
	 * Returns at once and discards whether the lock was obtained.
	 */
	private void tryLockQuietly() { lock.tryLock(); };
	
	private void lockService() { lock.lock(); };
	
	private void unlockService() { lock.unlock(); };
	
	public int getLocalPort() {
		return localPort;
	}

	/**
	 * Returns the address stored by connectTo, or null before it.
	 */
	@Override
    public SocketAddress getLocalAddress() {
        return serverAddress;
    }

	/**
	 * Enumerates every network interface, keeps non-loopback IPv4 addresses, and builds the UDP
	 * and TCP address lists from them. With udpPort 5000 and tcpPort 6000, each kept address A
	 * gives A:5000 in localUdpAddrs and A:6000 in localTcpAddrs. A SocketException stops the
	 * enumeration and the lists hold what was gathered before it; the method returns true in every
	 * case.
	 */
	public boolean collectLocalAddresses() {
		Enumeration<NetworkInterface> interfaces;
		List<InetAddress> _addrs = new ArrayList<InetAddress>();
		
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
			    NetworkInterface current = interfaces.nextElement(); 

			    Enumeration<InetAddress> addrs = current.getInetAddresses();
			    while (addrs.hasMoreElements()) {
			    	InetAddress iaddr = addrs.nextElement();
			        if (!iaddr.isLoopbackAddress() && iaddr instanceof Inet4Address)
			        	_addrs.add(iaddr);
			    }
			}
			
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		List<SocketAddress>  sl = new ArrayList<SocketAddress>();
		
		// Cleared before refilling so a repeated call replaces the list instead of appending
		// duplicates.
		localUdpAddrs.clear();		
		sl.clear();

		// collect the udp ports
		for(int i = 0; i < _addrs.size(); i++ ) {
            InetAddress sa = _addrs.get(i);
            if( sa == null ) continue;
            InetSocketAddress addr = new InetSocketAddress(sa, udpPort);

			localUdpAddrs.add(addr);
			sl.add(addr);
		}
		 
		StatusNames.logAddressList("Local Addr For Udp\n", sl, sl.size());
		
		// collect the tcp ports
		localTcpAddrs.clear();		
		sl.clear();
		
		for(int i = 0; i < _addrs.size(); i++ ) {
			InetAddress  sa = _addrs.get(i);
			if( sa == null ) continue;
			
			InetSocketAddress addr = new InetSocketAddress(sa, tcpPort);
			
			localTcpAddrs.add(addr);
			sl.add(addr);
		}
		StatusNames.logAddressList("Local Addr For Tcp\n", sl, sl.size());

		return true;
	}


	/**
	 * Asserts the channel is registered, then drops the registration without closing the channel.
	 */
	public void removeSocket(Socket tcp) {
	    Assertions.assertTrue( tcpTransports.containsKey(tcp));

	    tcpTransports.remove(tcp);
	}

	/**
	 * Removes the registration before handing the channel back to the manager through
	 * closeTransport.
	 */
	public void closeSocket(IChannel socket) {
		Assertions.assertTrue( tcpTransports.containsKey(socket));

		tcpTransports.remove(socket);
		closeTransport(socket);
	}

	/**
	 * Returns null for an unknown peer. The peer's remoteAddress is cast to InetSocketAddress, so
	 * it has to be that type or null.
	 */
	public Endpoint getPeerAddress(String peerId) {
	    Assertions.assertTrue( peerId.length() > 0);

	    ChannelHost s = peers.get(peerId);
	    if( s == null )
	        return null;

	    Endpoint e = new Endpoint();
	    e.address = (InetSocketAddress)s.remoteAddress;

	    return e;
	}

	/**
	 * Registers the transport only when the TCP channel reports the address as bound and returns
	 * false otherwise. The assertion expects the channel not to be registered yet.
	 */
	public boolean registerSocket(IChannel tcp, TransportTcp instance, InetSocketAddress address) {
	    Assertions.assertTrue( instance != null );

	    if( handleUdpNotifyRsp.isAddressBound(address) ) {
	    	Assertions.assertTrue( !tcpTransports.containsKey(tcp));

	        tcpTransports.put(tcp, instance);

	        return true;
	    }

	    return false;
	}

	// ports arrive in network byte order
	public int decodePort(short value ) {
	    // Swaps the two bytes and reads the result unsigned. For example 0x901F becomes 0x1F90,
	    // which is 8080, and a swapped 0xC350 reads as 50000 instead of the negative short value.
	    short t = (short) ((value & 0xff) <<8 | ((value >> 8) & 0xff));
	    int ret = UnsignedShortValue.unsignedToInt(t);

	    return ret;
	}

	/**
	 * A null peerId sweeps the map, dropping every peer with no connections, and returns 0. A
	 * named peer returns -1 when absent, and otherwise 0, whether or not it was idle enough to
	 * drop.
	 */
	public int removeIdlePeers(String peerId) {
		lockService();
		try {
			if( peerId == null ) {
				Iterator<Map.Entry<String, ChannelHost>> it = peers.entrySet().iterator();
				while( it.hasNext() ) {
					if( it.next().getValue().connections.size() == 0 )
						it.remove();
				}
				return 0;
			}

			ChannelHost s = peers.get(peerId);
			if( !peers.containsKey(peerId) )
				return -1;

			if( s.connections.size() == 0 )
				peers.remove(peerId);
		} finally {
			unlockService();
		}
		return 0;
	}

	/**
	 * For each registered channel, removes that connection from its peer. When removeConnection
	 * returns 0 and the peer is not CHANNEL_CONNECTED, the peer is dropped from peers and stopped.
	 * Both key maps are emptied afterwards, so no mapping survives even for peers that stay.
	 */
	public void disconnectAll() {
	    int ret = 0;
	    ServerEndpoint name;
	    ChannelHost s;
	    
	    lockService();	
	    try {
		    for( Map.Entry<ServerEndpoint, SocketKey> me : channelToKey.entrySet() ) {
		        name = me.getKey();
		        
		        s = findPeer(name.host);
		        if( s == null ) continue;
	
		        ret = s.removeConnection(name.port);
		        if( ret == 0 ) {
		            if( s.state == ChannelState.CHANNEL_CONNECTED)
		                continue;
	
		            removePeerByName(name.host).stopAll();
		        }
		    }
		    channelToKey.clear();
		    keyToChannel.clear();
	    } finally {
	    	unlockService();
	    }
	}

	/**
	 * Drops the key mapping first, then the peer's connection. When removeConnection returns 0 and
	 * the peer is not connected, the peer is removed and stopped. The result is true for 0 or any
	 * value other than -1, and false for an unknown peer or -1.
	 */
	public boolean disconnect(String peerName, short channelID) {
		lockService();
		try {
			SocketKey socketKey = findChannel(peerName, channelID);
		    if( socketKey != null )
		        removeKey(peerName, channelID);
	
		    ChannelHost s = findPeer(peerName);
		    if( s == null )
		        return false;
	
		    int ret = s.removeConnection(channelID);
		    if( ret == 0 ) {
		        if( s.state != ChannelState.CHANNEL_CONNECTED )
		            removePeerByName(peerName).stopAll();
	
		        return true;
		    } else if( ret != -1 ) {
		        return true;
		    }
		} finally {
			unlockService();
		}
		return false;
	}


	/**
	 * Sets the connect timeout of an existing connection; false for an unknown peer or channel ID.
	 */
	public	boolean touchChannel(String peerName, short channelID, long delay) {
	    ChannelHost s = null;

	    lockService();
	    try {
		    s = findPeer(peerName);
		    if( s == null )
		        return false;
	
		    if( !s.connections.containsKey(channelID) )
		        return false;
	
		    s.connections.get(channelID).setConnectTimeout( delay);
	    } finally {
	    	unlockService();
	    }

	    return true;
	}

	/**
	 * Adds a channel to a peer, creating and registering a ChannelHost with identity (localName,
	 * peerId) when the peer is new. It returns false when the peer and channel pair is already
	 * mapped or addConnection refuses.
	 */
	public boolean connect(final String		peerId, 
			final short             channelID, 
			SessionKey[] 		remoteKeys,
			int					remoteCount,
			Object			UserData,
			long            rtimeout) {
	    // The channel ID must be the UDP channel ID or lie outside the reserved range between
	    // MIN_CHANNEL_RESERVED and MAX_CHANNEL_RESERVED.
	    Assertions.assertTrue( peerId != null
	    		&& (channelID == ChannelId.CHANNEL_UDP.getValue()  
	    		|| channelID < ChannelId.MIN_CHANNEL_RESERVED.getValue()
	            || channelID > ChannelId.MAX_CHANNEL_RESERVED.getValue() ) );

	    lockService();
	    try {
		    if( findChannel(peerId, channelID) != null )
		        return false;
	
		    ChannelHost s = findPeer(peerId);
		    if( s != null ) {
		        if( !s.addConnection(channelID, UserData, rtimeout, remoteKeys, remoteCount) )
		            return false;
		    } else {
		        s = new ChannelHost(this);
		        s.setIdentity(this.localName,  peerId);
		        if( !registerPeer(peerId, s) )
		            return false;
	
		        if( !s.addConnection(channelID, UserData, rtimeout, remoteKeys, remoteCount) )
		            return false;
		    }
	
		    log( "P2PConnect peer={0} ch={1} cnt={2} l={3} ret={4}\n"
		    		, peerId, channelID, remoteCount
		    		, rtimeout
		    		, StatusNames.boolToString(true) );
	    } finally {
	    	unlockService();
	    }

	    return true;
	}


	/**
	 * Narrows flags to int before asking the channel.
	 */
	public boolean isChannelEnabled(IChannel channel, long flags ) {
	    return channel.isEnabled( (int)flags);
	}

	/**
	 * With a key mapped, any socket type outside the five listed asserts and fails. With no key,
	 * the call still goes to the peer, and ChannelHost.sendMessage decides the result.
	 * setChannelTimeout and setChannelContext below follow the same pattern.
	 */
	public boolean sendMessage(String peerName, short channelID, Object p, long l) {
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey != null  ) {
		        switch( socketKey.socketType ) {
			        case P2P_SOCKET_NONE:
			        case P2P_SOCKET_RUDP:
		    		case P2P_SOCKET_UDP:
			        case P2P_SOCKET_TCP_SEND:
			        case P2P_SOCKET_TCP:
			            break;
			        default:
			            Assertions.assertTrue( false );
			            return false;
		        }
		    }
	
		    ChannelHost s = peers.get(peerName);
		    return s != null && s.sendMessage(channelID, p, l);
	    } finally {
	    	unlockService();
	    }
	}

	/**
	 * Same type check as sendMessage, then the peer's touchConnection applies the timeout.
	 */
	public boolean setChannelTimeout(String peerName, short channelID, long timeout) {
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey != null  ) {
		        switch( socketKey.socketType ) {
			        case P2P_SOCKET_NONE:
			        case P2P_SOCKET_RUDP:
		    		case P2P_SOCKET_UDP:
			        case P2P_SOCKET_TCP_SEND:
			        case P2P_SOCKET_TCP:
			            break;
			        default:
			            Assertions.assertTrue( false );
			            return false;
		        }
		    }
	
		    ChannelHost s = peers.get(peerName);
		    return s != null && s.touchConnection(channelID, timeout);
	    } finally {
	    	unlockService();
	    }
	}

	/**
	 * Same type check as sendMessage, then stores the context on the peer's connection.
	 */
	public boolean setChannelContext(String peerName, short channelID, Object context) {
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey != null  ) {
		        switch( socketKey.socketType ) {
			        case P2P_SOCKET_NONE:
			        case P2P_SOCKET_RUDP:
		    		case P2P_SOCKET_UDP:
			        case P2P_SOCKET_TCP_SEND:
			        case P2P_SOCKET_TCP:
			            break;
			        default:
			            Assertions.assertTrue( false );
			            return false;
		        }
		    }
	
		    ChannelHost s = peers.get(peerName);
		    return s != null && s.setConnectionData(channelID, context);
	    } finally {
	    	unlockService();
	    }
	}

	/**
	 * Returns false when no key is mapped. By socket type: NONE gives false, RUDP returns the
	 * connection's isFlagSet(NoticeLen), UDP gives true, and TCP asks the TCP channel's isEnabled
	 * unless the channel ID is the UDP one, which gives true.
	 */
	public boolean postReceive(	String   peerName,
							short    channelID,
							int      NoticeLen) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID );
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    		break;

			    case P2P_SOCKET_RUDP:
		            log("postReceive channelID={0} NoticeLen={1} RemoteUser={2}"
		            		, channelID, NoticeLen
		            		, peerName);
		            results = handleRelaySyn.isFlagSet(NoticeLen);
		            break;

		        case P2P_SOCKET_UDP:
		            results = true;
		            break;
		
		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
		                return handleUdpNotifyRsp.isEnabled( NoticeLen );
		            results = true;
		            break;
		            
		        default:
		            Assertions.assertTrue( false );
		            return false;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * Dispatches on the mapped socket type. NONE, UDP and TCP on the UDP channel ID give false;
	 * TCP on other IDs asks the TCP channel's hasOption and RUDP the connection's isInState; an
	 * unlisted type asserts and returns true. The four methods below share this shape.
	 */
	public boolean hasChannelOption(String peerName, short channelID, long flags) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey =findChannel(peerName, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
		                results = handleUdpNotifyRsp.hasOption(( int)flags);
		            else
		                results = false;
		            break;
		            
			    case P2P_SOCKET_RUDP:
			        results = handleRelaySyn.isInState(( int)flags);
			        break;
		        
		        default:
		        	Assertions.assertTrue( false );
		        	results = true;
		            break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * TCP on a non-UDP channel ID returns the TCP channel's isRunning, and RUDP returns the
	 * connection's isWritable.
	 */
	public boolean isWritableChannel(String  peerName, short  channelID) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
		                results = handleUdpNotifyRsp.isRunning();
		            else
		                results = false;
		            break;
		            
	            case P2P_SOCKET_RUDP:
	                results = handleRelaySyn.isWritable();
	                break;
	            
		        default:
		        	Assertions.assertTrue( false );
		        	results = true;
		            break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * TCP on a non-UDP channel ID returns the TCP channel's isClosing, and RUDP returns the
	 * connection's isWritable result.
	 */
	public boolean isReadableChannel(String  peerName, short  channelID) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
		                results = handleUdpNotifyRsp.isClosing();
		            else
		                results = false;
		            break;
		            
	            case P2P_SOCKET_RUDP:
	                results = handleRelaySyn.isWritable();
	                break;
	            
		        default:
		        	Assertions.assertTrue( false );
		        	results = true;
		            break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * TCP on a non-UDP channel ID returns the TCP channel's canSend(flags), and RUDP returns the
	 * connection's setFlag(flags) result.
	 */
	public boolean canSend(String   peerName
							, short     channelID
							, long      flags) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
		                results = handleUdpNotifyRsp.canSend(( int)flags);
		            else
		                results = false;
		            break;
		            
	            case P2P_SOCKET_RUDP:
	            	results = handleRelaySyn.setFlag(( int)flags);
	                break;
	            
		        default:
		        	Assertions.assertTrue( false );
		        	results = true;
		            break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * TCP on a non-UDP channel ID returns the TCP channel's canReceive(flags), and RUDP returns
	 * the connection's clearFlag(flags) result.
	 */
	public boolean canReceive(String  peerName
							, short   channelID
							, long    flags) {
    	boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerName, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

	            case P2P_SOCKET_TCP:
	            case P2P_SOCKET_TCP_SEND:
	                if( channelID != ChannelId.CHANNEL_UDP.getValue()  )
	                    results = handleUdpNotifyRsp.canReceive( ( int)flags);
	                else
	                    results = false;
	                break;
	                
	            case P2P_SOCKET_RUDP:
	                results = handleRelaySyn.clearFlag( ( int)flags);
	                break;
	            
	            default:
	            	Assertions.assertTrue( false );
	            	results = true;
	            	break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	/**
	 * Startup order matters: timer, callback worker, channel manager, UDP channel, TCP channel,
	 * local addresses, RUDP service, RUDP connection, tick timer. started is set only at the end.
	 * Any failing step calls cleanupAfterStop, which stops what was started and resets every
	 * field, including the ports just stored; that call includes a one-second sleep.
	 */
	@Override
	public boolean openChannel( final IChannelManager  transport, 
	                              final String name, 
	                              final int nPort, 
	                              final int tPort  ) {
	    if( started )
	        return false;

	    log("P2PStarting......");

	    udpPort = nPort;
	    tcpPort = tPort;

	    HandshakeContext addr = new HandshakeContext();
	    ProxyType proxyType = ProxyType.PT_INVALID;

	    timer.setCallback(timerListener);

	    if( !timer.start() ) {
	        cleanupAfterStop();
	        return false;
	    }

        // Must be set before the worker is submitted; otherwise runCallbackLoop would see false
        // and return at once.
        callbackRunning = true;

        // One worker is submitted with data 0, which ThreadCallbackHandler.execute routes to
        // runCallbackLoop. A result below 1 aborts startup.
        if( threadHandler.submitCopies(0, 1, "TT_CALLBACK", null, 0L) < 1) {
            cleanupAfterStop();
            return false;
        }

        // With no manager supplied, the service uses its own (created through the factory if
        // needed) and marks it owned by clearing start, so cleanupAfterStop stops it.
        if( transport == null )
        {
            this.start = false;

            if( udpTransport == null) {
                udpTransport = NetChannelManager.FACTORY.getChannel();
            }

            if( !udpTransport.setChannelOption(1, false, 0) )
            {
                cleanupAfterStop();
                return false;
            }
        }
        else
        {
            this.start = true;
            udpTransport = transport;
        }
        
        if( proxyConfigs.size() > 0  ) {
        	Assertions.assertTrue(proxyConfigs.size() == 1);
        	addr = proxyConfigs.get(0);
        	
        	// Maps the configured step 0 to 4 onto a proxy type; any other step asserts.
        	switch( addr.step ) {
                case 0:
                    proxyType = ProxyType.PT_INVALID;
                    break;

                case 1:
                    proxyType = ProxyType.PT_SOCKS4;
                    break;

                case 2:
                    proxyType = ProxyType.PT_SOCKS5;
                    break;

                case 3:
                    proxyType = ProxyType.PT_HTTPCONNECT;
                    break;

                case 4:
                    proxyType = ProxyType.PT_HTTPTUNNEL;
                    break;
                default:
                	Assertions.assertTrue( false );
                break;
        	}
        }
        
        // The UDP channel listens on nPort with proxyCallback receiving its events; a null channel
        // or a false isEnabled(1) aborts startup.
        handleUdpNotifyReq = udpTransport.createChannel(ChannelType.IST_UDP, null, nPort, proxyCallback);
        if( handleUdpNotifyReq == null ) {
            cleanupAfterStop();
            return false;
        }

        if( !handleUdpNotifyReq.isEnabled(1) )
        {
            cleanupAfterStop();
            return false;
        }

        // Reads back the port actually bound, which is the value collectLocalAddresses then
        // advertises.
        udpPort = ((InetSocketAddress)handleUdpNotifyReq.getLocalAddress()).getPort();

		// The TCP channel is created with the same handler but without a port argument.
		handleUdpNotifyRsp = udpTransport.createChannelWithHandler(ChannelType.IST_TCP, proxyCallback);

        if( handleUdpNotifyRsp == null ) {
            cleanupAfterStop();
            return false;
        }

        if( !collectLocalAddresses(  ) )
        {
            cleanupAfterStop();
            return false;
        }

        // A new RUDP service is created, given rudpCallback and started. A service kept from
        // before must already be active, or startup aborts. resetState nulls this field, so a
        // restart after stop takes the first branch.
        if( connectSocketAddress == null ) {
        	connectSocketAddress = RudpManager.FACTORY.getService();
            connectSocketAddress.handlePacket(rudpCallback);
	
            if( !connectSocketAddress.start() ) {
                cleanupAfterStop();
                return false;
            }
        }
        else {
        	Assertions.assertTrue(connectSocketAddress.isActive());

            if( !connectSocketAddress.isActive() ) {
                cleanupAfterStop();
                return false;
            }
        }

        handleRelaySyn = connectSocketAddress.getConnection();

        if( handleRelaySyn == null ) {
            cleanupAfterStop();
            return false;
        }

        // Schedules TIMER_TICK at 100 ms; TimerCallback answers it by calling tick on every peer
        // under the lock.
        timer.schedule(
        		TimerEvent.TIMER_TICK.ordinal(),
        		100L,
        		null, 
        		null, 
        		0L, true);

        // localName is stored only after every step succeeded, right before started.
        this.localName = name;
        started = true;

        log("P2PStart Complete!");

        return true;
	}

	/**
	 * Returns false when the service is not started; otherwise runs the full teardown and returns
	 * true.
	 */
	@Override
	public boolean   stop(){
	    log("P2PStop!");

	    if( !this.started ) {
	        return false;
	    }

	    cleanupAfterStop();

	    return true;
	}
    
	public void onRudpEndpoint( Endpoint address  ) {
	}
	
	/**
	 * Sends through the UDP channel and returns its result, or -1 when no UDP channel exists, as
	 * before openChannel or after stop.
	 */
	public int sendRaw( SocketAddress address, final byte[] buffer, int length) {
		
		IChannel socket = this.handleUdpNotifyReq;
	    if( socket != null )
	    	return socket.sendTo( address, buffer, 0, length);
	    else
	        return -1;
	}
	
	public static void log(String fmt, Object... params) {
	}
	
	private void sendProbeWrapper() {
		sendProbe();
	}

	/**
	 * Builds a 7-byte probe: type 1 at offset 0, a zero sequence at offset 1 and a zero 16-bit
	 * extra at offset 5. When no local UDP address was collected it reports and sends nothing.
	 * Replies come back as type 2 and are handled by handleStunResponse.
	 */
	private void sendProbe()
	{
		byte[] buffer = new byte[7];
		short type = 0;
		long seq = 0;
		int extra = 0;

		if( localUdpAddrs.size() <= 0 ) {
		    reportError();
		    return;
		}

		type = 1;
		seq = 0;
		extra = 0;

		// With a server port of 9000 the probe goes to port 9002 on the same host.
		WireBuffer.encodeShortAsByte(buffer, 0, type);
		WireBuffer.encodeLongAsVarint(buffer, 1, seq);
		WireBuffer.encodeIntAsFixed16(buffer, 5, extra);
		
		// the probe goes to the server's port + 2
		sendRaw(new InetSocketAddress(( (InetSocketAddress)getServerHostName).getAddress(), ((InetSocketAddress)getServerHostName).getPort() + 2), buffer, buffer.length );      
	}

	private int onTcpRead( EventResult error, IChannel s , int recvLen, byte[] buffer, int arg ) {
	    return 0;
	}
	
	/**
	 * Parses a probe reply: four IPv4 address bytes, then a port. The result becomes the single
	 * publicAddrs entry and publicAddress. The 200 ms probe timer set by setServerParam is
	 * cancelled and a 30-second TIMER_UPDATE_PUBLIC_ADDR timer takes over, so probing slows once
	 * an answer arrives.
	 */
	private void handleStunResponse( WireBuffer h ) {
		lockService();
		try {
		    byte[] address = new byte[4];
		    h.readBytes(address, 0, 4);
		    int port = h.readShortAsInt();
		    
			InetAddress ipaddr = null;
			try {
				ipaddr = InetAddress.getByName(ipToString(address));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		    
	        InetSocketAddress addr = new InetSocketAddress(ipaddr, port );

		    publicAddrs.clear();
	        publicAddrs.add(addr);
	        
	        timer.cancel( TimerEvent.TIMER_PROBE_PUBLIC_ADDR.ordinal() );
	        timer.schedule(TimerEvent.TIMER_UPDATE_PUBLIC_ADDR.ordinal(), 
	                30000L, 
	                null, 
	                null, 
	                0L, true );

	        if( publicAddress == null || !publicAddress.equals(addr))
	            publicAddress = addr;
		} finally {
	        unlockService();
		}
	}

	/**
	 * Parses inbound TCP bytes and returns how many it consumed: 0 means wait for more, and length
	 * means drop everything. A socket with no channel mapping belongs to a TransportTcp. An
	 * accepted socket with no transport yet must open with a SYN request naming this service, a
	 * known peer and one of its channel IDs; it then adopts that connection's transport. A mapped
	 * socket delivers to the listener directly.
	 */
	private int onTcpData( EventResult error
    						, IChannel socket
    						, byte[] buffer, int index, int length) {
        SocketKey 	socketKey = new SocketKey();
        
        socketKey.socketType = SocketType.P2P_SOCKET_TCP;
        socketKey.holder = new ValueHolder<IChannel>(socket);

        // 2-byte packet length followed by the PDU type
        WireBuffer h = new ByteBufferStream(buffer, index, length, true);

        // Each frame starts with a 2-byte length that counts the whole frame, header included,
        // followed by the PDU type.
        int packetLength = h.readShortAsInt();
        short packetType = h.readShortValue();

        lockService();
        
        // The lookup key is built as P2P_SOCKET_TCP around this socket, so only channels in that
        // state are found.
        ServerEndpoint endpoint = keyToChannel.get(socketKey);

        if( endpoint == null && socketKey.socketType != SocketType.P2P_SOCKET_TCP_SEND ) {
	        unlockService();
	
	        TransportTcp transport = tcpTransports.get(socket);
	        // A socket absent from tcpTransports is closed. A socket present with a null value is
	        // an accepted one still waiting for its SYN request.
	        if( transport == null && !tcpTransports.containsKey(socket) ) {
	            closeTransport(socket);
	            return length;
	        }
	
            if( transport == null ) {
                // Partial frame: if the channel cannot take packetLength bytes it is closed,
                // otherwise 0 asks for more. For example, with a header of 120 and 60 bytes
                // received, the result is 0.
                if( packetLength > length) {
                    if( !socket.isEnabled(packetLength) ) {
                        closeTransport(socket);
                        return length;
                    }

                    return 0;
                }

                // Re-reads from offset 2, past the length field, over the remaining packetLength -
                // 2 bytes.
                h = new WireBuffer(buffer, 2, packetLength - 2, true);

                log("try");

                PeerInfoPacket netInfo = new PeerInfoPacket();

                // Anything other than a SYN request, a token other than localName, an unknown peer
                // or an unknown channel ID closes the socket and drops the data. netInfo.flags is
                // used as the channel ID.
                if( h.readShortValue() != TcpPduType.TCP_PDU_SYN_REQ.ordinal() ) {
                    closeSocket(socket);
                    return length;
                }

                netInfo.read(h);

                if( netInfo.token.compareToIgnoreCase(this.localName) != 0) {
                    closeSocket(socket);
                    return length;
                }

                ChannelHost s = peers.get(netInfo.userId);
                if( s == null ) {
                    closeSocket(socket);
                    return length;
                }

                if( !s.connections.containsKey(netInfo.flags) ) {
                    closeSocket(socket);
                    return length;
                }

                transport = s.connections.get(netInfo.flags).tcpTransport;
            }

            // The transport receives the full buffer and length, and the whole length counts as
            // consumed.
            transport.onTcpRecv(
            		toP2pError(error.ordinal()),
            		socket, buffer, length, null, 0L);
            return length;
        }

        unlockService();

        // Errors on a mapped channel become queued OnError callbacks instead of direct listener
        // calls.
        if( error != EventResult.SUCCESS ) {
        	enqueueError( 
            		error
            		, endpoint.host
            		, endpoint.port
            		, null, 0L);
            return length;
        }

        int results = length;

        // A channel ID other than the UDP one passes the bytes to the listener unframed. The UDP
        // channel ID carried over TCP uses the length and type framing that sendData writes.
        if( endpoint.port != ChannelId.CHANNEL_UDP.getValue() ) {
        	listener.onData(
        			error
            		, endpoint.host
            		, endpoint.port
            		, connection
            		, buffer, index, length);
        } else {
            // Same partial-frame rule as above, except a channel that cannot take the frame is
            // reported through listener.onCancel and not closed here.
            if( packetLength > length) {
                if( !socket.isEnabled(packetLength) ) {
                	listener.onCancel(
                    		error
                    		, endpoint.host
                    		, endpoint.port
                    		, connection
                    		);
                    return length;
                }

                return 0;
            }

            // Payload starts at offset 3 and is packetLength - 3 bytes long: a frame of 13 carries
            // 10 bytes. Returning packetLength leaves any following frame for the next call, and a
            // keepalive is consumed without delivery.
            if( packetType == TcpPduType.TCP_PDU_DATA.ordinal() ) {
            	results = packetLength;
            	listener.onData(
            			error
                		, endpoint.host
                		, endpoint.port
                		, connection
                		, buffer, 3, packetLength - 2 - 1);
            }
            else {
            	results = packetLength;
                Assertions.assertTrue( packetType == TcpPduType.TCP_PDU_KEEPALIVE.ordinal() );
            }

            // A false isEnabled(2) after the frame is handled is reported as a queued error.
            if( !socket.isEnabled(2) )
                enqueueError(
                		error
                		, endpoint.host
                		, endpoint.port
                		, null, 0L);
        }

        return results;
	}

	// the high byte carries the caller's tag, the low 24 bits a rolling counter
	protected static int nextSessionId(int cipher) {
	    // Worked case: tag 2 with counter 5 gives (2 << 24) | 5 = 33554437. When the counter hands
	    // out 16777215 it steps to 16777216, which is above the limit, so the next value is 1
	    // again. Tag bits above the low 8 are shifted out.
	    synchronized(P2PService.class) {
	        int nextValue = sessionCounter;
	    
	        sessionCounter++;
	    
	        if( sessionCounter < 1 || sessionCounter > ((1 << 24) - 1) )
	        	sessionCounter = 1;

	        return (cipher << 24) | nextValue;
	    }
	}
	
	/**
	 * Formats the first four bytes as dotted decimal; masking with 0xff turns a byte of -64 into
	 * 192. The array must hold at least four bytes.
	 */
	public static String ipToString(byte address[]) {
	    int i = 0;
	    String ip = "";

	    for( i = 0; i < 4; i ++ ) {
	        if( i == 3 ) {
	            ip += ( address[i] & 0xff);
	            break;
	        } 

	        ip += ( address[i]&0xff);
	        ip += ".";
	    }

	    return ip;
	}

	/**
	 * Runs on the channel's ready event. An unmapped socket is ignored. A mapped non-UDP channel
	 * is reported to the listener through onTimeout. The UDP channel ID gets a keepalive frame:
	 * two bytes are reserved, the type is written, and the position after the type goes back into
	 * the length field, so the frame carries its own total size.
	 */
	private void sendKeepalive(EventResult err, 
			IChannel socket) {
	    SocketKey socketKey = new SocketKey();

	    socketKey.socketType = SocketType.P2P_SOCKET_TCP;

	    socketKey.holder = new ValueHolder<>(socket);

	    lockService();
	    ServerEndpoint endpoint = keyToChannel.get(socketKey);

	    if( endpoint == null && socketKey.socketType != SocketType.P2P_SOCKET_TCP_SEND  ) {
	    	unlockService();
	    	return;
	    }

	    unlockService();
	    if( endpoint.port != ChannelId.CHANNEL_UDP.getValue() )
	    	listener.onTimeout(
	        		err
	        		, endpoint.host
	        		, endpoint.port
	        		, connection);
	    else {
	    	ByteBufferStream buffer = new ByteBufferStream();
	    	buffer.reserveDefault();
	    
	    	buffer.skip(2);
	    	buffer.writeShortAsByte((short) TcpPduType.TCP_PDU_KEEPALIVE.ordinal());
	    
	    	int position = buffer.getPosition();	        
	    	WireBuffer.encodeIntAsFixed16(buffer.getBuffer(), 0, position);
	    	
	        sendPacket(socket, buffer.getBuffer(), position);
	    }
	}

	/**
	 * Runs when the TCP channel accepts a connection. If the accepted channel fails isEnabled(2)
	 * after sendMessage it is handed back; otherwise it is recorded with a null transport, which
	 * onTcpData later resolves from the SYN request.
	 */
	private void onTcpConnectDone(EventResult error
    							, IChannel socket
    							, IChannel accept) {
        accept.sendMessage( 2, 75000, 0, true);
        if( accept.isEnabled(2) == false) {
            closeTransport(accept);
            return;
        }
        
        lockService();
        
        tcpTransports.put(accept, null);
        
        unlockService();
	}

	/**
	 * Forwards to the registered transport with success whatever error was passed in; a channel
	 * without a transport is handed back to the manager.
	 */
	private void onTcpConnected(EventResult error, IChannel socket) {
		lockService();

		TransportTcp transport = tcpTransports.get(socket);
		if( transport == null ) {
			unlockService();
			closeTransport(socket);
			return;
		}

		unlockService();

		transport.onTcpConnect(P2pErrorCode.P2P_E_SUCCESS, socket, null, 0L);
	}

	/**
	 * A mapped channel turns the event into a queued OnError. A registered transport gets
	 * onTcpError with SS_ERROR. A channel with no transport or a null one is handed back and
	 * reported.
	 */
	private void onTcpAccepted(EventResult error, IChannel accept) {
		ServerEndpoint endpoint = null;
        SocketKey socketKey = new SocketKey();
        
        socketKey.socketType = SocketType.P2P_SOCKET_TCP;

        socketKey.holder =  new ValueHolder<>(accept);
        
        lockService();

        endpoint = keyToChannel.get(socketKey);
        
        if(endpoint != null) {
            unlockService();
            enqueueError(error, endpoint.host, endpoint.port, null, 0L);
            return;
        }
        
        TransportTcp transport = tcpTransports.get(accept);
        if(transport == null) {
            unlockService();
            closeTransport(accept);
            reportError();
            return;
        }

        if(transport == null) {
            tcpTransports.remove(accept);
            unlockService();
            closeTransport(accept);
            reportError();
            return;
        }
        
        unlockService();
        
        transport.onTcpError(toP2pError(error.ordinal()), accept, SocketState.SS_ERROR, null, 0L);
	}

	/**
	 * Runs on the channel's close event. A mapped channel with an error queues OnError; on
	 * success, a non-UDP channel ID is reported through listener.onFailure and the UDP channel ID
	 * is ignored. Otherwise the event goes to the registered transport's onTcpSend.
	 */
	private void onTcpSent( EventResult err, 
            				IChannel socket ) {
        ServerEndpoint endpoint = null;
        SocketKey socketKey = new SocketKey();

        if( err != EventResult.SUCCESS)
            log("OnTcpSend net s={0} err={1}\n", socket.getPendingCount(), err.ordinal());

        socketKey.socketType = SocketType.P2P_SOCKET_TCP;

        socketKey.holder = new ValueHolder<>(socket);

        lockService();
        
        endpoint = keyToChannel.get(socketKey);
        
        if( endpoint != null ) {
            unlockService();

            if( err != EventResult.SUCCESS ) {
            	enqueueError( 
	            		err
	            		, endpoint.host
	            		, endpoint.port
	            		, null, 0L);
                return;
            }

            if( endpoint.port != ChannelId.CHANNEL_UDP.getValue() )
            	listener.onFailure(
	            		err
	            		, endpoint.host
	            		, endpoint.port
	            		, connection);

            return;
        }

        // Retries the lookup in the TCP_SEND state; a channel in that state is left alone here.
        socketKey.socketType = SocketType.P2P_SOCKET_TCP_SEND;
        if( keyToChannel.containsKey(socketKey) ) {
            unlockService();
            return;
        }

        TransportTcp transport = tcpTransports.get(socket);
        if( transport == null) {
            unlockService();
            closeTransport(socket);
            reportError();
            return;
        }

        unlockService();

        transport.onTcpSend(toP2pError(err.ordinal()), socket, null, 0L
                                    , 0L, 0L);
	}

	/**
	 * An unmapped socket passes the notice to its transport's onTcpTimer and a mapped one to
	 * listener.onMessage; either way the lock is released before the call.
	 */
	private void onTcpNotice( IChannel socket, int length, Object payload ) {
    	SocketKey	socketKey = null;

        socketKey  = new SocketKey();
        socketKey.socketType = SocketType.P2P_SOCKET_TCP;

        socketKey.holder = new ValueHolder<IChannel>( socket);
        
        lockService();

        if( !keyToChannel.containsKey(socketKey) && socketKey.socketType != SocketType.P2P_SOCKET_TCP_SEND ) {
        	
            TransportTcp transport = tcpTransports.get(socket);
            if( transport == null) {
                unlockService();
                closeTransport(socket);

                reportError();
                return;
            }

            if( transport == null) {
                tcpTransports.remove(socket);
                unlockService();
                closeTransport(socket);

                reportError();
                return;
            }

            unlockService();

            transport.onTcpTimer(socket, length, payload, null, 0L);
            return;
       }

       ServerEndpoint endpoint = keyToChannel.get(socketKey);
       unlockService();

        listener.onMessage(
	        	endpoint.host
	    		, endpoint.port
	    		, connection
	    		, length
	    		, payload);
	}

	/**
	 * Runs on the channel's timer event. A mapped non-UDP channel calls listener.onComplete
	 * directly, while the UDP channel ID is queued as an OnConnect callback.
	 */
	private void onTcpReadyEvent( EventResult err, 
            				IChannel socket ) {
		SocketKey socketKey = new SocketKey();
        
		socketKey.socketType = SocketType.P2P_SOCKET_TCP;
		socketKey.holder = new ValueHolder<IChannel>( socket);

		lockService();
       
		ServerEndpoint endpoint = keyToChannel.get(socketKey);
		if( endpoint == null && socketKey.socketType != SocketType.P2P_SOCKET_TCP_SEND ) {
			unlockService();
			return;
		}

		unlockService();

		if( endpoint.port != ChannelId.CHANNEL_UDP.getValue() ) {
			listener.onComplete(
					err
					, endpoint.host
					, endpoint.port
					, connection);
		} else {
			enqueueConnect(
					err
					, endpoint.host
					, endpoint.port
					, null, 0L);
		}
	}

	/**
	 * Demultiplexes a datagram by its first byte: direct RUDP, plain UDP data, notify request and
	 * response, relay handshake, the two relay-wrapped forms, peer SYN and keepalive, and type 2
	 * probe replies. Inner handlers get the buffer with offset and length moved past the headers.
	 * Datagrams of one byte or less are rejected, and an unknown type asserts.
	 */
	private void onUdpPacket(EventResult err, IChannel socket, byte[] buffer, int length, SocketAddress address, int flags) {
		InetSocketAddress addr = (InetSocketAddress) address;

		if( err != EventResult.SUCCESS ) {
			log("net err={0}\n", err.ordinal());
			return;
		}

		if( length <= 1 ) {
			reportError();
			return;
		}

		short type = WireBuffer.decodeByteWrapper(buffer, 0);
		int rudpType = UdpTunnelMessageType.udpt_p2p_rudp.getValue();
		ChannelHost session = null;

		// A direct RUDP frame is accepted only from a peer that is CHANNEL_CONNECTED, direct, and
		// whose remoteAddress equals the sender. The lock is released before the bytes after the
		// type byte go to the RUDP service.
		if( type == rudpType ) {
			lockService();
			for( Map.Entry<String, ChannelHost> entry : peers.entrySet() ) {
				session = entry.getValue();
				SocketAddress remoteAddress = session.remoteAddress;
				if( remoteAddress != null && remoteAddress.equals(addr) && session.state == ChannelState.CHANNEL_CONNECTED && session.isDirect )
					break;
				session = null;
			}

			if( session == null ) {
				unlockService();
				reportError();
				return;
			}

			Endpoint remote = new Endpoint();
			remote.address = addr;
			unlockService();
			connectSocketAddress.onRawData(remote, buffer, 1, length - 1);
			return;
		}

		if( type == UdpTunnelMessageType.udpt_p2p_udp.getValue() ) {
			onUdpData(err, buffer, 1, length - 1, addr, 0);
		} else if( type == UdpTunnelMessageType.udpt_p2p_udp_notify_req.getValue() ) {
			onUdpNotifyReq(err, buffer, 1, length - 1, addr);
		} else if( type == UdpTunnelMessageType.udpt_p2p_udp_notify_rsp.getValue() ) {
			onUdpNotifyRsp(err, buffer, 1, length - 1, addr);
		} else if( type == UdpTunnelMessageType.udpt_relay_syn.getValue() ) {
			onRelaySyn(err, buffer, 1, length - 1, addr);
		} else if( type == UdpTunnelMessageType.udpt_relay_data1.getValue() ) {
			// 1-byte type, 2-byte relay id, then the inner message
			if( length > 4 ) {
				// Relay form with a 2-byte ID, so the inner type sits at offset 3 and the payload
				// at offset 4. Length must exceed 4 to carry at least one payload byte. This
				// matches writeRelayHeader, which uses the form for IDs below 65536.
				long relayId = WireBuffer.decodeShortBoxValue(buffer, 1);
				log("udpt_relay_data1");
				short innerType = WireBuffer.decodeByteWrapper(buffer, 3);
				// A relayed RUDP frame must match a connected, non-direct peer on both sender
				// address and connId.
				if( innerType == UdpTunnelMessageType.udpt_p2p_rudp.getValue() ) {
					lockService();
					for( Map.Entry<String, ChannelHost> entry : peers.entrySet() ) {
						session = entry.getValue();
						SocketAddress remoteAddress = session.remoteAddress;
						if( remoteAddress != null && remoteAddress.equals(addr) && session.connId == relayId && !session.isDirect
								&& session.state == ChannelState.CHANNEL_CONNECTED )
							break;
						session = null;
					}

					if( session == null ) {
						unlockService();
						reportError();
						return;
					}

					Endpoint remote = new Endpoint();
					remote.address = addr;
					unlockService();
					connectSocketAddress.onRawData(remote, buffer, 4, length - 4);
					return;
				}

				if( innerType == UdpTunnelMessageType.udpt_p2p_udp.getValue() ) {
					onUdpData(err, buffer, 4, length - 4, addr, 0);
				} else if( innerType == UdpTunnelMessageType.udpt_p2p_udp_notify_req.getValue() ) {
					onUdpNotifyReq(err, buffer, 4, length - 4, addr);
				} else if( innerType == UdpTunnelMessageType.udpt_p2p_udp_notify_rsp.getValue() ) {
					onUdpNotifyRsp(err, buffer, 4, length - 4, addr);
				} else {
					Assertions.assertTrue(false);
				}
			} else {
				reportError();
			}
		} else if( type == UdpTunnelMessageType.udpt_relay_data2.getValue() ) {
			// 1-byte type, 3-byte relay id, then the inner message
			if( length > 5 ) {
				// Relay form with a 3-byte ID, used by writeRelayHeader for IDs from 65536 up to
				// 16777215. The three ID bytes are copied into a four-byte array, the inner type
				// follows at offset 4, and the payload starts at offset 5.
				byte[] idBytes = new byte[4];
				WireBuffer h = new WireBuffer(buffer, 1, length - 1, true);
				h.readBytes(idBytes, 0, 3);
				long relayId = WireBuffer.decodeVarint64(idBytes, 0);
				log("udpt_relay_data2");
				short innerType = h.readShortValue();
				if( innerType == UdpTunnelMessageType.udpt_p2p_rudp.getValue() ) {
					lockService();
					for( Map.Entry<String, ChannelHost> entry : peers.entrySet() ) {
						session = entry.getValue();
						SocketAddress remoteAddress = session.remoteAddress;
						if( remoteAddress != null && remoteAddress.equals(addr) && session.connId == relayId && !session.isDirect
								&& session.state == ChannelState.CHANNEL_CONNECTED )
							break;
						session = null;
					}

					if( session == null ) {
						unlockService();
						reportError();
						return;
					}

					Endpoint remote = new Endpoint();
					remote.address = addr;
					unlockService();
					connectSocketAddress.onRawData(remote, buffer, 5, length - 5);
					return;
				}

				if( innerType == UdpTunnelMessageType.udpt_p2p_udp.getValue() ) {
					onUdpData(err, buffer, 5, length - 5, addr, 0);
				} else if( innerType == UdpTunnelMessageType.udpt_p2p_udp_notify_req.getValue() ) {
					onUdpNotifyReq(err, buffer, 5, length - 5, addr);
				} else if( innerType == UdpTunnelMessageType.udpt_p2p_udp_notify_rsp.getValue() ) {
					onUdpNotifyRsp(err, buffer, 5, length - 5, addr);
				} else {
					Assertions.assertTrue(false);
				}
			} else {
				reportError();
			}
		} else if( type == UdpTunnelMessageType.udpt_p2p_syn.getValue() ) {
			// SYN and keepalive records name the sending peer in userId. The ChannelHost found is
			// used through its UdpTransport type, and the lookup and call both run under the lock.
			WireBuffer h = new WireBuffer(buffer, 1, length - 1, true);
			NamedPeerInfo info = new NamedPeerInfo();
			info.read(h);
			lockService();
			UdpTransport transport = peers.get(info.userId);
			if( transport != null )
				transport.onP2pSynReq(info, addr);
			unlockService();
		} else if( type == UdpTunnelMessageType.udpt_p2p_keepalive.getValue() ) {
			WireBuffer h = new WireBuffer(buffer, 1, length - 1, true);
			NamedPeerInfo info = new NamedPeerInfo();
			info.read(h);
			lockService();
			UdpTransport transport = peers.get(info.userId);
			if( transport != null )
				transport.onP2pAliveReq(info, addr);
			else
				reportError();
			unlockService();
		} else if( type == 2 ) {
			handleStunResponse(new WireBuffer(buffer, 1, length - 1, true));
		} else {
			Assertions.assertTrue(false);
		}
	}

	/**
	 * Record layout: sender name, receiver name, varint data length, then the data. It is dropped
	 * silently on error, empty input, a receiver other than localName, a zero or out-of-range
	 * length, or when the sender has no UDP channel mapped. Otherwise the data is copied into a
	 * new array and queued, so the listener sees it on the callback worker thread.
	 */
	private void onUdpData(EventResult err, byte[] buffer, int index, int length, SocketAddress address, int flags) {
		if( err != EventResult.SUCCESS )
			return;

		if( length == 0 )
			return;

		WireBuffer h = new ByteBufferStream(buffer, index, length, true);
		String sender = h.readString();
		String receiver = h.readString();
		long dataLength = h.readVarint64();

		if( !receiver.equals(localName) )
			return;

		if( dataLength == 0L )
			return;

		if( dataLength < 0L || dataLength > length )
			return;

		lockService();
		// The lock covers only the mapping lookup; copying and queuing happen without it.
		if( findChannel(sender, (short) ChannelId.CHANNEL_UDP.getValue()) == null ) {
			unlockService();
			return;
		}
		unlockService();

		CallbackPayload payload = new CallbackPayload();
		payload.kind = EventResult.SUCCESS;
		payload.name = sender;
		int size = (int) dataLength;
		payload.data = new byte[size];
		h.readBytes(payload.data, 0, size);
		payload.length = dataLength;

		LogEvent callback = new LogEvent();
		callback.type = CallbackType.Callback_OnUdpRecv.getValue();
		callback.payload = payload;
		callback.timestamp = 0L;
		callbackQueue.offer(callback);
	}

	/**
	 * A notify request whose token is localName marks the sending peer's UDP-channel connection as
	 * connected; an unknown peer or a missing UDP channel ID drops it.
	 */
	private void onUdpNotifyReq(EventResult err, byte[] buffer, int index, int length, SocketAddress address) {
		if( err != EventResult.SUCCESS )
			return;

		if( length == 0 )
			return;

		NamedPeerInfo info = new NamedPeerInfo();
		info.read(new ByteBufferStream(buffer, index, length, true));
		if( !info.token.equals(localName) )
			return;

		lockService();
		ChannelHost s = findPeer(info.userId);
		if( s == null ) {
			unlockService();
			return;
		}

		if( !s.connections.containsKey((short) ChannelId.CHANNEL_UDP.getValue()) ) {
			unlockService();
			return;
		}

		s.connections.get((short) ChannelId.CHANNEL_UDP.getValue()).onUdpConnected();
		unlockService();
	}

	/**
	 * The response counterpart: the matching UDP-channel connection is told it is ready.
	 */
	private void onUdpNotifyRsp(EventResult err, byte[] buffer, int index, int length, SocketAddress address) {
		if( err != EventResult.SUCCESS )
			return;

		if( length == 0 )
			return;

		NamedPeerInfo info = new NamedPeerInfo();
		info.read(new ByteBufferStream(buffer, index, length, true));
		if( !info.token.equals(localName) )
			return;

		lockService();
		ChannelHost s = findPeer(info.userId);
		if( s == null ) {
			unlockService();
			return;
		}

		if( !s.connections.containsKey((short) ChannelId.CHANNEL_UDP.getValue()) ) {
			unlockService();
			return;
		}

		s.connections.get((short) ChannelId.CHANNEL_UDP.getValue()).onUdpReady();
		unlockService();
	}

	/**
	 * Relay handshake messages carry a subtype after the outer type. connect_rsp and
	 * keep_alive_req carry a TimedPairRecord, connect_ack a TimedPeerInfo, and each goes to the
	 * named peer under the lock. An unknown subtype asserts.
	 */
	private void onRelaySyn(EventResult err, byte[] buffer, int index, int length, SocketAddress address) {
		if( length <= 1 )
			return;

		InetSocketAddress addr = (InetSocketAddress) address;
		WireBuffer h = new ByteBufferStream(buffer, index, length, true);
		short type = h.readShortValue();

		if( type == HandshakeMessageType.connect_rsp.getValue() ) {
			TimedPairRecord info = new TimedPairRecord();
			info.read(h);
			lockService();
			UdpTransport transport = peers.get(info.userId);
			if( transport != null )
				transport.onRelayRsp(info, addr);
			unlockService();
		} else if( type == HandshakeMessageType.connect_ack.getValue() ) {
			TimedPeerInfo record = new TimedPeerInfo();
			record.read(h);
			lockService();
			UdpTransport transport = peers.get(record.userId);
			if( transport != null )
				transport.onRelayAck(record, addr);
			unlockService();
		} else if( type == HandshakeMessageType.keep_alive_req.getValue() ) {
			TimedPairRecord info = new TimedPairRecord();
			info.read(h);
			lockService();
			UdpTransport transport = peers.get(info.userId);
			if( transport != null )
				transport.onRelayAliveReq(info, addr);
			unlockService();
		} else {
			Assertions.assertTrue(false);
		}
	}

	/**
	 * Marks the given channel's TCP side ready; returns false for an unknown peer or channel ID.
	 */
	public boolean onLocalNetInfoReceived( String token, short channelID ) {
	    Assertions.assertTrue( token != null );

	    ChannelHost s = peers.get(token);
	    if( s == null)
	        return false;

	    if( !s.connections.containsKey(channelID) )
	        return false;

	    s.connections.get(channelID).onTcpReady( );

	    log( "OnLocalNetInfoReceived peer={0} ch={1} ret={2}\n"
	    		, token, channelID, Boolean.TRUE );

	    return true;
	}

	/**
	 * Refuses a second mapping for the same peer and channel and otherwise fills both maps.
	 * Callers hold the lock.
	 */
	public boolean registerKey( String peerName, short channelID, SocketKey socketKey  ) {
	    if( findChannel(peerName, channelID) != null ) {
	        return false;
	    }

	    ServerEndpoint endpoint = new ServerEndpoint();
	    endpoint.host = peerName;
	    endpoint.port = channelID;
	    
	    channelToKey.put(endpoint, socketKey);

	    keyToChannel.put(socketKey, endpoint);

	    return true;
	}

	/**
	 * Builds a ServerEndpoint probe from name and ID and returns the mapped key, or null.
	 */
	public SocketKey findChannel(String peerName, short channelID) {
		ServerEndpoint endpoint = new ServerEndpoint();
		endpoint.host = peerName;
		endpoint.port = channelID;

		SocketKey socketKey = channelToKey.get(endpoint);
		if( socketKey != null )
			return socketKey;

		return null;
	}

	/**
	 * Returns null until connectTo has set serverAddress; otherwise converts the endpoint's IP to
	 * a BigInteger through IpAddresses.
	 */
	private BigInteger computePeerKey( SocketAddress endpoint ) {
	    if( serverAddress == null ) {
	        return null;
	    }

	    Assertions.assertTrue( handleUdpNotifyReq != null);

	    InetAddress addr = ((InetSocketAddress)endpoint).getAddress();
	    BigInteger id = IpAddresses.toBigInteger(addr.getHostAddress());

	    return id;
	}

	/**
	 * Reads two names. When they are not this session's selfId and localName, it reads two varints
	 * and a 16-bit field; otherwise it skips a fixed 10 bytes. It returns the reader position so a
	 * caller can continue after the record.
	 */
	private int parseLocalPeerInfo(byte[] buffer, int offset, int length,
			ChannelHost session,
			SocketAddress sender) {
	    long	seconds;
	    String keyPeer;
	    String keyName;
	    
	    WireBuffer h = new WireBuffer(buffer, offset, length, true);

	    keyPeer = h.readString();
	    keyName = h.readString();

	    if( !(keyPeer.equals(session.selfId) && keyName.equals(localName)) ) {
	        seconds = h.readVarint64();
	        seconds = h.readVarint64();
	        int flags = h.readShortAsInt();

	        Assertions.assertTrue(session.peerId.equals(this.localName));

	        InetSocketAddress addr = (InetSocketAddress)sender;
	    } else {
			h.skip(2+4+4);
	    }

	    return h.getPosition();
	}

	/**
	 * Teardown order: clear callbackRunning, stop the timer, then sleep one second. The worker
	 * re-checks the flag after each 10 ms sleep, so it has time to leave the loop before the pool
	 * shuts down. Peers are then stopped, maps and the queue emptied (pending callbacks are
	 * dropped), channels handed back, the RUDP service stopped, and all fields reset.
	 */
	protected void cleanupAfterStop(  ) {
	    callbackRunning = false;

	    timer.stop();

	    try {
			Thread.sleep( 1000L );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        threadHandler.shutdown();

        for( Map.Entry<String, ChannelHost> e : peers.entrySet() )
        {
        	ChannelHost t = e.getValue();

        	t.stopAll();
        }

        peers.clear();
        channelToKey.clear();
        rudpTransports.clear();
        callbackQueue.clear();

        // Only a manager this service created is stopped; a caller-supplied one keeps running.
        if( udpTransport != null && !start ) {
            udpTransport.stop();
        }

        // Both channels go back through registerChannel, the same call closeTransport uses.
        if( udpTransport != null ) {
            if( handleUdpNotifyRsp != null ) {
            	this.udpTransport.registerChannel(handleUdpNotifyRsp);

                handleUdpNotifyRsp = null;
            }

            if( handleUdpNotifyReq != null ) {
            	udpTransport.registerChannel(handleUdpNotifyReq);

                handleUdpNotifyReq = null;
            }
        }

        if( connectSocketAddress != null ) {
            if( !connectSocketAddress.stop() )
                reportError();
        }

        if( handleRelaySyn != null ) {
        	connectSocketAddress.removeConnection(handleRelaySyn);

            handleRelaySyn = null;
        }

	    started = false;

	    keyToChannel.clear();
	    proxyConfigs.clear();
	    localUdpAddrs.clear();
	    publicAddrs.clear();
	    localTcpAddrs.clear();

	    // resetState clears started and start too, so a later openChannel begins from scratch.
	    resetState();
	}

	/**
	 * Nulls or zeroes every scalar and reference field. listener, timer, the callback objects and
	 * the collections are left as they are, so a restart reuses them.
	 */
	public void resetState() {
		started = false;
		start = false;
		callbackRunning = false;
		udpTransport = null;
		connectSocketAddress = null;
		localName = null;
		remoteName = null;
		udpPort = 0;
		tcpPort = 0;
		localPort = 0;
		handleUdpNotifyReq = null;
		handleUdpNotifyRsp = null;
		handleRelaySyn = null;
		connection = null;
		serverAddress = null;
		externalAddress = null;
		publicAddress = null;
		getServerHostName = null;
		userData = null;
	}

	/**
	 * Passes size bytes from offset 0 to the channel's receiveData and returns its result.
	 */
	public boolean sendPacket( IChannel  socket,
			byte[] data, 
			int size ) {
	    boolean result;
	    
	    result = socket.receiveData(data, 0, size, 0L);

	    return result;
	}

	/**
	 * Looks up the key under the lock, then sends without it. RUDP goes to the connection's
	 * receiveBytes. UDP uses the held UdpTransport's sendUdpData when there is one, otherwise it
	 * reports true. TCP_SEND is switched to TCP and retried. TCP writes raw bytes on non-UDP
	 * channel IDs and a framed packet on the UDP channel ID.
	 */
	public boolean sendData( String peerID, short channelID, final byte[] data, int index, int length) {
	    boolean result = false;
	    
	    SocketKey socketKey = null;
	    lockService();

	    socketKey = this.findChannel(peerID, channelID);
	    if( socketKey == null  ) {
	    	unlockService();

	        return false;
	    }
      
	    unlockService();
      
	    switch( socketKey.socketType ) {
	    	case P2P_SOCKET_NONE:
	    		break;

	        case P2P_SOCKET_RUDP:
	            result = handleRelaySyn.receiveBytes(data, index, length, 0);
	            break;

	        case P2P_SOCKET_UDP:
	        	if( socketKey.holder.getValue() instanceof UdpTransport)
	        		return ((UdpTransport) socketKey.holder.getValue()).sendUdpData(data, index, length);
	        	result = true;
	        	break;
        
	        case P2P_SOCKET_TCP_SEND:
                if( socketKey != null  ) {
                    lockService();
                	// The key object is switched to TCP in place and re-registered through
                	// replaceKey, so the recursive call takes the TCP branch.
                	socketKey.socketType = SocketType.P2P_SOCKET_TCP;
                    replaceKey(peerID, channelID, socketKey);   
                    this.unlockService();
                }
	            return sendData(peerID, channelID, data, index, length);

	        case P2P_SOCKET_TCP:
                if( channelID != ChannelId.CHANNEL_UDP.getValue()  ) {
                    return handleUdpNotifyRsp.writeAll(data, index, length);
                }
                
                // 2-byte length, 1-byte PDU type, then the payload
                ByteBufferStream buff = new ByteBufferStream();
                buff.reserveDefault();
                
                buff.skip(2);
                buff.writeShortAsByte(((short)TcpPduType.TCP_PDU_DATA.ordinal()));
                buff.writeBytes(data, index, length);

                // The length field counts the 2-byte length, the 1-byte type and the payload, so a
                // 10-byte payload is sent as a 13-byte frame, which onTcpData unpacks back to 10
                // bytes at offset 3.
                WireBuffer.encodeIntAsFixed16(buff.getBuffer(), 0, length + 2 + 1);

                return handleUdpNotifyRsp.writeAll( buff.getBuffer(), 0, buff.getPosition());

	        default:
	            Assertions.assertTrue( false );
	            return false;
	    }
	   
	    return result;
	}

	/**
	 * Reads three counted lists of IPv4 endpoints. The first fills the session's directPeers, the
	 * second its relayPeers, and the third is returned to the caller. Each entry has four address
	 * bytes, a skipped separator (read as a short in the first two lists, as a byte in the third),
	 * and a byte-swapped port decoded by decodePort.
	 */
	private List<Endpoint> readAddressList(  WireBuffer h
					, ChannelHost session ) {
		int port = 0;
		List<Endpoint>  addr;
		Endpoint  address;
		
		// Both peer lists are emptied first, so they reflect only the latest info received.
		session.relayPeers.clear();
		session.directPeers.clear();
		
		for( int i = 0, cnt = h.readShortValue(); i < cnt; i ++ ) {	
			byte[] ip = new byte[4];
			h.readBytes(ip, 0, 4);
			
			InetAddress ipaddr = null;
			try {
				ipaddr = InetAddress.getByName(ipToString(ip)); 
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

		    h.readShortValue();

		    int portle = h.readShortAsInt();
		    port = decodePort((short)portle);
			
		    address = new Endpoint();
		    address.address = new InetSocketAddress(ipaddr, port);

		    session.directPeers.add( address);
		}
		
		for( int i = 0, cnt = h.readShortValue(); i < cnt; i ++ ) {	
			byte[] ip = new byte[4];
			h.readBytes(ip, 0, 4);
			
			InetAddress ipaddr = null;
			try {
				ipaddr = InetAddress.getByName(ipToString(ip)); 
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

		    h.readShortValue();

		    int portle = h.readShortAsInt();
		    port = decodePort((short)portle);
			
		    address = new Endpoint();
		    address.address = new InetSocketAddress(ipaddr, port);

		    session.relayPeers.add( address);
		}
		
		addr = new ArrayList<Endpoint>();
	   
	    addr.clear();

		for( int i = 0, cnt = h.readShortValue(); i < cnt; i ++ ) {

			byte[] ip = new byte[4];
			h.readBytes(ip, 0, 4);
			
			InetAddress ipaddr = null;
			try {
				ipaddr = InetAddress.getByName(ipToString(ip));
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			} 

			h.readByte();

		    int portle = h.readShortAsInt();
		    port = decodePort((short)portle);
			
		    address = new Endpoint();
		    address.address = new InetSocketAddress(ipaddr, port);

		    addr.add( address);
		}
		
		return addr;	
	}

	/**
	 * Looks up the peer under the lock and parses without it. The address lists are followed by
	 * two varints: the first goes to reconnect and the second to onPeerInfo. When the channel
	 * exists, the returned list replaces its TCP transport's local addresses before the remote
	 * keys are sent. Returns false only for an unknown peer.
	 */
	public boolean setRemoteNetInfo(final String peerID, short channelID, final byte[] data, int index,  int length,
	                            SessionKey[] remoteKeys, int cached ) {
		Assertions.assertTrue( peerID != null
	        && data != null
	        && length > 0 );

		long l = 0;
		long id = 0;
		List<Endpoint> list = null;
	    ChannelHost s = null;
	    SgChannel 	 client = null ;

	    lockService();

	    s = peers.get(peerID);
	    if( s == null ) {
	        unlockService();
	        return false;
	    }

	    unlockService();

	    WireBuffer h = new WireBuffer(data, index,length, true);

	    list = readAddressList(h, s);

	    l = h.readVarint64();
	    id = h.readVarint64();

	    s.reconnect((int) l);
	    client = s.connections.get(channelID);

	    if( client != null ) {
	    	int n = list.size();
	         
        	// The third list read by readAddressList becomes the candidate addresses for this
        	// channel's TCP transport.
        	client.tcpTransport.localAddresses.clear();
         
            for( int i = 0; i < n; i ++ ) {
            	client.tcpTransport.localAddresses.add( list.get(i));
            }

	        client.sendPackets(remoteKeys, cached );

	        client.onPeerInfo( (int) id );
	    }

	    log( "SetRemoteNetInfo peer={0} ch={1} len={2} cnt={3} ret={4}\n", peerID, channelID,
	                        length, cached, Boolean.TRUE );

	    return true;
	}

	/**
	 * Writes the public, local UDP and local TCP lists, each as a count followed by entries of
	 * four address bytes, a 0xee marker and a 16-bit port. Every address here is IPv4, so
	 * getAddress yields exactly the four bytes written.
	 */
	private void writeAddressLists( WireBuffer h ) {
		// The count is cast to byte, so a list of 300 entries would be written as 44.
		h.writeShortAsByte((byte) publicAddrs.size());
		for( int i = 0; i < publicAddrs.size(); i++ ) {
			h.writeBytes( ((InetSocketAddress) publicAddrs.get(i)).getAddress().getAddress(), 0, 4);
			h.writeByte((byte)0xee);
			h.writeIntAsFixed16(((InetSocketAddress) publicAddrs.get(i)).getPort());
		}
		
		h.writeShortAsByte((byte) localUdpAddrs.size());
		for( int i = 0; i < localUdpAddrs.size(); i++ ) {																		
			h.writeBytes( ((InetSocketAddress) localUdpAddrs.get(i)).getAddress().getAddress(), 0, 4);
			h.writeByte((byte)0xee);
			h.writeIntAsFixed16(((InetSocketAddress) localUdpAddrs.get(i)).getPort());
		}
		
		h.writeShortAsByte((byte) localTcpAddrs.size());
		for( int i = 0; i < localTcpAddrs.size(); i++ ) {																		
			h.writeBytes( ((InetSocketAddress) localTcpAddrs.get(i)).getAddress().getAddress(), 0, 4);
			h.writeByte((byte)0xee);
			h.writeIntAsFixed16(((InetSocketAddress) localTcpAddrs.get(i)).getPort());
		}
	}

	/**
	 * Appends two state ordinals after the address lists: the peer's state, then the channel's
	 * state, each CHANNEL_NULL when the peer or channel is unknown.
	 */
	public byte[] buildNetInfo( final String peerName, short channelID )
		{
		ByteBufferStream h = new ByteBufferStream();
		h.reserveDefault();

	    writeAddressLists(h);

	    long localValue = ChannelState.CHANNEL_NULL.ordinal();
	    long remoteValue = ChannelState.CHANNEL_NULL.ordinal();

	    ChannelHost session;

	    session = peers.get(peerName);
	    if( session != null  ) {
	    	localValue = session.state.ordinal();
	        if( session.connections.containsKey( channelID ) )
	        	remoteValue = session.connections.get( channelID ).state.ordinal();
	    }

	    h.writeLength(localValue);
	    h.writeLength(remoteValue);

	    return h.getBuffer();
	}

	/**
	 * Removes the mapping in both directions; false when the peer and channel pair is not mapped.
	 */
	public boolean removeKey(String  peerID, short channelID  ) {
	     if( findChannel(peerID, channelID) == null) {
	        return false;
	     }

	     ServerEndpoint name = new ServerEndpoint();
	     name.host = peerID;
	     name.port = channelID;
	     
	     SocketKey socketKey = channelToKey.get(name);
	     channelToKey.remove(name);
	     keyToChannel.remove(socketKey);

	    return true;
    }


	/**
	 * Drops the reverse entry of the old key, then maps the pair to the new key both ways. Returns
	 * false when nothing was mapped.
	 */
	public boolean replaceKey(String peerID, short channelID, SocketKey socketKey ) {
	    ServerEndpoint name;

	    if( findChannel(peerID, channelID) == null ) {
	        return false;
	    }
	    
	    name = new ServerEndpoint();
	    name.host = peerID;
	    name.port = channelID;
	    
	    keyToChannel.remove(channelToKey.get(name));

	    channelToKey.put(name, socketKey);

	    keyToChannel.put(socketKey, name);

	    return true;
	}

	/**
	 * Reports P2P_SOCKET_NONE when the peer and channel pair is unmapped.
	 */
	public SocketType getSocketType( final String peerID, short channelID )
	{
	    SocketType result = SocketType.P2P_SOCKET_NONE;

	    SocketKey socketKey = null;
	    
	    lockService();
	    try {
		    socketKey = findChannel(peerID, channelID);
		    if( socketKey == null  )
		        return result;
		    
		    return socketKey.socketType;
	    } finally {
	    	unlockService();
	    }
	}

	/**
	 * TCP on a non-UDP channel ID calls the TCP channel's sendMessage with _3toLocal inverted;
	 * RUDP calls trySend with it as given. NONE, UDP and TCP on the UDP channel ID return false,
	 * and an unlisted type asserts and returns true.
	 */
	public boolean sendWithOptions(String peerID
							, short channelID
	                            , long VTag
	                            , long SeqID
	                            , Object context
	                            , boolean _3toLocal) {
	    boolean results = false;
	    SocketKey socketKey = null;

	    lockService();
	    try {
		    socketKey = findChannel(peerID, channelID);
		    if( socketKey == null  )
		        return false;
	
		    switch( socketKey.socketType ) {
		    	case P2P_SOCKET_NONE:
		    	case P2P_SOCKET_UDP:
		    		break;

		        case P2P_SOCKET_TCP_SEND:
		        case P2P_SOCKET_TCP:
		            if( channelID != ChannelId.CHANNEL_UDP.getValue()  ) {
		                results = handleUdpNotifyRsp.sendMessage((int)VTag, (int)SeqID, context, 
		                    _3toLocal == false);
		            }
		            break;
	
		        case P2P_SOCKET_RUDP:
	                results = handleRelaySyn.trySend((int)VTag, (int)SeqID, context, _3toLocal);
		            break;

		        default:
		        	Assertions.assertTrue( false );
		        	results = true;
		        	break;
		    }
	    } finally {
	    	unlockService();
	    }

	    return results;
	}

	public IChannel getTcpSocket() {
	    return this.handleUdpNotifyRsp;
	}

	public IChannelManager getUdpTransport() {
	    return udpTransport;
	}

	public SocketAddress getExternalAddressValue(  ) {
	    return this.externalAddress;
	}

	public void setExternalAddress(SocketAddress externalAddress) {
		this.externalAddress = externalAddress;
	}

	public Object getUserData(  ) {
	    return userData;
	}

	/**
	 * Returns null before any probe reply. getHostName on the stored address may trigger a reverse
	 * lookup, and it runs while the lock is held.
	 */
	public String getPublicHostName() {
		lockService();
		try {
			if( publicAddress == null )
				return null;
			return ((InetSocketAddress) publicAddress).getHostName();
		} finally {
			unlockService();
		}
	}

	/**
	 * Each call creates a new ChannelAdapter with a fresh session ID and makes it the handle
	 * passed to every later listener call.
	 */
	@Override
	public P2pConnection getConnection() {
		int nextSessionId = P2PService.nextSessionId(createConnection++);
		
		ChannelAdapter  channel = new ChannelAdapter(this, nextSessionId);
		connection = channel;
	    return connection;
	}

	public P2pConnection getCurrentConnection() {
		return connection;
	}

	/**
	 * The handle is cast to ChannelAdapter, so any other P2pConnection throws ClassCastException.
	 * The result is true whenever the cast succeeds.
	 */
	@Override
	public boolean removeConnection(P2pConnection handle) {
		((ChannelAdapter) handle).release();
		return true;
	}

	/**
	 * Replaces any previous listener, since only one is kept.
	 */
	@Override
	public boolean addListener(ConnectionListener listener) {
		this.listener = listener;
		return true;
	}

	public Service getRudpService() {
		return connectSocketAddress;
	}

	/**
	 * Hands the channel back to the manager; it needs udpTransport, which is null outside a
	 * started service.
	 */
	public void closeTransport(IChannel instance) {
		udpTransport.registerChannel(instance);
	}

	/**
	 * Removes the peer from the map without stopping it; callers that need it stopped call stopAll
	 * on the result. An unknown name asserts and returns null.
	 */
	public ChannelHost removePeerByName( String name ) {
	    ChannelHost s = findPeer(name);
	    if( s == null ) {
	        Assertions.assertTrue( false);
	        return null;
	    }

	    peers.remove(name);

	    return s;
	}

	/**
	 * IDs below 65536 use the 2-byte relay form and IDs below 16777216 the 3-byte form: 300 takes
	 * the first and 70000 the second. Larger IDs assert and write nothing.
	 */
	public void writeRelayHeader(WireBuffer h, long id ) {
	    if( id < (1 << 16)  ) {
	        h.writeShortAsByte( (short)UdpTunnelMessageType.udpt_relay_data1.getValue());
	        h.writeIntAsFixed16((int)id);
	    } else if( id < (1 << 24)  ) {
	    	byte[] buffer = new byte[4];

	    	WireBuffer.encodeLongAsVarint(buffer, 0, id);
	    	
	        h.writeShortAsByte((short)UdpTunnelMessageType.udpt_relay_data2.getValue());
	        
	        h.writeBytes(buffer, 0, 3); 
	    } else {
	        Assertions.assertTrue( false );
	    }
	}

	/**
	 * The port must be positive. Returns true and does nothing when host name and port match the
	 * stored server. Otherwise it stores the server, schedules the 200 ms probe timer, sends one
	 * probe at once and returns false, so false here means the server changed.
	 */
	public boolean setServerParam(ErrorDetail detail) {
	    Assertions.assertTrue( detail.code > 0 );

	    lockService();
	    try {
			try {
				InetAddress.getByName(detail.message);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

		    InetSocketAddress addr = new InetSocketAddress(detail.message, detail.code);
			
		    if( getServerHostName != null
		            && addr.getHostName().equals(((InetSocketAddress)getServerHostName).getHostName())
		            && addr.getPort() == ((InetSocketAddress)getServerHostName).getPort() ) {
		        return true;
		    }

		    getServerHostName = addr;

		    timer.schedule(TimerEvent.TIMER_PROBE_PUBLIC_ADDR.ordinal()
		    		, 200L, null, null, 0L, true);

		    sendProbe();

		    log( "SetParam srv={0}:{1}\n", detail.message, detail.code );
	    } finally {
	    	unlockService();
	    }

	    return false;
	}

	/**
	 * Drops payload references according to callback type; an unknown type asserts.
	 */
	public void dispatchCallback(LogEvent cb) {
	    if (cb.type == CallbackType.Callback_OnUdpRecv.getValue()) {	        
	        CallbackPayload ctx = (CallbackPayload)(cb.payload);
	        if (ctx.data != null) {	        
	            ctx.data = null; 
	        }
	    } else if (cb.type == CallbackType.Callback_OnError.getValue()
	               || cb.type == CallbackType.Callback_OnConnect.getValue()
	               || cb.type == CallbackType.Callback_OnUdpConnect.getValue()
	               || cb.type == CallbackType.Callback_OnProcess.getValue()) {
	    	cb.payload = null;
	    }
	    else {      
	        Assertions.assertTrue(false);
	    }
	}

	public ChannelHost findPeer(final String token) {
		ChannelHost s;

	    s = peers.get(token);
	    if( s != null)
			return s;

	    return null;
	}

	/**
	 * Maps the UDP channel ID of the transport's selfId to a UDP key holding the transport, then
	 * queues an OnUdpConnect callback. Returns true whether or not registerKey added the mapping.
	 */
	public boolean onUdpConnected(UdpTransport transport, Object context, long timestamp) {
		SocketKey socketKey = new SocketKey();
		socketKey.socketType = SocketType.P2P_SOCKET_UDP;
		socketKey.holder = new ValueHolder<>(transport);
		registerKey(transport.getSelfId(), (short) ChannelId.CHANNEL_UDP.getValue(), socketKey);

		CallbackContext ctx = new CallbackContext();
		ctx.kind = EventResult.SUCCESS;
		ctx.name = transport.getSelfId();
		ctx.payload = context;
		ctx.timestamp = timestamp;

		LogEvent callback = new LogEvent();
		callback.type = CallbackType.Callback_OnUdpConnect.getValue();
		callback.payload = ctx;
		callback.timestamp = 0L;
		callbackQueue.offer(callback);

		return true;
	}

	/**
	 * Receives RUDP service events. Most handlers look up a RUDP key built from the connection ID:
	 * a mapped channel goes to the listener, otherwise the connection's TransportRudp, if any,
	 * handles it. Each handler releases the lock before calling out.
	 */
	class RudpCallback extends NoOpExtendedHandler {
		
		@Override
		public void onEvent(ErrorCode code, long id, Endpoint remote, short event) {
			Assertions.assertTrue(false);
		}

		/**
		 * Outbound path for RUDP: wraps the bytes the RUDP service wants to send and sends them on
		 * the UDP channel. A peer whose remoteAddress matches is required; an unknown address is
		 * an error. A peer that is not connected gets success with nothing sent. A relayed peer
		 * gets the relay header first, then the RUDP type byte, then the data, all in a 2048-byte
		 * buffer.
		 */
		@Override
		public ReturnCode onDatagram(Endpoint remote, byte[] data, int index, int length)
		{
		    Assertions.assertTrue(length < 2048);

		    byte[] buffer = new byte[2048];
		    WireBuffer h = new WireBuffer(buffer, 0, 2048, false);
		    String token = remoteName;

		    lockService();

		    ChannelHost s = null;
		    for( ChannelHost candidate : peers.values() ) {
		        if( candidate.remoteAddress != null && candidate.remoteAddress.equals(remote.address) ) {
		            s = candidate;
		            break;
		        }
		    }
		    if( s == null ) {
		        unlockService();
		        return ReturnCode.RUDP_RET_ERROR;
		    }

		    if( s.state != ChannelState.CHANNEL_CONNECTED ) {
		        unlockService();
		        return ReturnCode.RUDP_RET_SUCCESS;
		    }

		    SocketAddress remoteAddress = s.remoteAddress;
		    // With relay ID 300 the datagram is a 3-byte relay header, one type byte and the data;
		    // a direct peer gets only the type byte before the data.
		    if( !s.isDirect ) {
		        writeRelayHeader(h, s.connId);
		    }

		    h.writeShortAsByte((short)UdpTunnelMessageType.udpt_p2p_rudp.getValue());
		    h.writeBytes(data, index, length);

		    unlockService();

		    // Success means the UDP channel returned a non-negative count.
		    if (handleUdpNotifyReq.sendToHost(
		    		remote.getHost(), remote.getPort(), h.getBuffer(), 0, h.getPosition()) >= 0) {
		        return ReturnCode.RUDP_RET_SUCCESS;
		    }
		    
		    return ReturnCode.RUDP_RET_ERROR;
		}

		/**
		 * A mapped channel is reported to listener.onCancel; otherwise the connection's transport
		 * gets onRudpError.
		 */
		@Override
		public void onSend(ErrorCode vError, long connID) {
			SocketKey socketKey = new SocketKey();
			socketKey.socketType = SocketType.P2P_SOCKET_RUDP;
			socketKey.holder = new ValueHolder<Long>(connID);
			
	        lockService();
	        
	        ServerEndpoint endpoint = keyToChannel.get(socketKey);
	        if( endpoint != null ) {
	            unlockService();
	            listener.onCancel(
	            		toNetResult(vError.ordinal())
	            		, endpoint.host
	            		, endpoint.port
	            		, connection);
	            return;
	        }

	        TransportRudp transport = rudpTransports.get(connID);
	        if( transport == null) {
	            unlockService();
	            return;
	        }

	        unlockService();

	        transport.onRudpError(vError,
		    		connID,
		    		null,
		    		0L );
		}

		/**
		 * Only mapped channels are reported; a notice for an unmapped connection is dropped.
		 */
		@Override
		public void onRecvNotice(long connID, int recvLen, Object buddyStream) {
	        SocketKey socketKey = new SocketKey();
	        socketKey.socketType = SocketType.P2P_SOCKET_RUDP;
	        socketKey.holder = new ValueHolder<Long>(connID);
			
			lockService();
	        
	        ServerEndpoint endpoint = keyToChannel.get(socketKey);
	        if( endpoint != null ) {
	            unlockService();
	            listener.onMessage(
	            		endpoint.host
	            		, endpoint.port
	            		, connection
	            		, recvLen
	            		, buddyStream);
	        } else {
	        	unlockService();	
	        }
		}

		/**
		 * Returns the number of bytes consumed. A mapped channel returns the listener's count, a
		 * transport returns its onRudpRecv count, and an unknown connection returns len so the
		 * data is discarded.
		 */
		@Override
		public int onRecvData(ErrorCode vError, long connID, byte[] buf, int index, int len)
		{
		    SocketKey socketKey = new SocketKey();
			socketKey.socketType = SocketType.P2P_SOCKET_RUDP;
			socketKey.holder = new ValueHolder<Long>(connID);
			
			log("[RudpRecv] onRudpRecv recvLen="+ len+"!");
			
			lockService();
		    
		    ServerEndpoint endpoint = keyToChannel.get(socketKey);
		    if( endpoint != null ) {
		        unlockService();
		        return listener.onData(
		        		toNetResult(vError.ordinal())
		        		, endpoint.host
		        		, endpoint.port
		        		, connection
		        		, buf
		        		, index, len);
		    }

		    TransportRudp transport = rudpTransports.get(connID);
		    if( transport == null) {
		        unlockService();
		        return len;
		    }

		    unlockService();
		 
		    return (int) transport.onRudpRecv(vError,
		    		connID,
		    		buf,
		    		index,
		    		len,
		    		null,
		    		0L );
		}

		/**
		 * A mapped channel is reported to listener.onFailure, otherwise the transport's onRudpSend
		 * handles the event.
		 */
		@Override
		public void onClose(ErrorCode vError, long connID) {
			SocketKey key = new SocketKey();
			key.socketType = SocketType.P2P_SOCKET_RUDP;
			key.holder = new ValueHolder<Long>(connID);
			lockService();
			ServerEndpoint    	endpoint = null;
			endpoint = keyToChannel.get(key);
		    if( endpoint != null ) {
		    	unlockService();
		    	listener.onFailure(toNetResult(vError.ordinal()), endpoint.host, endpoint.port, connection);
		    	return;
		    }

		    TransportRudp transport = rudpTransports.get(connID);
		    if( transport == null) {
		        unlockService();
		        return;
		    }

		    unlockService();
		 
		    transport.onRudpSend(vError,
		    		connID,
		    		null,
		    		0L, 0L, 0L );
		}

		/**
		 * Only mapped channels are reported, through listener.onTimeout.
		 */
		@Override
		public void onConnect(ErrorCode errorCode, long connID) {
			SocketKey key = new SocketKey();
			key.socketType = SocketType.P2P_SOCKET_RUDP;
			key.holder = new ValueHolder<Long>(connID);
							
			lockService();
						
			ServerEndpoint endpoint = keyToChannel.get(key);
						
		    if( endpoint != null ) {
		        unlockService();
		        listener.onTimeout(toNetResult(errorCode.ordinal()), endpoint.host, endpoint.port, connection);
		    }
		    else {			
		        unlockService();
		    }			
		}

		/**
		 * Only connections owned by a TransportRudp are handled; that transport is expected to
		 * still be CHANNEL_CONNECTING.
		 */
		@Override
		public void onAccept(ErrorCode errorCode, long connID) {
			lockService();
		    TransportRudp transport= rudpTransports.get(connID);
		    if( transport == null) {
		        unlockService();
		        return;
		    }

		    unlockService();

		    Assertions.assertTrue( transport.state == ChannelState.CHANNEL_CONNECTING );

		    log("Rudp Connected!");

		    transport.onRudpConnect(
		    		errorCode
		    		, connID
		    		, null
		    		, 0L);
		}

		/**
		 * Mapped channels are reported through listener.onComplete; others are ignored.
		 */
		@Override
		public void onError(ErrorCode errorCode, long id) {
			SocketKey key = new SocketKey();
			key.socketType = SocketType.P2P_SOCKET_RUDP;
			key.holder = new ValueHolder<Long>(id);
							
			lockService();
						
			ServerEndpoint endpoint = keyToChannel.get(key);
						
		    if( endpoint != null ) {
		        unlockService();
		        listener.onComplete(  toNetResult(errorCode.ordinal()), endpoint.host, endpoint.port, connection);
		    }
		    else {			
		        unlockService();
		    }			
		}
	}
	
	/**
	 * Routes channel-manager events for both channels to the service's handlers. The handler each
	 * event reaches is the one named in its body; for example onSend passes a byte range to
	 * onTcpData, and onReceiveFrom passes datagrams to onUdpPacket.
	 */
	class ProxyCallback extends DefaultChannelHandler {
		
		@Override
		public void onConnected(EventResult error, IChannel socket) {
			P2PService.this.onTcpAccepted(error, socket);
		}

		@Override
		public void onAccepted(EventResult error, IChannel accept, IChannel socket) {			
			P2PService.this.onTcpConnectDone(error, socket, accept );
		}

		@Override
		public void onClosed(EventResult err, IChannel socket ) {
			P2PService.this.onTcpSent(err, socket);
		}

		@Override
		public int onReceiveData(EventResult err, IChannel socket, int recvLen, byte[] buf, int arg) {
			return super.onReceiveData(err, socket, recvLen, buf, arg);
		}

		@Override
		public void onCustomEvent(IChannel socket, int length, Object payload) {
			P2PService.this.onTcpNotice( socket, length, payload );
		}

		@Override
		public void onTimer(EventResult err, IChannel socket) {
			P2PService.this.onTcpReadyEvent( err, socket );
		}

		@Override
		public void onReceiveFrom(EventResult err, IChannel s
				, byte[] buf
				, int buflen
				, SocketAddress address) {
			// Copies exactly buflen bytes so onUdpPacket and the handlers after it, which use
			// offsets from 0 and buflen as the length, work on an array sized to the datagram.
			byte[] buffer = new byte[buflen];
			System.arraycopy(buf, 0, buffer, 0, buflen);

			P2PService.this.onUdpPacket(err, s, buffer, buflen, address, 0 );
		}

		@Override
		public void onIdle(EventResult err, IChannel socket) {
			P2PService.this.onTcpConnected( err, socket );
		}

		@Override
		public int onSend(EventResult error
				, IChannel socket
				, byte[] data, int index, int length) {
			return P2PService.this.onTcpData( error, socket, data, index, length );
		}

		@Override
		public void onReady(EventResult error, IChannel s) {
			P2PService.this.sendKeepalive(error, s);
		}
	}
	
	/**
	 * TIMER_PROBE_PUBLIC_ADDR and TIMER_UPDATE_PUBLIC_ADDR both send a probe. TIMER_TICK ticks
	 * every peer while holding the lock, and any other event asserts.
	 */
	class TimerCallback implements MessageListener {
		@Override
		public void onMessage( long dwEvent, Object arg, Object action, long timeout )    {
			if( dwEvent == TimerEvent.TIMER_PROBE_PUBLIC_ADDR.ordinal() ) {
				sendProbe();
			}
			else if( dwEvent == TimerEvent.TIMER_UPDATE_PUBLIC_ADDR.ordinal()) {
				sendProbeWrapper();
	        }
			else {
				if( dwEvent == TimerEvent.TIMER_TICK.ordinal() ) {
					lockService();
					try {
						for( Map.Entry<String, ChannelHost> peer : peers.entrySet() ) {
							peer.getValue().tick();
						}
					} finally {
						unlockService();
					}
					return;
				}
				Assertions.assertTrue(false);
			}
		}
	}
	
	/**
	 * Runs the callback loop for data 0; other data values assert. execute returns 0 once the loop
	 * ends.
	 */
	class ThreadCallbackHandler extends WorkerPool {
		
		@Override
		protected int     execute( Thread thread, int data,  Object context, long timeout ) {	
			if( data != 0 ) {
		        Assertions.assertTrue(false);
		    } 
			else {
				runCallbackLoop(thread, data, context, timeout);
		    }
			
			return 0;
		}

		/**
		 * Returns false for every data value.
		 */
		@Override
		protected boolean needsInterrupt(int data) {
			return false;
		}
	}
	
	/**
	 * Drains callbackQueue on the worker thread and calls the listener without holding the lock.
	 * Error and connect records go to onCancel and onSuccess, status records to onStatus, and UDP
	 * data to onData on the UDP channel ID. The loop ends when callbackRunning is found false
	 * after a sleep, or when the sleep is interrupted.
	 */
	private void runCallbackLoop(Thread thread, int data,  Object context, long timeout) {
	    System.out.println("[THREAD] P2PThreadCallback is start!");

	    // handled callbacks poll again at once; an empty queue or unknown callback sleeps 10 ms first
	    callbackLoop:
	    while(callbackRunning) {
	    	while(true) {
		        if( callbackRunning ) {
				    LogEvent callback = callbackQueue.poll();

				    // The payload cast in each branch matches what the enqueue method for that
				    // type stored: CallbackRecord, StatusRecord, CallbackContext or
				    // CallbackPayload.
				    if( callback != null ) {
						log("CallBackMsg Size:" + callbackQueue.size());
				        if (callback.type == CallbackType.Callback_OnError.getValue())
			            {
		                	CallbackRecord r = (CallbackRecord)callback.payload;
		                	listener.onCancel(r.kind, r.name, r.code, connection);
		                	callback.timestamp = 0L;
		                    continue;
			            }
				        if (callback.type == CallbackType.Callback_OnProcess.getValue())
			            {
		                	StatusRecord r = (StatusRecord)callback.payload;
		                    listener.onStatus(r.message, r.status);
		                    callback.timestamp = 0L;
		                    continue;
			            }
				        if (callback.type == CallbackType.Callback_OnConnect.getValue())
			            {
		                	CallbackRecord r = (CallbackRecord)callback.payload;
		                	listener.onSuccess(r.kind, r.name, r.code, connection);
		                	callback.timestamp = 0L;
		                    continue;
			            }
				        if (callback.type == CallbackType.Callback_OnConnectTcp.getValue())
			            {
		                	CallbackRecord r = (CallbackRecord)callback.payload;
		                    listener.onSuccess(r.kind, r.name, r.code, connection);

		                    // After reporting, a channel still in TCP_SEND is switched to TCP
		                    // under the lock, the same switch sendData makes on first send.
		                    lockService();
		                    SocketKey socketKey = findChannel(r.name, r.code);
		                    if (socketKey != null && socketKey.socketType == SocketType.P2P_SOCKET_TCP_SEND)
		                    {
		                        socketKey.socketType = SocketType.P2P_SOCKET_TCP;
		                        replaceKey(r.name, r.code, socketKey);
		                    }
		                    unlockService();

		                    callback.timestamp = 0L;
		                    continue;
			            }
				        if (callback.type == CallbackType.Callback_OnUdpConnect.getValue())
			            {
		                	CallbackContext ctx = (CallbackContext)callback.payload;
		                    listener.onSuccess(ctx.kind, ctx.name
		                    		, (short) ChannelId.CHANNEL_UDP.getValue(), connection);
		                    callback.timestamp = 0L;
		                    continue;
			            }
			            if (callback.type == CallbackType.Callback_OnUdpRecv.getValue())
			            {
		            		CallbackPayload payload = (CallbackPayload)callback.payload;

			                // UDP data with a non-success result is skipped without reaching the
			                // listener.
			                if (payload.kind != EventResult.SUCCESS)
		                        continue;

		                	listener.onData(payload.kind, payload.name
		                			, (short) ChannelId.CHANNEL_UDP.getValue(), connection
			                    , payload.data, 0, (int)payload.length);

		                    callback.timestamp = 0L;
		                    continue;
			            }
			            Assertions.assertTrue(false);
				    }
		        }

			    try {
					Thread.sleep(10L);
					continue callbackLoop;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
	    	}
	    	break;
		}

	    System.out.println("[THREAD] P2PThreadCallback is stop!");
	}

	public IChannel getUdpSocket() {
	    return handleUdpNotifyReq;
	}

	public Connection getRudpSocket() {
	    return handleRelaySyn;
	}

	/**
	 * Queues an OnConnect record; the listener sees it later through onSuccess on the worker
	 * thread, in queue order.
	 */
	public void enqueueConnect
    			( EventResult err
            	, String remoteHost
            	, short remotePort
            	, Object context
            	, long l ) {
	        CallbackRecord Context = new CallbackRecord();

	        Context.kind = err;
	        Context.name = remoteHost;
	        Context.code = remotePort;
	        Context.payload = context;
	        Context.timestamp = l;

	        LogEvent callback = new LogEvent();

	        callback.type = CallbackType.Callback_OnConnect.getValue();
	        callback.payload = Context;
	        callback.timestamp = 0L;

	        callbackQueue.offer(callback);
	}

	/**
	 * Queues an OnConnectTcp record, which the worker reports through onSuccess and then uses to
	 * switch a TCP_SEND key to TCP.
	 */
	public void enqueueConnectTcp(
    		EventResult error
    		, String remoteHost
    		, short remotePort
    		, Object context
    		, long l ) {
	        CallbackRecord Context = new CallbackRecord();

	        Context.kind = error;
	        Context.name = remoteHost;
	        Context.code = remotePort;
	        Context.payload = context;
	        Context.timestamp = l;

	        LogEvent callback = new LogEvent();

	        callback.type = CallbackType.Callback_OnConnectTcp.getValue();
	        callback.payload = Context;
	        callback.timestamp = 0L;

	        callbackQueue.offer(callback);
	}

	/**
	 * Queues an OnError record, which the worker reports through listener.onCancel.
	 */
	public void enqueueError(EventResult error,
	                                String remoteHost,
	                                short remotePort,
	                                Object context, long l) {
	        CallbackRecord Context = new CallbackRecord();

	        Context.kind = error;
	        Context.name = remoteHost;
	        Context.code = remotePort;
	        Context.payload = context;
	        Context.timestamp = l;

	        LogEvent callback = new LogEvent();

	        callback.type = CallbackType.Callback_OnError.getValue();
	        callback.payload = Context;
	        callback.timestamp = 0L;

	        callbackQueue.offer(callback);
	}

	/**
	 * The three START_TRY statuses are dropped; every other status is queued for onStatus.
	 */
	public void enqueueStatus(String s, P2pStatus p2p_status) {
		if( p2p_status == P2pStatus.P2P_STATUS_START_TRY_DIRECT_PRIVATE
	            || p2p_status == P2pStatus.P2P_STATUS_START_TRY_DIRECT_PUBLIC
	            || p2p_status == P2pStatus.P2P_STATUS_START_TRY_UDP_RELAY   ) {
	        return;
	    }

		StatusRecord  Context = new StatusRecord();

	    Context.message = s;
	    Context.status = p2p_status;

	    LogEvent callback = new LogEvent();

	    callback.type = CallbackType.Callback_OnProcess.getValue();
	    callback.payload = Context;
	    callback.timestamp = 0L;

	    callbackQueue.offer(callback);
	}

	// logs the caller's location
	public static void reportError() {
		// In the stack trace, index 0 is getStackTrace and index 1 is reportError, so index 2
		// names the method that called reportError.
		log( "<Error> FileName:{0} MethodName:{1} LineNumber:{2}!"
				, Thread.currentThread().getStackTrace()[2].getFileName()
				, Thread.currentThread().getStackTrace()[2].getMethodName()
				, Thread.currentThread().getStackTrace()[2].getLineNumber());	
	}

	/**
	 * The assertion allows an empty peerID only together with a negative channel ID.
	 */
	@Override
	public byte[] readData(final String peerID, short channelID) {
		Assertions.assertTrue( !peerID.isEmpty() || channelID < 0);

	    return buildNetInfo(peerID, channelID);
	}

	/**
	 * Resolves through the address's host name, which for a literal IP may trigger a reverse
	 * lookup before connectTo resolves it again.
	 */
	@Override
	public boolean connectTo(SocketAddress address) {
		InetSocketAddress addr = (InetSocketAddress) address;
		return connectTo(addr.getHostName(), addr.getPort());
	}

	/**
	 * Returns false only when the host cannot be resolved. Otherwise it stores serverAddress and
	 * starts probing through setServerParam, and returns true whatever that returns.
	 */
	@Override
	public boolean connectTo( final String host, int port) {
	    InetAddress ipaddr = null;
	    try {
			ipaddr = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	    
	    if( ipaddr == null )
	        return false;
	    serverAddress = new InetSocketAddress(ipaddr, port);
		
	    ErrorDetail detail = new ErrorDetail();
	    
	    detail.message = host;
	    detail.code = port;
	    
	    setServerParam(detail);
	    
	    return true;
	}
	
	/**
	 * A null context is ignored. Otherwise it replaces the single stored entry, which takes effect
	 * at the next openChannel.
	 */
	public void setHandshakeContext(HandshakeContext listener) {
	    lockService();
	    if( listener == null ) {
	        unlockService();
	        return;
	    } 

	    try {
	        proxyConfigs.clear();
	        proxyConfigs.add(listener);
	    } finally {
	        unlockService();
	    }
	}

	/**
	 * Removes the peer from the map without stopping it or removing its key mappings; an unknown
	 * name asserts.
	 */
	@Override
	public void disconnect(String remote) {
		removePeerByName(remote);  
	}

	/**
	 * Refuses a name already present. On success it also stores the name in remoteName, so that
	 * field always holds the latest registered peer.
	 */
	public boolean registerPeer(final String  name, ChannelHost  s) {
	    if( findPeer(name) != null ) {
	    	Assertions.assertTrue( false );
	        return false;
	    }

	    peers.put(name, s);
	    this.remoteName = name;

	    return true;
	}
}
