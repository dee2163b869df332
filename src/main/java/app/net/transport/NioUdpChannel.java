/*
 * Wraps one non-blocking DatagramChannel as a UDP NioChannel. It can be bound with bind2,
 * connected to a single peer with openWithTimeout and disconnected with isOpen; while connected,
 * read and write exchange datagrams with that peer, and receiveFrom and sendTo work with any
 * address. Byte counts go into the inherited receivedBytes and sentCount, and the buffer-size
 * accessors map onto the socket's send and receive buffers. Failures are printed and reported as
 * false, null, 0 or -1 instead of being thrown.
 */
package app.net.transport;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.LinkedList;

class NioUdpChannel extends NioChannel {
	private final DatagramChannel channel;

	@Override
	public SocketAddress getRemoteAddress() {
		// Null unless the channel is connected.
		return channel.socket().getRemoteSocketAddress();
	}

	@Override
	public ChannelType getPeer() {
		return ChannelType.UDP;
	}

	@Override
	public boolean isReady() {
		// Disconnects first if connected, then closes; true only when this call closed the
		// channel.
		this.isOpen();
		if (channel.isOpen()) {
			try {
				channel.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		return channel.isConnected();
	}

	@Override
	boolean openWithTimeout(SocketAddress socketAddress, long timeout) {
		try {
			// Connecting limits read and write to this peer; the timeout argument is not
			// consulted.
			channel.connect(socketAddress);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	boolean isOpen() {
		// False when not connected; true only when this call disconnected the channel.
		if (!channel.isConnected())
			return false;
		try {
			channel.disconnect();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getState() {
		int i = 0;
		if (null != channel) {
			try {
				i = channel.socket().getSendBufferSize();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	@Override
	boolean isOpen2() {
		return channel.isOpen();
	}

	@Override
	public int getPriority() {
		int i = 0;
		if (null != channel) {
			try {
				i = channel.socket().getReceiveBufferSize();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	@Override
	int read(ByteBuffer buffer) {
		int result = -1;
		try {
			// Each read takes at most one datagram, and any bytes beyond the buffer's remaining
			// space are discarded.
			result = channel.read(buffer);
			this.receivedBytes += result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	SocketAddress receiveFrom(ByteBuffer byteBuffer) throws IOException {
		// With no datagram waiting, receive returns null and reads nothing; the buffer's position
		// after the call is added, so a buffer cleared beforehand counts exactly the datagram's
		// length.
		SocketAddress address = channel.receive(byteBuffer);
		receivedBytes += byteBuffer.position();
		return address;
	}

	@Override
	SelectionKey register(Selector selector, int options, Object object) {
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
		int re = -1;
		try {
			// A non-blocking send writes the whole datagram or nothing, returning 0 when the
			// socket buffer lacks room.
			re = channel.send(buffer, address);
			this.sentCount += re;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

	@Override
	int write(ByteBuffer byteBuffer) {
		int bytes = -1;
		try {
			// Sends the buffer's remaining bytes as one datagram to the connected peer.
			bytes = channel.write(byteBuffer);
			this.sentCount += bytes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public boolean bind2(SocketAddress address) {
		try {
			// A failed bind closes the channel, so the object cannot be reused; a null address
			// binds an ephemeral port.
			channel.socket().bind(address);
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
			try {
				channel.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return channel.toString();
	}

	@Override
	public void setState(int size) {
		if (null != channel) {
			try {
				// setState sets the receive buffer size.
				channel.socket().setReceiveBufferSize(size);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setLimit(int size) {
		if (null != channel) {
			try {
				// setLimit sets the send buffer size.
				channel.socket().setSendBufferSize(size);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	public NioUdpChannel(ChainedService chainedService, int id)
			throws IOException {
		super(chainedService, id);
		// Same 128 KiB read array, cleared readBuffer and zero-remaining emptyBuffer as the TCP
		// channel.
		this.readBuffer = ByteBuffer.wrap(this.readArray = new byte[131072]);
		this.emptyBuffer = ByteBuffer.allocate(1);
		((Buffer) this.readBuffer).clear();
		((Buffer) this.emptyBuffer).flip();
		this.sendQueue = new LinkedList<byte[]>();
		this.channel = DatagramChannel.open();
		// Non-blocking mode lets register succeed and lets receive return at once when nothing is
		// waiting.
		this.channel.configureBlocking(false);
	}
}
