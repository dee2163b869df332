/*
 * Adapts a non-blocking NIO TCP socket to the channel base: one constructor wraps a socket that
 * already exists, and the other opens a fresh unconnected one. Both start with an empty one-byte
 * read buffer and an empty send queue. Writes, connects and selector registration go straight to
 * the socket, and I/O failures are printed and turned into -1, false or null.
 */
package app.net.channel;

import app.logging.Assertions;
import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

final class TcpChannel extends NioChannel {
	final SocketChannel socketChannel;

	public TcpChannel(NetChannelManager channels, int id, ChannelHandler handler, SocketChannel channel) throws IOException {
		super(channels, id, handler);

		// A supplied socket is switched to non-blocking here so it can later be registered with a
		// selector.
		channel.configureBlocking(false);
		this.socketChannel = channel;

		// Flipping a fresh buffer sets both limit and position to 0, so it starts with nothing to
		// read; the call goes through Buffer so it binds to the flip method present on every Java
		// version.
		this.writeBuffer = ByteBuffer.allocate(1);
		((Buffer) this.writeBuffer).flip();

		this.sendQueue = new LinkedList<byte[]>();
	}

	public TcpChannel(NetChannelManager channels, int id, ChannelHandler handler) throws IOException {
		super(channels, id, handler);
		socketChannel = SocketChannel.open();
		socketChannel.configureBlocking(false);

		writeBuffer = ByteBuffer.allocate(1);
		((Buffer) writeBuffer).flip();

		sendQueue = new LinkedList <byte[]> ();
	}

	@Override
	public SocketAddress getRemoteAddress() {
		return socketChannel.socket().getRemoteSocketAddress();
	}

	@Override
	void reset2() {
		if (socketChannel.isOpen()) {
			try {
				socketChannel.close();
			} catch (IOException ex) {
				ex.printStackTrace();				
			}
		}
	}

	/**
	 * In non-blocking mode connect may return before the handshake completes; its result is
	 * discarded, so true only means no exception was thrown.
	 */
	@Override
	boolean doConnect(SocketAddress addr) {
		try {
			socketChannel.connect(addr);
			
			return true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	boolean finishConnect() {
		Assertions.assertTrue(false);
		return false;
	}

	@Override
	public boolean isConnected() {
		return socketChannel.isConnected();
	}

	@Override
	boolean isOpen() {
		return socketChannel.isOpen();
	}

	@Override
	int readData(ByteBuffer buffer) {
		try{
			return socketChannel.read(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	@Override
	SocketAddress receiveFrom(ByteBuffer buffer) throws IOException {
		Assertions.assertTrue(false);
		return null;
	}

	/**
	 * Returns null if the socket is closed or closes before registering, so the caller must handle
	 * a missing key.
	 */
	@Override
	SelectionKey register(Selector selector, int ops, Object attachment) {
		if (socketChannel.isOpen()) {
			try {
				return socketChannel.register(selector, ops, attachment);
			} catch (ClosedChannelException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		return null;
	}

	/**
	 * TCP has no per-packet destination, so this datagram-style path trips the assertion helper.
	 */
	@Override
	int sendTo(ByteBuffer buffer, SocketAddress addr) {
		Assertions.assertTrue(false);
		return -1;
	}

	/**
	 * A non-blocking write can take fewer bytes than remain in the buffer; the count written is
	 * returned and the unwritten rest stays in the buffer.
	 */
	@Override
	int writeBuffer(ByteBuffer buffer) {
		try {
			return socketChannel.write(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	@Override
	public int getSendBufferSize2() {
		if (socketChannel != null) {
			try {
				return socketChannel.socket().getSendBufferSize();
			} catch (SocketException ex) {
				ex.printStackTrace();
				return 0;
			}
		}

		return 0;
	}

	@Override
	public int getReceiveBufferSize2() {
		if (socketChannel != null) {
			try {
				return socketChannel.socket().getReceiveBufferSize();
			} catch (SocketException ex) {
				ex.printStackTrace();
				return 0;
			}
		}

		return 0;
	}

	@Override
	public SocketAddress getLocalAddress() {
		return socketChannel.socket().getLocalSocketAddress();
	}

	@Override
	public String toString() {
		return socketChannel.toString();
	}

	@Override
	public void setReceiveBufferSize2(int size) {
		if (socketChannel != null) {
			try {
				socketChannel.socket().setReceiveBufferSize(size);
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void setSendBufferSize2(int size) {
		if (socketChannel != null) {
			try {
				socketChannel.socket().setSendBufferSize(size);
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		}
	}

}
