/*
 * Wraps a java.net DatagramSocket as a channel that can stay unconnected and reach any address
 * through sendTo, or be connected to one peer for send. receive reads into one shared 2048-byte
 * buffer with a 50 ms timeout, so it returns null instead of blocking indefinitely. Both send
 * paths record the time of each successful send. reset2 closes the socket for good, after which
 * receive returns null and sendTo returns -1.
 */
package app.net.channel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;

final class UdpChannel extends Channel {

	class Datagram {
		/**
		 * Reused for every receive, so a caller must consume the data before the next call; a
		 * datagram longer than 2048 bytes is cut to fit.
		 */
		byte[] data = new byte[2048];
		int length = 0;
		boolean connected = true;
		SocketAddress sender = null;
	}

	private final Datagram receiveBuffer = new Datagram();
	private DatagramSocket socket;

	public UdpChannel(NetChannelManager channels, int id, ChannelHandler handler, SocketAddress addr) throws SocketException {
		super(channels, id, handler);

		if (socket == null) {
			// Creating the socket unbound lets address reuse be enabled before bind, which is when
			// it takes effect.
			socket = new DatagramSocket(null);
			try {
				socket.setReuseAddress(true);
				socket.bind(addr);
			} catch (SocketException | RuntimeException ex) {
				socket.close();
				throw ex;
			}
		}

		// receive waits at most 50 ms; a timeout surfaces as an IOException and becomes null.
		try {
			socket.setSoTimeout(50);
		} catch (SocketException | RuntimeException ex) {
			socket.close();
			throw ex;
		}
	}

	@Override
	public SocketAddress getRemoteAddress() {
		return socket.getRemoteSocketAddress();
	}

	@Override
	void reset2() {
		if (!socket.isClosed()) {
			socket.close();
		}
	}

	/**
	 * Connects the socket to a remote address.
	 * 
	 * @param remote the remote socket address
	 * @return true if connected successfully.
	 */
	boolean connect(SocketAddress remote) {
		// An already connected socket is left as it is, so disconnect first to switch peers.
		if (socket.isConnected()) {
			return false;
		}

		try {
			socket.connect(remote);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			return false;
		}
	}

	/**
	 * Disconnects the current interface if it is connected.
	 * @return true if disconnected.
	 */
	boolean disconnect() {
		if (!socket.isConnected()) {
			return false;
		}

		socket.disconnect();
		return true;
	}

	/**
	 * @return whether a connection is established to a destination.
	 */
	public boolean isConnected() {
		return socket.isConnected();
	}

	public boolean isOpen() {
		return !socket.isClosed();
	}

	/**
	 * Tries to receive a datagram from anywhere (connected or not).
	 * @return the shared receive buffer if data was received, null otherwise.
	 */
	Datagram receive() {

		// Nothing is read while options is zero.
		if (this.options == 0) {
			return null;
		}
			
		if (socket.isClosed()) {
			return null;
		}
		
		try {
			DatagramPacket packet = new DatagramPacket(receiveBuffer.data, 0, receiveBuffer.data.length);
			socket.receive(packet);

			// Only the first length bytes of data belong to this datagram; the rest may still hold
			// older contents.
			receiveBuffer.length = packet.getLength();
			// the sender is only recorded when the socket is not connected
			receiveBuffer.connected = !isConnected();

			if (receiveBuffer.connected) {
				receiveBuffer.sender = packet.getSocketAddress();
			}

			lastRecvTime = System.currentTimeMillis();
			return receiveBuffer;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Sends to the connected remote; the socket must be connected.
	 * @param buffer the data to be sent
	 * @param pos starting position in the buffer
	 * @param len the length of the data from starting position.
	 * @return true if sent the data successfully, false otherwise.
	 */
	boolean send(byte[] buffer, int pos, int len) {
		if (!isConnected()){
			return false;
		}

		try {
			// No address is set on the packet, so the socket's connected peer is used;
			// lastSendTime changes only when the send succeeds.
			DatagramPacket packet = new DatagramPacket(buffer, pos, len);
			socket.send(packet);
			lastSendTime = System.currentTimeMillis();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Send data to the specified socket address regardless of the connection status.
	 * 
	 * @param buffer the data to be sent
	 * @param pos starting position in the data buffer
	 * @param len the length of the data from the starting position.
	 * @param remote the destination address
	 * @return 0 if sent the data successfully, -1 otherwise.
	 */
	int sendTo(byte[] buffer, int pos, int len, SocketAddress remote) {
		if (socket.isClosed()) {
			return -1;
		}

		DatagramPacket packet = null;

		try {
			packet = new DatagramPacket(buffer, pos, len, remote);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return -1;
		}

		try {
			socket.send(packet);
			lastSendTime = System.currentTimeMillis();
		} catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}

		// Success yields 0, not the number of bytes sent.
		return 0;
	}

	@Override
	public int getSendBufferSize2() {
		// The buffer size getters report 0 when the socket throws SocketException.
		try {
			return socket.getSendBufferSize();
		} catch (SocketException ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getReceiveBufferSize2() {
		try {
			return socket.getReceiveBufferSize();
		} catch (SocketException ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	@Override
	public SocketAddress getLocalAddress() {
		return socket.getLocalSocketAddress();
	}

	@Override
	public String toString() {
		return socket.toString();
	}

	@Override
	public void setReceiveBufferSize2(int size) {
		try {
			socket.setReceiveBufferSize(size);
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setSendBufferSize2(int size) {
		try {
			socket.setSendBufferSize(size);
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}
}
