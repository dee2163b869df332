/*
 * Wraps one non-blocking SocketChannel as a TCP NioChannel. Reads and writes go straight to the
 * socket and add to the inherited receivedBytes and sentCount counters, register hooks the socket
 * into a Selector, and getState, getPriority, setState and setLimit read or set the socket's send
 * and receive buffer sizes. Both constructors prepare the inherited read buffer, empty buffer and
 * send queue before the socket is used. I/O failures are printed and turned into false, null, 0 or
 * -1 results rather than thrown.
 */
package app.net.transport;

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

class NioTcpChannel extends NioChannel {
	private final SocketChannel channel;

	@Override
	public SocketAddress getRemoteAddress() {
		// Null while the socket is not connected.
		return channel.socket().getRemoteSocketAddress();
	}

	@Override
	public ChannelType getPeer() {
		return ChannelType.TCP;
	}

	@Override
	public boolean isReady() {
		// Closes the socket if it is still open; true only when this call did the closing, so a
		// second call returns false.
		if (this.channel.isOpen()) {
			try {
				this.channel.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		return this.channel.isConnected();
	}

	@Override
	boolean openWithTimeout(SocketAddress socketAddress, long timeout) {
		try {
			// True whenever connect does not throw; the timeout argument is not consulted here.
			this.channel.connect(socketAddress);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	boolean isOpen() {
		Assertions.assertTrue(false);
		return false;
	}

	@Override
	public int getState() {
		int i = 0;
		if (null != channel) {
			try {
				// Reports the send buffer size, or 0 when the channel is null or the read fails.
				i = channel.socket().getSendBufferSize();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	@Override
	boolean isOpen2() {
		return this.channel.isOpen();
	}

	@Override
	public int getPriority() {
		int i = 0;
		if (null != channel) {
			try {
				// Reports the receive buffer size, or 0 when the read fails.
				i = channel.socket().getReceiveBufferSize();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	@Override
	int read(ByteBuffer byteBuffer) {
		int result = -1;
		try {
			result = this.channel.read(byteBuffer);
			// Only positive counts are added; an empty read (0) and end of stream (-1) leave the
			// counter unchanged, and -1 is also returned when read throws.
			if (result > 0) {
				this.receivedBytes += result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	SocketAddress receiveFrom(ByteBuffer byteBuffer) throws IOException {
		Assertions.assertTrue(false);
		return null;
	}

	@Override
	SelectionKey register(Selector selector, int options, Object object) {
		// A closed channel cannot be registered, so null comes back both here and when it closes
		// before register runs.
		if (channel.isOpen()) {
			try {
				return channel.register(selector, options, object);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public SocketAddress getLocalAddress() {
		return channel.socket().getLocalSocketAddress();
	}

	@Override
	int sendTo(ByteBuffer buffer, SocketAddress address) {
		Assertions.assertTrue(false);
		return -1;
	}

	@Override
	int write(ByteBuffer byteBuffer) {
		int bytes = -1;
		try {
			// If write throws, sentCount is untouched and -1 is returned; a non-blocking write may
			// send fewer bytes than remain, even 0.
			bytes = channel.write(byteBuffer);
			this.sentCount += bytes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	public String toString() {
		return this.channel.toString();
	}

	@Override
	public void setState(int size) {
		if (null != channel) {
			try {
				// setState sets the receive buffer size, which the platform may adjust.
				channel.socket().setReceiveBufferSize(size);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setLimit(int size) {
		if (null != this.channel) {
			try {
				// setLimit sets the send buffer size.
				channel.socket().setSendBufferSize(size);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	public NioTcpChannel(ChainedService chainedService, int id)
			throws IOException {
		super(chainedService, id);
		// The 131072-byte (128 KiB) backing array is kept in readArray as well as wrapped by
		// readBuffer, which clear leaves at position 0 with the full capacity free.
		this.readBuffer = ByteBuffer.wrap(this.readArray = new byte[131072]);
		// Flipping a fresh one-byte buffer sets its limit to 0, so emptyBuffer has no remaining
		// bytes.
		this.emptyBuffer = ByteBuffer.allocate(1);
		((Buffer) this.readBuffer).clear();
		((Buffer) this.emptyBuffer).flip();
		this.sendQueue = new LinkedList<byte[]>();
		this.channel = SocketChannel.open();
		// Non-blocking mode is required before register, which would otherwise throw.
		this.channel.configureBlocking(false);
	}

	public NioTcpChannel(ChainedService chainedService, int id,
			SocketChannel socketChannel) throws IOException {
		super(chainedService, id);
		this.readBuffer = ByteBuffer.wrap(this.readArray = new byte[131072]);
		this.emptyBuffer = ByteBuffer.allocate(1);
		((Buffer) this.readBuffer).clear();
		((Buffer) this.emptyBuffer).flip();
		this.sendQueue = new LinkedList<byte[]>();
		// Uses the given SocketChannel instead of opening one, with the same buffers set up and
		// the same switch to non-blocking mode.
		this.channel = socketChannel;
		socketChannel.configureBlocking(false);
	}
}
