/*
 * Abstract base for NIO-backed connections. Subclasses supply the open check, read/write, datagram
 * send/receive and selector registration, and isClosed is derived from isOpen2. The
 * package-visible buffers, send queue, selection key and registered flag start null or false here.
 */
package app.net.transport;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;

/**
 * NIO数据传输通道
 * 
 *
 */
abstract class NioChannel extends ExtendedConnection {
	ByteBuffer readBuffer = null;

	ByteBuffer emptyBuffer = null;

	byte[] readArray = null;

	Queue<byte[]> sendQueue = null;

	SelectionKey selectionKey = null;

	boolean registered = false;

	public NioChannel(ChainedService chainedService, int id) {
		super(chainedService, id);
	}

	@Override
	public boolean isClosed() {
		return !isOpen2();
	}

	abstract boolean isOpen2();

	abstract int read(ByteBuffer buffer);

	abstract SocketAddress receiveFrom(ByteBuffer buffer)
			throws IOException;

	abstract SelectionKey register(Selector selector, int ops,
			Object attachment);

	abstract int sendTo(ByteBuffer buffer,
			SocketAddress address);

	abstract int write(ByteBuffer buffer);
}
