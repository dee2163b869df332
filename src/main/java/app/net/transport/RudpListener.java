/*
 * Accepts reliable-UDP connections over a set of local datagram endpoints, each given this
 * listener's ServerPacketHandler. Packets of type 162 are answered with the port of the
 * least-loaded endpoint. Type-255 connect requests are copied into the state's receive queue and
 * later handled by processPacket. Other type-255 packets are routed, by the connection id at
 * offset 13, to the matching RudpConnection. Accepted connections are tracked per endpoint in a
 * ConnMap and by cookie text in connectionKeys, so a repeated request does not open a second
 * connection. isReady tears all of this down once.
 */
package app.net.transport;

import app.codec.ByteBufferStream;
import app.codec.UnsignedByteValue;
import app.codec.WireBuffer;
import app.logging.Assertions;
import app.logging.ByteUtils;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RudpListener extends ConnectionBase {
	/**
	 * Maps the cookie text of each accepted connect request to its raw cookie. A key already
	 * present makes processConnectRequest ignore the request.
	 */
	ConcurrentHashMap<String, Object> connectionKeys = new ConcurrentHashMap<String, Object>();

	/**
	 * Holds one ConnMap per local endpoint, filled in the constructor. The first entry in
	 * iteration order is the endpoint whose addresses getRemoteAddress and getLocalAddress report.
	 */
	private HashMap<ExtendedConnection, RudpListener.ConnMap> endpointMap = new HashMap<ExtendedConnection, RudpListener.ConnMap>();

	private final ServerPacketHandler packetHandler = new ServerPacketHandler();

	private final boolean reuseAddress;

	@Override
	public SocketAddress getRemoteAddress() {
		// Returns null when the listener has no endpoints.
		Iterator<?> iter = endpointMap.entrySet().iterator();
		if (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<ExtendedConnection, RudpListener.ConnMap> entry = (java.util.Map.Entry<ExtendedConnection, RudpListener.ConnMap>) iter
					.next();
			return entry.getKey().getRemoteAddress();
		} else {
			return null;
		}
	}

	@Override
	public ChannelType getPeer() {
		return ChannelType.ACCEPT_RUDP;
	}

	// 关闭所有连接并释放监听端点
	@Override
	boolean isReady() {
		// An errorCode of -1 marks an already-closed listener, so a second call returns false and
		// does nothing.
		if (this.errorCode == -1) {
			return false;
		} else {
			this.errorCode = -1;
			this.connectionKeys.clear();
			Iterator<?> endpointItrator = endpointMap.entrySet().iterator();
			while (endpointItrator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<ExtendedConnection, RudpListener.ConnMap> endpointEntry = (java.util.Map.Entry<ExtendedConnection, RudpListener.ConnMap>) endpointItrator
						.next();
				ConnMap connMap = endpointEntry.getValue();
				ExtendedConnection connection = endpointEntry.getKey();
				Iterator<?> connItrator = connMap.connections.entrySet()
						.iterator();
				while (connItrator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<Integer, RudpConnection> connEntry = (java.util.Map.Entry<Integer, RudpConnection>) connItrator
							.next();
					RudpConnection conn = connEntry.getValue();
					// Each accepted connection is closed through the channel service before the
					// map is cleared, then the endpoint itself is closed through its own service.
					this.getChannelService().closeSocket(conn);
				}

				connMap.connections.clear();
				RudpServiceApi service = connection.getService();
				service.closeSocket(connection);

			}
			endpointMap.clear();

			return true;
		}
	}

	@Override
	boolean processPacket(SessionInfo sessionInfo) {
		// Only packets holding 259 at offset 4 are treated as connect requests. Others are
		// consumed and still return true.
		if (WireBuffer.decodeShortBoxValue(sessionInfo.data, 4) == 259) {
			processConnectRequest(sessionInfo);
		}
		return true;
	}

	@Override
	public SocketAddress getLocalAddress() {
		Iterator<?> iter = endpointMap.entrySet().iterator();
		if (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<ExtendedConnection, RudpListener.ConnMap> entry = (java.util.Map.Entry<ExtendedConnection, RudpListener.ConnMap>) iter
					.next();
			return entry.getKey().getLocalAddress();
		} else {
			return null;
		}
	}

	void removeConnection(RudpConnection rudpConnection,
			ExtendedConnection localConnection) {
		this.connectionKeys.remove(rudpConnection.token);
		// If localConnection is not one of the constructor's endpoints there is no ConnMap, and
		// only the cookie entry is dropped.
		ConnMap connMap = this.endpointMap.get(localConnection);
		if (connMap != null) {
			connMap.connections.remove(rudpConnection.getId());
		}
	}

	void sendReply(Connection localConnection, byte[] bytes, int length,
			SocketAddress sentAddress) {
		ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		// The caller's packet array is modified in place: its first byte becomes -93 and the
		// chosen endpoint's port is appended as a 16-bit value.
		bytes[0] = -93;
		stream.writeBytes(bytes, 0, length);
		int port = ((InetSocketAddress) findLeastLoadedEndpoint()
				.getLocalAddress()).getPort();
		stream.writeIntAsFixed16(port);
		localConnection.receiveFrom(sentAddress,
				stream.getBuffer(),
				stream.getOffset(),
				stream.getPosition());
	}

	/**
	 * Returns the endpoint with the fewest accepted connections, stopping at the first empty one;
	 * ties keep the first seen. For example, sizes 3, 1, 1 select the second. The assertion fails
	 * when there are no endpoints.
	 */
	private ExtendedConnection findLeastLoadedEndpoint() {
		synchronized (this.endpointMap) {
			int i = 2147483647;
			ExtendedConnection leastLoaded = null;
			Iterator<?> iter = this.endpointMap.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<ExtendedConnection, RudpListener.ConnMap> entry = (java.util.Map.Entry<ExtendedConnection, RudpListener.ConnMap>) iter
						.next();
				ConnMap connMap = entry.getValue();
				ExtendedConnection localConnection = entry.getKey();
				int j = connMap.connections.size();
				if (j == 0) {
					leastLoaded = localConnection;
					break;
				}
				if (j < i) {
					leastLoaded = localConnection;
					i = j;
				}
			}
			Assertions.assertTrue((leastLoaded != null));
			return leastLoaded;
		}
	}

	private boolean processConnectRequest(SessionInfo sessionInfo) {
		boolean bln = false;
		// Parsing starts after the packet-type byte.
		WireBuffer reader = new WireBuffer(sessionInfo.data, 1,
				sessionInfo.data.length - 1, true);
		ConnectionBase.PacketHeader header = new ConnectionBase.PacketHeader();
		do {
			if (!readHeader(reader, header)) {
				break;
			}
			// The header's sequence number field must equal the whole packet length, otherwise the
			// request is dropped.
			if (header.sequenceNumber != sessionInfo.data.length) {
				break;
			}
			Assertions.assertTrue((!header.encrypted));
			Assertions.assertTrue((header.flags == 1));
			// At least 20 bytes must remain before the peer id and the fields after it are read.
			if (reader.remaining() < 20) {
				break;
			}
			int peerId = reader.readFixed32();
			// 跳过其余未使用的字段
			reader.readShortAsInt();
			reader.readShortAsInt();
			reader.readFixed64();
			reader.readVarint64();
			String key = ByteUtils.bytesToString(header.cookie);
			// A cookie seen before is ignored and the method falls through to return false.
			if (!this.connectionKeys.containsKey(key)) {
				this.connectionKeys.put(key, header.cookie);
				ConnMap connMap = this.endpointMap.get(sessionInfo.peer);
				RudpConnection conn = this.getChannelService()
						.createAccepted(sessionInfo.peer, reuseAddress);
				// The new connection is linked back to this listener and given the requester's id,
				// cookie and address. It is then stored under its own id, which later type-255
				// packets use to find it.
				conn.pendingAck = this;
				conn.peerId = peerId;
				conn.token = key;
				conn.remoteAddress = sessionInfo.address;
				connMap.connections.put(conn.getId(), conn);
				conn.queueConnectAck(header.payloadLength, header.timestamp,
						header.retryCount, header.cookie);
				System.out.println("processConnectRequest " + conn);
				this.getChannelService().notifyMultiConnected(this, conn);
				return true;
			}
		} while (false);
		return bln;
	}

	public RudpListener(ChannelManager channelManager, int id,
			Connection[] connections, boolean reuseAddress) {
		super(channelManager, id);
		this.reuseAddress = reuseAddress;
		// Each given connection must be an ExtendedConnection. Each one gets an empty ConnMap and
		// the one shared handler.
		for (int i = 0; i < connections.length; i++) {
			ExtendedConnection localConnection = (ExtendedConnection) connections[i];
			this.endpointMap.put(localConnection, new ConnMap());
			// 注册服务端的handler
			localConnection.setHandler(this.packetHandler);
			localConnection.cancel(1);
		}
	}

	class ConnMap {
		ConcurrentHashMap<Integer, RudpConnection> connections = new ConcurrentHashMap<Integer, RudpConnection>();

		ConnMap() {
		}
	}

	class ServerPacketHandler extends ChannelListenerAdapter {

		@Override
		public void onReceiveFrom(CallbackResult callback,
				Connection packetConnection, byte[] packet, int length,
				SocketAddress sentAddress) {
			// Under the state lock, packets are dropped unless this listener is still registered
			// in the current state and errorCode is 3.
			RudpListener.this.currentState().lock.lock();
			try {
				if (!RudpListener.this.currentState().entries
						.containsKey(getId())) {
					return;
				}
				if (errorCode != 3) {
					return;
				}
			} finally {
				RudpListener.this.currentState().lock.unlock();
			}
			UnsignedByteValue packetType = new UnsignedByteValue(packet[0]);
			if (packetType.getUnsignedValue() == 162) {
				sendReply(packetConnection, packet, length, sentAddress);
			} else if (packetType.getUnsignedValue() == 255) {
				if (length < 6)
					return;
				// Connect requests are copied out of packet and queued for processPacket instead
				// of being processed here.
				if (WireBuffer.decodeShortBoxValue(packet, 4) == 259) {
					SessionInfo sessionInfo = new SessionInfo();
					sessionInfo.owner = RudpListener.this;
					sessionInfo.peer = (ExtendedConnection) packetConnection;
					sessionInfo.address = (InetSocketAddress) sentAddress;
					sessionInfo.data = new byte[length];
					System.arraycopy(packet, 0, sessionInfo.data, 0,
							length);
					RudpListener.this.currentState().recvQueue
							.offer(sessionInfo);
					return;
				}
				if (length < 17)
					return;
				// Other type-255 packets need 17 bytes so the 32-bit connection id at offset 13
				// can be read. Packets from unknown endpoints or with unknown ids are dropped.
				int id = WireBuffer.decodeFixed32(packet, 13);
				ConnMap connMap = endpointMap.get(packetConnection);
				if (connMap == null)
					return;
				RudpConnection conn = connMap.connections
						.get(id);
				if (conn != null)
					conn.getReceiver().onReceiveFrom(callback,
							packetConnection, packet, length, sentAddress);
			}

		}

	}

	/**
	 * This and the remaining overrides are fixed answers or no-ops for a listener.
	 */
	@Override
	boolean isReady2() {
		return true;
	}

	@Override
	boolean hasPendingWork() {
		return true;
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int size) {
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void setLimit(int size) {
	}
}
