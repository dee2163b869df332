/*
 * Shared base for channels that decode a binary packet header from a WireBuffer, issue wrapping
 * sequence numbers and keep per-channel bookkeeping in nested state objects. nextSequence serves
 * one counter shared by all callers on the instance. Subclasses supply isOpen, isActive and
 * dispatch, and getTypedChannel expects the underlying channel to be an RudpService.
 */
package app.net.channel;

import app.codec.WireBuffer;
import java.util.HashMap;
import java.util.LinkedList;

abstract class BaseChannel extends Channel {
	/**
	 * Holds one packet's header fields and its payload; every field starts zeroed or null until it
	 * is filled.
	 */
	class Packet {
		long sessionId = 0;
		boolean urgent = false;
		int sequence = 0;
		int fragment = 0;
		
		byte[] longHeader = null;
		boolean extraLow = false;
		int token = 0;
		int extraHigh = 0;

		int timestamp = 0;
		long window = 0;
		long ackSequence = 0;
		int lengthA = 0;
		int lengthB = 0;
		byte[] payload = null;
	}

	class ChannelState {
		long bytesSent = 0;
		long bytesReceived = 0;
		long startTime = System.currentTimeMillis();
		int retryCount = 0;
		long lastSendTime = 0;
		long lastReceiveTime = 0;
		int errorCount = 0;

		long rttSamples[] = new long[34];
		long maxSequence = 254;
		/**
		 * Looks packets up by id; putting a second packet under an existing id replaces the first.
		 */
		HashMap <Long, Packet> packetsById = new HashMap <Long, Packet> ();
	}

	class ChannelStats {
		long nextSeq = MAX_BYTE_VALUE;
		long totalBytes = 0;
		int packetCount = 0;
		int duplicateCount = 0;
		int lossCount = 0;
		int minRto = 20;
		int sendWindow = 300;
		int receiveWindow = 300;
		int congestionWindow = 300;
		long lastAckTime = 0;
		int ackCount = 0;
		long rto = 400;
		long createdAt = System.currentTimeMillis();
		LinkedList<Packet> pendingPackets = new LinkedList();
		int lastError = -1;
	}

	static final short CMD_PING = 0xA1;
	static final short CMD_PONG = 0xA2;
	static final short CMD_DATA = 0xA3;
	static final short CMD_CLOSE = 0xA4;
	static final short CMD_RESET = 0xA5;

	static final short STATE_IDLE = 0xE0;
	static final short STATE_OPEN = 0xE1;
	static final short STATE_CLOSING = 0xE2;

	static final short ERR_TIMEOUT = 0xFA;
	static final short ERR_OVERFLOW = 0xFB;

	static final short MAX_BYTE_VALUE = 0xFF;

	static final short VERSION_ONE = 256;

	static final short VERSION_TWO = 256 + 1;

	static final short VERSION_THREE = 256 + 2;
	
	static final short VERSION_FOUR = 256 + 3;

	static final short VERSION_FIVE = 256 + 4;

	static final short VERSION_SIX = 256 + 5;
	
	static final short VERSION_SEVEN = 256 + 6;

	private Long sequence = new Long(MAX_BYTE_VALUE);
	private final Object sequenceLock = new Object();
	static final long MAX_UINT32 = (1L << 32) - 1;
	static final long ZERO_LONG = 0;
	static final long HIGH_24_MASK = 0xFFFFFF00L;
	static final long LOW_BYTE_MASK = 0xFF;

	static final int BUFFER_SIZE = 512;

	static final int CONNECT_TIMEOUT_MS = 2000;
	static final int IDLE_TIMEOUT_MS = 3000 * 6;
	static final int RETRY_TIMEOUT_MS = 2000;
	static final int DEFAULT_WINDOW_SIZE = 300;

	static final short OPT_NODELAY = 0x28;
	static final short OPT_KEEPALIVE = 0x29;
	static final short OPT_LINGER = 0x2A;
	static final short OPT_BUFFER = 0xA0;
		
	public BaseChannel(ChannelManager channels, int id, ChannelHandler handler) {
		super(channels, id, handler);
	}

	/**
	 * Reads fields in a fixed wire order and checks the remaining byte count before each group. On
	 * false, any fields already read stay set on the header and the buffer is not rewound here, so
	 * the caller decides what to do with its position.
	 */
	static boolean readHeader(WireBuffer buffer, ChannelConfig packet) {
		if (buffer.remaining() < 8){
			return false;
		}

		packet.index = buffer.readShortAsInt();
		packet.closed = buffer.readBoolean();
		packet.type = buffer.readShortAsInt();
		packet.mode = buffer.readShortAsInt();
		packet.paused = buffer.readBoolean();

		// A long header carries two 32-bit words (8 bytes), while a short one carries a 32-byte
		// token, so each branch checks its own length first.
		if (packet.paused) {
			if (buffer.remaining() < 8){
				return false;
			}

			packet.timeout = buffer.readFixed32();
			packet.size = buffer.readFixed32();
		} else {
			if (buffer.remaining() < 32){
				return false;
			}

			packet.buffer = new byte[32];
			buffer.readBytes(packet.buffer, 0, 32);
		}

		if (buffer.remaining() < 10){
			return false;
		}

		packet.lastTime = buffer.readVarint64();
		if (buffer.remaining() < 6){
			return false;
		}

		packet.capacity = buffer.readFixed32();
		packet.limit = buffer.readShortAsInt();

		return true;
	}

	/**
	 * Returns the current value and then increments it. Once the value passes HIGH_24_MASK it
	 * restarts at 255: after 0xFFFFFF00 is returned the counter holds 0xFFFFFF01, so the next call
	 * resets it and returns 0xFF, and the call after that returns 0x100.
	 */
	protected long nextSequence() {
		synchronized (sequenceLock) {					
			if (sequence > HIGH_24_MASK) {
				sequence = 0xFFL;
			}

			return sequence++;
		}
	}
	
	/**
	 * Throws ClassCastException if the underlying channel is not an RudpService.
	 */
	protected RudpService getTypedChannel() {
		return (RudpService) getManager();
	}
	
	/**
	 * Positions are 1-based: isBitSet(0b0100, 3) masks with 1 << 2 = 4, gets 4, shifts it down to
	 * 1 and returns true.
	 */
	static boolean isBitSet(int value, int pos) {
		return (value & (1 << (pos - 1))) >>> (pos - 1) == 1;
	}
	
	static int setBit(int value, int posIndex, boolean set) {
		return set ? value | (1 << (posIndex - 1)) : value & ~(1 << (posIndex - 1));
	}
	
	abstract boolean isOpen();

	abstract boolean dispatch(ChannelEntry channelInfo);
	
	abstract boolean isActive();
	
}
