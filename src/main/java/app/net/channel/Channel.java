/*
 * Holds a channel's id, its manager and its handler, plus a per-channel attachment map. Nearly
 * every IChannel method forwards to the manager with this channel's id, so the manager's running
 * check and bucket lookup decide each result. Identity rests only on channelId: equals, hashCode
 * and getType all read it. The manager's timer and ready events compare lastRecvTime and
 * lastSendTime against the current time.
 */
package app.net.channel;

import app.logging.Assertions;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;

abstract class Channel implements IChannel {

    static final int ERROR_NONE = -1;
    static final int DEFAULT_BUFFER = 128 * 1024;
    static final int DEFAULT_TIMEOUT = 60 * 1000;

    static final int STATE_INIT = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    static final int STATE_READING = 3;
    static final int STATE_WRITING = 4;
    static final int STATE_CLOSING = 5;
    static final int STATE_CLOSED = 6;

    /**
     * Holds arbitrary key-value data set through the property methods; reset() clears it.
     */
    final HashMap<Object, Object> attachments = new HashMap<Object,Object>();
    final ChannelManager manager;
	final ChannelHandler handler;

    int channelId = 0;
    int errorCode = ERROR_NONE;
    /**
     * Both timestamps start at construction, so the first idle or ready check measures from
     * creation time.
     */
    long lastRecvTime = System.currentTimeMillis();
    long lastSendTime = System.currentTimeMillis();
    int options = 0;
    volatile boolean connected = false;


    public Channel(ChannelManager manager, int channelId, ChannelHandler handler) {
		this.manager = manager;
		this.channelId = channelId;
		this.handler = handler;
	}

	abstract void reset2();

    @Override
	public boolean sendChunk(int messageType, byte[] data, int offset, int length) {

        return manager.sendTo(this.channelId, messageType, data, offset, length);
    }

    @Override
	public boolean isReady() {
		return manager.checkWritable(this.channelId);
	}

    @Override
	public int getMtu() {
		return manager.getSendQueueSize(this.channelId);
	}

    @Override
    public int getPendingCount() {
		return this.channelId;
	}

    /**
     * A timeout of zero or less connects immediately; a positive timeout makes the manager
     * schedule the connect.
     */
    @Override
	public boolean connectWithTimeout(SocketAddress addr, long timeout) {
		return manager.connectAddress(this.channelId, addr, timeout);
	}

    @Override
	public boolean connectToHost(String host, int port, long timeout) {
		Assertions.assertTrue(host != null);
		return manager.connectAddress(this.channelId, new InetSocketAddress(host, port), timeout);
	}

    IChannelManager getManager() {
        return this.manager;
    }

    @Override
    public boolean hasOption(int timeout) {
		return manager.cancelEvent(this.channelId, timeout);
	}

    /**
     * The scheduled event reaches this channel's handler through onCustomEvent, carrying param as
     * its data.
     */
    @Override
	public boolean sendMessage(int messageType, int timeout, Object param, boolean repeatable) {

		return manager.scheduleEvent(this.channelId, messageType, timeout, param, repeatable);
	}

    @Override
	public Object setProperty(Object key, Object value) {

        return attachments.put(key, value);
	}

    @Override
	public Object getProperty(Object key) {

        return attachments.get(key);
	}

    @Override
	public Object removeProperty(Object key) {

        return attachments.remove(key);
	}

	/**
	 * Two channels are equal when their ids match; any other object falls back to the inherited
	 * equals.
	 */
	@Override
	public boolean equals(Object obj) {
    	if(obj instanceof Channel) {
			return (channelId == ((Channel)obj).channelId);
		}
		return super.equals(obj);
	}

	@Override
    public boolean hasProperty(Object key) {

        return attachments.containsKey(key);
    }

	@Override
	public boolean isClosing() {
		return manager.isReadyPending(this.channelId);
	}

	@Override
    public ChannelHandler getHandler() {
        return this.handler;
    }

