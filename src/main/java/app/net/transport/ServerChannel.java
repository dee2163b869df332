/*
 * Wraps a non-blocking ServerSocketChannel, bound in the constructor, that accepts TCP
 * connections. Only selector registration, the open check, the local address and close do real
 * work. The data-transfer, peer-address and connect methods assert false and return a failure
 * value.
 */
package app.net.transport;

import app.logging.Assertions;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;

/**
 * 监听TCP连接的服务端通道
 * 
 *
 */
class ServerChannel extends NioChannel {
	private final ServerSocketChannel serverChannel;

	private final boolean reuseAddress;

	@Override
	public SocketAddress getRemoteAddress() {
		Assertions.assertFalse(true);
		return null;
	}

	@Override
	public ChannelType getPeer() {
		return ChannelType.ACCEPT_TCP;
	}

	@Override
	public boolean isReady() {
		// Closes the socket, returning true when an open channel was closed and false when it was
		// already closed or close failed.
		if (this.serverChannel.isOpen()) {
			try {
				this.serverChannel.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		Assertions.assertFalse(true);
		return false;
	}

	@Override
	boolean openWithTimeout(SocketAddress address, long timeout) {
		Assertions.assertFalse(true);
		return false;
	}

	@Override
	boolean isOpen() {
		Assertions.assertFalse(true);
		return false;
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	boolean isOpen2() {
		return this.serverChannel.isOpen();
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	int read(ByteBuffer buffer) {
		Assertions.assertFalse(true);
		return -1;
	}

	@Override
	SocketAddress receiveFrom(ByteBuffer buffer) {
		Assertions.assertFalse(true);
		return null;
	}

	@Override
	SelectionKey register(Selector selector, int ops,
			Object attachment) {
		// Registration is only attempted on an open channel. Otherwise, or if the channel closes
		// meanwhile, null is returned.
		if (this.serverChannel.isOpen())
			try {
				return this.serverChannel.register(selector, ops,
						attachment);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		return null;
	}

	@Override
	public SocketAddress getLocalAddress() {
		// The constructor binds the socket, so this is the bound address.
		return this.serverChannel.socket().getLocalSocketAddress();
	}

	@Override
	int sendTo(ByteBuffer buffer, SocketAddress address) {
		Assertions.assertFalse(true);
		return -1;
	}

	@Override
	int write(ByteBuffer buffer) {
		Assertions.assertFalse(true);
		return -1;
	}

	@Override
	public void setLimit(int size) {
	}

	@Override
	public void setState(int size) {
	}

	/**
	 * Returns the flag stored by the constructor.
	 */
	public boolean isReuseAddress() {
		return this.reuseAddress;
	}

	public ServerChannel(ChainedService chainedService, int id,
			SocketAddress address, boolean reuseAddress)
			throws IOException {
		super(chainedService, id);
		this.reuseAddress = reuseAddress;
		// If bind or the switch to non-blocking mode fails, the newly opened channel is closed
		// before rethrowing so no socket is left open.
		this.serverChannel = ServerSocketChannel.open();
		try {
			this.serverChannel.socket().bind(address);
			this.serverChannel.configureBlocking(false);
		} catch (IOException e) {
			this.serverChannel.close();
			throw e;
		}
	}
}
