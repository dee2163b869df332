/*
 * Splits connection creation between this service and a delegate. Plain and bound connections are
 * built locally through the abstract newConnection and newBoundConnection. Relay and multi
 * connections go to a delegate RudpServiceApi, and these methods return null when there is none.
 * The delegate exists only after tryOpen succeeds with chained set; drainPending shuts it down and
 * forgets it, so delegate-backed calls return null outside that window. Events from the delegate
 * return through ForwardingListener to this service's own listener, and lookups try the local side
 * before falling back to the delegate.
 */
package app.net.transport;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * {@link ChannelManager} that hands the connection kinds it does not create itself
 * to a chained delegate service, and forwards the delegate's events to its own listener.
 */
abstract class ChainedService extends ChannelManager {
	/**
	 * Null until tryOpen starts it; every delegate-backed method reads it once into a local, so
	 * the null check and the call use the same reference.
	 */
	private RudpServiceApi delegate = null;
	/**
	 * Set together with delegate and cleared with it in drainPending.
	 */
	private ForwardingListener forwardingListener = null;

	@Override
	public Connection connectHost(String host, int port, boolean flag) {
		// The convenience overloads build an InetSocketAddress and funnel into
		// connectAddressAsync(SocketAddress, boolean); those without a flag pass false.
		return connectAddressAsync(new InetSocketAddress(host, port), flag);
	}

	@Override
	public Connection createSocket() {
		return createRaw(false);
	}

