/*
 * Contract for one network channel of any ChannelType. It covers lifecycle queries, binding and
 * connecting to IPv4 hosts or socket addresses, and sending and receiving byte ranges given as
 * array, start position and length. It also covers readiness polls with timeouts, socket buffer
 * sizing and an attached ChannelHandler. Several send methods take a channel ID alongside the
 * data.
 */
package app.net.channel;

import java.net.SocketAddress;

public interface IChannel {
	public static final int NONE = 0;
	public static final int MAX_LIMIT = Integer.MAX_VALUE;
		
	public ChannelType getType();
	public boolean hasOption(int property);
	public boolean isRunning();
	public boolean isClosing();
	public boolean isReady();
	
	public int getMtu();
	public void reset();
	public boolean bindToHost(String ipv4Addr, int port);
	public boolean connectToHost(String ipv4Addr, int port, long timeout);
	public boolean connectWithTimeout(SocketAddress addr, long timeout);
	public int sendToHost(String ipv4Addr, int port, byte[] data, int pos, int length);
	public boolean isAddressBound(SocketAddress addr);

	public boolean sendChunk(int channelID, byte[] data, int pos, int len);
	public boolean sendMessage(int channelID, int flags, Object data, boolean hasHeader);
	public int sendTo(SocketAddress addr, byte[] data, int pos, int length);
	public boolean sendBytes(int channelID, byte[] data, int pos, int len);
	public boolean sendWithTimeout(int channelID, byte[] data, int pos, int len, long timeout);
	
	public boolean receiveData(byte[] buffer, int pos, int len, long timeout);
	public SocketAddress getRemoteAddress();

	public boolean canSend(int timeout);
	public boolean canReceive(int timeout);

	public int getSendBufferSize2();
	public void setSendBufferSize2(int size);

	public int getReceiveBufferSize2();
	public void setReceiveBufferSize2(int size);
	public boolean writeAll(byte[] data, int pos, int length);
	public SocketAddress getLocalAddress();

	/**
	 * These methods form a per-channel map whose keys and values are arbitrary objects.
	 */
	public Object setProperty(Object key, Object value);
	public Object getProperty(Object key);
	public Object removeProperty(Object key);
	public boolean hasProperty(Object key);
	public Object replaceProperty(Object key, Object value);

	public boolean isEnabled(int property);

	public int getPendingCount();
	
	public ChannelHandler getHandler();
	
}
