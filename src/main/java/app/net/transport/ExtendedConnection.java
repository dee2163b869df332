/*
 * BaseConnection subtype that ChainedService.closeConnection(Connection, boolean) closes locally
 * through doClose instead of handing it to the delegate.
 */
package app.net.transport;

import java.net.SocketAddress;

/**
 * {@link BaseConnection} variant with additional abstract hooks.
 */
abstract class ExtendedConnection extends BaseConnection {

	public ExtendedConnection(ChannelManager service, int type) {
		super(service, type);
	}

	abstract boolean openWithTimeout(SocketAddress addr, long timeout);

	abstract boolean isOpen();
}