    /**
     * Compares bits 16 to 23 of the id with the ChannelType ordinals, so the type index given to
     * makeKey must be the enum's ordinal. For example, id 0x02011234 yields index 1, which maps to
     * the constant with ordinal 1.
     */
    @Override
    public ChannelType getType() {
		int typeIdx = ChannelManager.getTypeIndex(channelId);

		if (typeIdx == ChannelType.IST_TCP.ordinal()) return ChannelType.IST_TCP;
		else if (typeIdx == ChannelType.IST_UDP.ordinal()) return ChannelType.IST_UDP;
		else if (typeIdx == ChannelType.IST_ACCEPT_TCP.ordinal()) return ChannelType.IST_ACCEPT_TCP;
		else if (typeIdx == ChannelType.IST_RUDP.ordinal()) return ChannelType.IST_RUDP;
		else if (typeIdx == ChannelType.IST_ACCEPT_RUDP.ordinal()) return ChannelType.IST_ACCEPT_RUDP;
		// 默认状态（一般不会）
		else return ChannelType.IST_UNKNOW;

	}

    @Override
	public boolean isRunning() {
		return manager.isTimerPending(this.channelId);
	}

	/**
	 * Uses the id alone, matching equals.
	 */
	@Override
	public int hashCode() {
		return channelId;
	}

    @Override
    public boolean isEnabled(int timeout) {
		return manager.canHandle(this.channelId, timeout);
	}

    /**
     * canSend arms the manager's TYPE_TIMER event, and canReceive arms TYPE_READY, each using the
     * timeout as the interval.
     */
    @Override
	public boolean canSend(int timeout) {

		return manager.scheduleTimer(this.channelId, timeout);
	}

    @Override
	public boolean canReceive(int timeout) {

		return manager.scheduleReady(this.channelId, timeout);
	}

    /**
     * Connects immediately, because a zero timeout never takes the scheduled path.
     */
    @Override
	public boolean isAddressBound(SocketAddress addr) {

		return manager.connectAddress(this.channelId, addr, 0);
	}

    /**
     * Goes through the unflagged byte-send path, so a positive timeout delays the send on a
     * private copy of the bytes.
     */
    @Override
	public boolean receiveData(byte[] data, int offset, int length, long timeout) {

		return manager.sendBytes(this.channelId, data, offset, length, timeout);
	}

    @Override
	public boolean bindToHost(String host, int port) {
		Assertions.assertTrue(host != null);
		return manager.connectAddress(this.channelId, new InetSocketAddress(host, port), 0);
	}

	/**
	 * Clears only the attachments; the id, handler and timestamps are unchanged.
	 */
	@Override
	public void reset() {
		attachments.clear();
	}

    @Override
	public int sendTo(SocketAddress addr, byte[] data, int offset, int length) {

		return manager.sendDatagram(this.channelId, addr, data, offset, length);
	}

    @Override
	public Object replaceProperty(Object key, Object value) {

        return attachments.put(key, value);
	}

    @Override
	public boolean sendWithTimeout(int messageType, byte[] data, int offset, int length, long timeout) {

		return manager.sendBytesWithFlag(this.channelId, messageType, data, offset, length, timeout);
	}

    /**
     * A zero timeout makes this an immediate flagged send.
     */
    @Override
	public boolean sendBytes(int messageType, byte[] data, int offset, int length) {

		return manager.sendBytesWithFlag(this.channelId, messageType, data, offset, length, 0);
	}

    @Override
	public int sendToHost(String host, int port, byte[] data, int offset, int length) {
		Assertions.assertTrue(host != null);
		return manager.sendDatagram(this.channelId, new InetSocketAddress(host, port), data, offset, length);
	}

    /**
     * An immediate unflagged send of the given range.
     */
    @Override
	public boolean writeAll(byte[] data, int offset, int length) {

		return manager.sendBytes(this.channelId, data, offset, length, 0);
	}

}