	@Override
	public Connection connectPort(int first, int second) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.connectPort(first, second);
		return null;
	}

	@Override
	public Connection createMulti(SocketAddress[] dst, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.createMulti(dst, flag);
		return null;
	}

	@Override
	public Connection openSecure(int port, boolean flag) {
		return listenAddress(new InetSocketAddress(port), flag);
	}

	@Override
	public Connection listenOn(int port) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenOn(port);
		return null;
	}

	@Override
	public Connection createDatagram() {
		// A null address is handed through to newBoundConnection without any check here.
		return connectAddress((SocketAddress) null);
	}

	@Override
	public Connection createRaw(boolean flag) {
		// true maps to mode 0 and false to mode 1; connectAddressAsync(SocketAddress, boolean) uses the
		// same mapping.
		if (flag) {
			return newConnection(0);
		} else {
			return newConnection(1);
		}
	}

	@Override
	public boolean close(Connection connection, boolean flag) {
		// Only ExtendedConnection instances are closed locally with the given flag. Anything else
		// goes to the delegate, and with no delegate the close reports false.
		if (connection instanceof ExtendedConnection) {
			return doClose(connection, flag);
		}
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.closeSocket(connection);
		return false;
	}

	@Override
	public Connection connectAddress(SocketAddress address) {
		return connectAddressAsync(address, false);
	}

	@Override
	public Connection connectAddressAsync(SocketAddress address, boolean flag) {
		if (flag) {
			return newBoundConnection(address, 0);
		} else {
			return newBoundConnection(address, 1);
		}
	}

	@Override
	public Connection listenHost(String host, int port) {
		return listenSocket(new InetSocketAddress(host, port));
	}

	@Override
	public boolean closeSocket(Connection connection) {
		// Unlike the two-argument form, this always closes locally with flag false, whatever the
		// connection type.
		return doClose(connection, false);
	}

	@Override
	public Connection bindPort(int port) {
		return connectAddress(new InetSocketAddress(port));
	}

	@Override
	public Connection connectTo(int kind, SocketAddress address) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.connectTo(kind, address);
		return null;
	}

	@Override
	public Connection createListener(boolean flag) {
		return connectAddressAsync((SocketAddress) null, flag);
	}

	@Override
	public Connection createOnPort(int kind) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.createOnPort(kind);
		return null;
	}

	@Override
	public Connection createSocketId(int port) {
		return listenSocket(new InetSocketAddress(port));
	}

	@Override
	public Connection openConnection(int kind, SocketAddress address, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.openConnection(kind, address, flag);
		return null;
	}

	@Override
	public Connection connectHostPort(int kind, String host, int port, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.connectHostPort(kind, host, port, flag);
		return null;
	}

	/**
	 * Opens this service and, when {@code chained} is set, starts the delegate service
	 * and routes its events through a {@link ForwardingListener}.
	 */
	@Override
	public boolean tryOpen(int first, int second, boolean chained) {
		// initialize runs first; if it fails, nothing else happens and the delegate field is left
		// as it was.
		if (initialize()) {
			if (chained) {
				// The factory result is cast to RudpService to reach start, which receives this
				// service as its owner. On failure the field is reset, so later calls see no
				// delegate.
				if (!((RudpService) (delegate = RudpService.factory.getService())).start(this, first, second)) {
					delegate = null;
					return false;
				}
				// Installed only after a successful start; without chained, the method returns
				// true with no delegate at all.
				ForwardingListener forwarding = forwardingListener = new ForwardingListener();
				delegate.setListener(forwarding);
			}
			return true;
		}
		return false;
	}

	@Override
	public Connection connectHostDefault(int kind, String host, int port) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.connectHostDefault(kind, host, port);
		return null;
	}

	@Override
	public Connection listenBlocking(int kind, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenBlocking(kind, flag);
		return null;
	}

	/**
	 * Shuts down the delegate service if one was started.
	 */
	@Override
	public void drainPending() {
		RudpServiceApi cookie = delegate;
		// Does nothing when no delegate was started or it was already shut down, so repeated calls
		// are harmless.
		if (cookie != null) {
			cookie.close();
			delegate = null;
			forwardingListener = null;
		}
	}

	/** Looks up the connection here first and falls back to the delegate service. */
	@Override
	public Connection getPacket(int id) {
		// When both sides know an id, the local connection wins and the delegate is not consulted.
		Connection mine = super.getPacket(id);
		if (mine == null) {
			RudpServiceApi service = delegate;
			if (service != null) return service.getPacket(id);
		}
		return mine;
	}

	@Override
	public Connection openPort(int first, int second, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.openPort(first, second, flag);
		return null;
	}

	@Override
	public Connection openStream(int port, boolean flag) {
		return connectAddressAsync(new InetSocketAddress(port), flag);
	}

	@Override
	public Connection listenAddresses(SocketAddress[] addr) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenAddresses(addr);
		return null;
	}

	@Override
	public Connection connectNamed(String host, int port) {
		return connectAddressAsync(new InetSocketAddress(host, port), false);
	}

	@Override
	public Connection listenSocket(SocketAddress addr) {
		return listenAddress(addr, false);
	}

	@Override
	public Connection listenNamed(String host, int port) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenNamed(host, port);
		return null;
	}

	@Override
	public Connection listenHostBlocking(String host, int port, boolean flag) {
		return listenAddress(new InetSocketAddress(host, port), flag);
	}

	@Override
	public Connection listenPort(int port, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenPort(port, flag);
		return null;
	}

	@Override
	public Connection listenMulti(String host, int port, boolean flag) {
		RudpServiceApi cookie = delegate;
		if (cookie != null) return cookie.listenMulti(host, port, flag);
		return null;
	}

	@Override
	abstract boolean handleRequest(Connection connection);

	@Override
	abstract boolean sendImmediate(Connection connection, SocketAddress address, int timeout);

	@Override
	abstract boolean sendTo(Connection connection, SocketAddress address);

	@Override
	abstract boolean scheduleSend(Connection connection, int value);

	@Override
	abstract boolean sendNow(Connection connection, byte[] buf, int header, int len);

	@Override
	public boolean sendChunk(Connection connection, int type, byte[] buf, int header, int len, boolean shared) {
		return false;
	}

	@Override
	abstract int sendDatagram(Connection connection, SocketAddress address, byte[] buf, int header, int len);

	abstract Connection newConnection(int mode);

	abstract Connection newBoundConnection(SocketAddress address, int mode);

	abstract boolean doClose(Connection connection, boolean flag);

	abstract boolean initialize();

	/**
	 * Forwards callbacks from the delegate service to this service's listener.
	 */
	class ForwardingListener extends NoOpEventListener {
		@Override
		public void onOpen(CallbackResult r, Connection packet) {
			// The listener is read at each event rather than captured once, so a listener set
			// after tryOpen still receives forwarded events; with none set, the event is dropped.
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onOpen(r, packet);
			}
		}

		@Override
		public void onClose(CallbackResult r, Connection packet) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onClose(r, packet);
			}
		}

		@Override
		public void onError(CallbackResult r, Connection packet) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onError(r, packet);
			}
		}

		@Override
		public void onMigrate(CallbackResult r, Connection packet, Connection c) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onMigrate(r, packet, c);
			}
		}

		@Override
		public void onMessage(Connection packet, int packettype, Object message) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onMessage(packet, packettype, message);
			}
		}

		@Override
		public void onTimeout(CallbackResult r, Connection packet) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onTimeout(r, packet);
			}
		}

		@Override
		public void onAbort(CallbackResult r, Connection packet) {
			EventListener target = ChainedService.this.listener;
			if (target != null) {
				target.onAbort(r, packet);
			}
		}

		@Override
		public int onSend(CallbackResult r, Connection packet, byte[] data, int arg) {
			EventListener target = ChainedService.this.listener;
			// With no listener set, onSend answers 0.
			return target != null ? target.onSend(r, packet, data, arg) : 0;
		}
	}
}
