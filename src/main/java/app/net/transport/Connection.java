/*
 * Declares what a transport connection offers its users: connecting by address or by host and
 * port, and sending payloads with or without a type/length header and with or without a timeout.
 * It also covers a per-connection attribute map, traffic counters and timestamps, and lifecycle
 * calls such as flush, drain, release and close. Every connection belongs to the RudpServiceApi
 * returned by getService. BaseConnection carries out these calls by forwarding them to that
 * service.
 */
package app.net.transport;

import java.net.SocketAddress;

/**
 * A single connection owned by a {@link RudpServiceApi}.
 */
public interface Connection {
	int DEFAULT_SESSION_ID = 0;
	int MAX_VALUE_LIMIT = Integer.MAX_VALUE;

	/**
	 * Returns true when the send was accepted; BaseConnection returns false for an inactive
	 * connection without contacting the service.
	 */
	boolean sendFrame(int type, byte[] buffer, int offset, int length);

	SocketAddress getRemoteAddress();

	long getBytesSent();

	boolean connect(SocketAddress peer, long timeoutMilli);

	/**
	 * The deprecated send variants differ in header size (none, 4 or 7 bytes). They also differ in
	 * whether the header is written in place ahead of the payload or into a new array, and in
	 * whether a timeout applies.
	 */
	@Deprecated
	boolean sendSimple(int pktType, byte[] bytes, int offset, int length);

	ChannelType getPeer();

	boolean connectHost(String host, int port, long timeoutMilli, int opMode);

	@Deprecated
	boolean sendPrefixed(int pktType, byte[] bytes, int offset, int logicalLength, boolean beShared);

	@Deprecated
	boolean sendTimed(int pktType, byte[] bytes, int offset, int dataLength, long timeoutMilli);

	@Deprecated
	boolean sendTimedPlain(int pktType, byte[] bytes, int offset, int dataLength, long timeoutMilli);

	@Deprecated
	boolean sendFlagged(int type, byte[] flags, int offset, int length, boolean beShared);

	boolean sendTo(SocketAddress buffer);

	long getLastActivity();

	@Deprecated
	boolean sendBasic(int type, byte[] flags, int offset, int length);

	@Deprecated
	boolean sendTimedFlagged(int type, byte[] flags, int offset, int length, boolean beShared, long timeout);

	@Deprecated
	boolean sendHeaderFlagged(int type, byte[] buffer, int offset, int length, boolean shared, boolean writeHeader);

	@Deprecated
	boolean sendFullHeader(int pkttype, byte[] headerbuf, int header, int datalen, long timeoutMs, boolean needsPadding, boolean isSystemPacket);

	long getReceivedBytes();

	boolean setHandler(ChannelListener handler);

	@Deprecated
	boolean sendHeaderSimple(int type, byte[] data, int offset, int length, boolean shared, boolean writeHeader);

	@Deprecated
	boolean sendNoHeader(int pktType, byte[] bytes, int offset, int dataLength, boolean beShared);

	@Deprecated
	boolean sendTimedHeader(int pkttype, byte[] buffer, int frameFlags, int header, long timeoutMs, boolean indent);

	boolean flush();

	boolean connectWithTimeout(SocketAddress destination, int timeoutMs);

	boolean sendWithTimeout(int pkttype, byte[] payload, int header, int dataLength, long timeoutMs);

	@Deprecated
	boolean sendTimedFull(int pkttype, byte[] payload, int header, int dataLength, long timeoutMs, boolean encodeFlags, boolean includeHeader);

	boolean openSession(int hello);

	boolean connectAsync(SocketAddress destination, long state, int resolve);

	boolean dispatchEvent(int what, int arg1, Object arg2, boolean arg3);

	boolean connectNamed(String host, int port, long timeoutMs);

	/**
	 * The attribute methods work on a map keyed by arbitrary objects; put and replace both return
	 * the previous value for the key, or null.
	 */
	Object putAttribute(Object key, Object value);

	@Deprecated
	boolean sendTimedFrame(int pktType, byte[] body, int header, int dataLength, long timeoutMs, boolean includeHeader);

	boolean close();

	Object getAttribute(Object key);

	boolean connectHostTimeout(String host, int port, int timeoutMs);

	Object removeAttribute(Object key);

	/**
	 * The host-and-port connect variants build an InetSocketAddress from host and port before
	 * delegating to an address-based method.
	 */
	boolean connectHostDefault(String host, int port);

	boolean hasAttribute(Object key);

	@Deprecated
	boolean sendRaw(byte[] payload);

	void setState(int newState);

	int getState();

	boolean drain();

	long getSentCount();

	ChannelListener getHandler();

	/**
	 * In BaseConnection this id also defines equals and hashCode, so two connection objects with
	 * the same id compare equal.
	 */
	int getId();

	void clearAttributes();

	/**
	 * Returns an int rather than a boolean; BaseConnection answers -1 for an inactive connection.
	 */
	int receiveFrom(SocketAddress buffer, byte[] header, int offset, int length);

	RudpServiceApi getService();

	boolean release();

	boolean cancel(int value);

	boolean isActive();

	boolean sendBytes(byte[] buf, int i, int length, long timoutMs);

	void setLimit(int mtu);

	int getPriority();

	Object replaceAttribute(Object key, Object value);

	boolean sendTimedSimple(int pktType, byte[] body, int header, int dataLength, long timeoutMs);

	boolean sendNoTimeout(int type, byte[] body, int header, int dataLength);

	int receiveHost(String host, int port, byte[] sendBuffer, int offset, int length);

	boolean isClosed();

	boolean isConnected();

	boolean markWritten(int written);

	boolean markRead(int value);

	boolean connectAddress(SocketAddress host);

	boolean connectHostPort(String host, int port);

	SocketAddress getLocalAddress();

	boolean sendDirect(byte[] headerbytes, int i, int cp);
}
