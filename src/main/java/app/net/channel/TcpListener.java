/*
 * Wraps a non-blocking NIO server socket as a listening channel: the constructor binds it to the
 * given address, and register attaches it to a selector for readiness events. Data transfer and
 * connect methods return 0, false or null, since a listening socket carries no data itself. reset2
 * closes the socket, after which isOpen reports false and register returns null.
 */
package app.net.channel;

import app.logging.Assertions;
import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;

final class TcpListener extends NioChannel {
	private final ServerSocketChannel serverChannel;

	public TcpListener(NetChannelManager channels, int id, ChannelHandler handler, SocketAddress addr) throws IOException {
		super(channels, id, handler);

		serverChannel = ServerSocketChannel.open();
		try {
			serverChannel.socket().bind(addr);
			// Must happen before register, since NIO refuses to register a blocking channel with a
			// selector.
			serverChannel.configureBlocking(false);
		} catch (IOException | RuntimeException ex) {
			try {
				serverChannel.close();
			} catch (IOException closeEx) {
				ex.addSuppressed(closeEx);
			}
			throw ex;
		}
	}

	@Override
	public SocketAddress getRemoteAddress() {
		// A listening socket has no single peer, so this path trips the assertion helper and
		// yields null.
		Assertions.assertFalse(true);
		return null;
	}

	@Override
	boolean doConnect(SocketAddress addr) {
		return false;
	}

	@Override
	boolean finishConnect() {
		return false;
	}

	@Override
	public void reset2() {
		if (serverChannel.isOpen()) {
			try {
				serverChannel.close();
				
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	boolean isOpen() {
		return serverChannel.isOpen();
	}

	@Override
	boolean isConnected() {
		return false;
	}

	@Override
	int readData(ByteBuffer buffer) {
		return 0;
	}

	@Override
	SocketAddress receiveFrom(ByteBuffer buffer) throws IOException {
		return null;
	}

	@Override
	SelectionKey register(Selector selector, int ops, Object attachment) {
		// Returns null when the socket is already closed or closes between the check and the call,
		// so callers must handle a missing key.
		if (serverChannel.isOpen()) {
			try {
				return serverChannel.register(selector, ops, attachment);
			} catch (ClosedChannelException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		return null;
	}

	@Override
	int sendTo(ByteBuffer buffer, SocketAddress addr) {
		return 0;
	}

	@Override
	int writeBuffer(ByteBuffer buffer) {
		return 0;
	}

	@Override
	public String toString() {
		return serverChannel.toString();
	}

	@Override
	public SocketAddress getLocalAddress() {
		return serverChannel.socket().getLocalSocketAddress();
	}

	@Override
	public int getReceiveBufferSize2() {
		if (serverChannel != null) {
			try {
				// On a server socket this size applies to the sockets it accepts; a
				// SocketException is printed and reported as 0.
				return serverChannel.socket().getReceiveBufferSize();
			} catch (SocketException ex) {
				ex.printStackTrace();
				return 0;
			}
		}

		return 0;
	}

	@Override
	public void setReceiveBufferSize2(int size) {
		if (serverChannel != null) {
			try {
			serverChannel.socket().setReceiveBufferSize(size);
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public int getSendBufferSize2() {
		return 0;
	}

	@Override
	public void setSendBufferSize2(int size) {
	}
}
