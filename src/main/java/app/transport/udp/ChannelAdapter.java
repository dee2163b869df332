/*
 * Exposes a P2pConnection handle that forwards channel operations to the P2PService it was built
 * with, plus a private attribute map. While active, each channel call passes through and returns
 * the service's answer. Once release has run, those calls return false or null without touching
 * the service. The property methods are not gated and keep working on the emptied map. release is
 * the single teardown path: it disconnects everything on the service and then drops every
 * reference.
 */
package app.transport.udp;

import java.util.HashMap;
import app.logging.Assertions;
import net.p2p.tunnel.SessionKey;
import net.p2p.tunnel.SocketType;

public class ChannelAdapter implements P2pConnection {

	/**
	 * Volatile so a release on one thread is seen by calls on others; within this class it only
	 * changes to false, in release.
	 */
	volatile boolean active;
	/**
	 * Plain HashMap with no locking; the property methods return the previous or current value, or
	 * null when the key is absent.
	 */
	final HashMap<Object, Object> attributes;
	private int id;
	private P2PService service;
	private EventHandler handler;

	/**
	 * The service must be a P2PService, or the cast throws ClassCastException.
	 */
	public ChannelAdapter(SocketService service, int id) {
		this.active = true;
		this.attributes = new HashMap<Object, Object>();
		this.id = 0;
		this.service = null;
		this.handler = null;
		this.id = id;
		this.service = (P2PService) service;
	}

	@Override
	public boolean sendBatch(String name, short channel, byte[] data, int offset, int length, SessionKey[] keys) {
		if (false == this.active)
			return false;

		// Passes keys.length as the key count, so keys must not be null.
		return this.service.setRemoteNetInfo(name, channel, data, offset, length, keys, keys.length);
	}

	@Override
	public byte[] readData(String name, short channel) {
		if (false == this.active)
			return null;

		return this.service.buildNetInfo(name, channel);
	}

	@Override
	public Object setProperty(Object k, Object v) {
		return this.attributes.put(k, v);
	}

	@Override
	public Object getProperty(Object k) {
		return this.attributes.get(k);
	}

	@Override
	public Object removeProperty(Object k) {
		return this.attributes.remove(k);
	}

	@Override
	public boolean hasProperty(Object k) {
		return this.attributes.containsKey(k);
	}

	@Override
	public boolean isChannelOpen(String name, short channel) {
		if (false == this.isActive())
			return false;

		return this.service.disconnect(name, channel);
	}

	@Override
	public EventHandler getHandler() {
		return this.handler;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public SocketService getService() {
		// Returns null after release, since the service reference is cleared.
		return (SocketService) this.service;
	}

	@Override
	public boolean bindChannel(String name, short channel, int timeOutInMillis) {
		if (false == this.isActive())
			return false;
		return this.service.canSend(name, channel, timeOutInMillis);
	}

	@Override
	public boolean closeChannel(String name, short channel) {
		if (false == this.isActive())
			return false;
		return this.service.removeKey(name, channel);
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public boolean isChannelAlive(String name, short channel) {
		if (false == this.isActive())
			return false;
		return this.service.isWritableChannel(name, channel);
	}

	@Override
	public boolean pauseChannel(String name, short channel) {
		if (false == this.isActive())
			return false;
		return this.service.isReadableChannel(name, channel);
	}

	@Override
	public boolean setChannelWindow(String name, short channel, int timeOutInMillis) {
		if (false == this.isActive())
			return false;
		return this.service.canReceive(name, channel, timeOutInMillis);
	}

	@Override
	public boolean setChannelLimit(String name, short channel, int limit) {
		if (false == this.isActive())
			return false;
		return this.service.postReceive(name, channel, limit);
	}

	@Override
	public boolean sendData(String name, short channel, byte[] data, int offset, int limit) {
		if (false == this.isActive())
			return false;
		return this.service.sendData(name, channel, data, offset, limit);
	}

	@Override
	public boolean setHandler(EventHandler handler) {
		// Not gated on active, so a handler can still be set after release.
		this.handler = handler;
		return true;
	}

	@Override
	public boolean sendKeepalive(String name, short channel, int timeOutInMillis) {
		if (false == this.isActive())
			return false;
		return this.service.touchChannel(name, channel, timeOutInMillis);
	}

	@Override
	public SocketType getChannelState(String name, short channel) {
		if (false == this.isActive())
			return null;
		return this.service.getSocketType(name, channel);
	}

	@Override
	public boolean updateChannel(String name, short channel, int timeOut, int heartBeat, Object context, boolean connect) {
		if (false == this.isActive())
			return false;
		return this.service.sendWithOptions(name, channel, timeOut, heartBeat, context, connect);
	}

	@Override
	public boolean notifyListeners(String lookupName, short channel, SessionKey[] addresses) {

		if (false == this.isActive())
			return false;

		Assertions.assertTrue((null == this.service) ? false : true);
		// A null address array is passed on as no addresses with a count of zero; otherwise the
		// array's full length is used.
		return (null == addresses) ? this.service.connect(lookupName, channel, null, 0, null, 0L) : this.service.connect(lookupName,
				channel, addresses, addresses.length, null, 0L);
	}

	/**
	 * A second call returns at once. The service is disconnected before its reference is dropped,
	 * and active turns false so every gated method refuses later calls.
	 */
	public void release() {
		if (false == this.isActive())
			return;
		this.service.disconnectAll();
		this.attributes.clear();
		this.active = false;
		this.id = 0;
		this.service = null;
		this.handler = null;
	}
}
