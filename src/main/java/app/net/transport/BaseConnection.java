/*
 * Implements every Connection operation by checking the volatile active flag and then forwarding
 * to the owning ChannelManager. An inactive connection returns false (or -1 for the receive
 * methods) without reaching the service. The deprecated send variants collapse onto a few core
 * paths: sendHeaderSimple and sendTimedFull add a 4-byte type/length header, while
 * sendHeaderFlagged and sendFullHeader add a 7-byte header. Each core path either writes the
 * header in place in front of the payload or copies everything into a fresh array. The
 * connectionId given at construction drives equals and hashCode, and a local map holds
 * per-connection attributes.
 */
package app.net.transport;

import app.codec.WireBuffer;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;

/**
 * Base {@link Connection} implementation that forwards its work to the owning
 * {@link ChannelManager}.
 */
abstract class BaseConnection implements Connection {

	/**
	 * Sixty seconds in milliseconds; used by connectAddress and connectHostPort, and substituted
	 * by connectWithTimeout when it is given a negative timeout.
	 */
	static final int DEFAULT_TIMEOUT = 60 * 1000;
	static final int MAX_BUFFER_SIZE = 128 * 1024;
	static final int NO_VALUE = -1;

	/**
	 * Numeric state codes; this class does not read or write them itself.
	 */
	static final int STATE_NEW = 0;
  static final int STATE_OPEN = 1;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;
	static final int STATE_CLOSING = 4;
	static final int STATE_CLOSED = 5;
	static final int STATE_ERROR = 6;

	/**
	 * Set from the constructor's type argument; equals, hashCode, getId and getType all derive
	 * from it.
	 */
	int connectionId = 0;
	int errorCode = NO_VALUE;
	/**
	 * These counters and lastActivity are exposed through getters but are not updated anywhere in
	 * this class.
	 */
	long receivedBytes = 0;
	long sentCount = 0;
	long bytesSent = 0;
	long lastActivity = 0;
	/**
	 * Both start at construction time; markWritten and markRead refresh them respectively.
	 */
	long lastWriteTime = System.currentTimeMillis();
	long lastReadTime = System.currentTimeMillis();
	int pendingCount = 0;
	/**
	 * Checked at the start of every sending, connecting and closing method; nothing in this class
	 * sets it to false.
	 */
	volatile boolean active = true;
	/**
	 * Backs the attribute methods; close empties it.
	 */
	final HashMap<Object, Object> attributes = new HashMap<Object, Object>();
	ChannelListener handler = null;
	/**
	 * Holds the copy made by the most recent sendRaw call.
	 */
	byte[] payloadCopy = null;

	/**
	 * Parent service responsible for this connection.
	 */
	final ChannelManager service;

	public BaseConnection(ChannelManager service, int type) {
	  this.service = service;
	  this.connectionId = type;
	}

	@Override
	public boolean sendFrame(int seqnum, byte[] flags, int header, int hlen) {
	  if (!active) {
	    return false;
	  }
	  return service.sendChunk(this, seqnum, flags, header, hlen, false);
	}

	@Override
	public long getBytesSent() {
	  return bytesSent;
	}

	@Override
	public boolean connect(SocketAddress peer, long timoutMs) {
	  return connectAsync(peer, timoutMs, DEFAULT_TIMEOUT);
	}

	@Override
	@Deprecated
	public boolean sendSimple(int type, byte[] flags, int offset, int length) {
	  return sendPrefixed(type, flags, offset, length, false);
	}

	@Override
	public boolean connectHost(String host, int port, long reference, int role) {
	  return connectAsync(new InetSocketAddress(host, port), reference, role);
	}

	@Override
	@Deprecated
	public boolean sendPrefixed(int pktType, byte[] payblock, int header, int frameLimit, boolean beShared) {
	  // doHeader is fixed to true, so the header is written in place and the payload must already
	  // start at header + 4.
	  return sendHeaderSimple(pktType, payblock, header, frameLimit, beShared, true);
	}

	@Override
	@Deprecated
	public boolean sendTimed(int pktType, byte[] buffer, int frameFlags, int header, long maxBytesDiff) {
	  // Passes through sendTimedHeader to sendTimedFull, which always uses the in-place 4-byte
	  // header form.
	  return sendTimedHeader(pktType, buffer, frameFlags, header, maxBytesDiff, false);
	}

	@Override
	@Deprecated
	public boolean sendTimedPlain(int pktType, byte[] body, int header, int dataLength, long timeoutMs) {
	  // Reaches sendFullHeader with needsPadding false and isSystemPacket true, which means an
	  // in-place 7-byte header sent with a timeout.
	  return sendTimedFrame(pktType, body, header, dataLength, timeoutMs, false);
	}

	@Override
	@Deprecated
	public boolean sendFlagged(int type, byte[] flags, int offset, int length, boolean beShared) {
	  // withExtra is fixed to true, so the 7-byte header is written in place and the payload must
	  // begin at offset + 7.
	  return sendHeaderFlagged(type, flags, offset, length, beShared, true);
	}

	@Override
	public boolean sendTo(SocketAddress remoteAddress) {
	  if (!active) {
	    return false;
	  }
	  return service.sendTo(this, remoteAddress);
	}

	@Override
	public long getLastActivity() {
	  return lastActivity;
	}

	@Override
	@Deprecated
	public boolean sendBasic(int type, byte[] flags, int offset, int length) {
	  return sendFlagged(type, flags, offset, length, false);
	}

	@Override
	@Deprecated
	public boolean sendTimedFlagged(int type, byte[] flags, int offset, int length, boolean beShared, long timeout) {
	  if (active) {
	    // The buffer is handed to the service without adding a header, with the final argument
	    // true; sendWithTimeout makes the same call with false.
	    if (beShared) {
	      reserveHeader(flags, offset, length);
	    }
	    return service.sendDataWithFlags(this, type, flags, offset, length, timeout, true);
	  }
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendHeaderFlagged(int type, byte[] flags, int offset, int length, boolean beShared, boolean withExtra) {
	  if (active) {
	  // In-place form: the seven bytes from offset to offset + 6 are overwritten with the header,
	  // and the payload must already sit at offset + 7.
	  if (withExtra) {
	    if (beShared) {
	      reserveHeader(flags, offset + 7, length);
	    }
      // From here on, length is the whole frame, and the last field subtracts 7 again to record
      // the payload length. Example: a 10-byte payload gives 17 at offset, the flag byte at offset
      // + 2, the type at offset + 3 and 10 at offset + 5.
      length += 7;
      WireBuffer.encodeIntAsFixed16(flags, offset, length);
      WireBuffer.encodeBoolean(flags, offset + 2, beShared);
      WireBuffer.encodeIntAsFixed16(flags, offset + 3, type);
      WireBuffer.encodeIntAsFixed16(flags, offset + 5, length - 7);
      return service.sendNow(this, flags, offset, length);
    }
    // Copying form: the payload is moved into a new array seven bytes longer, so the caller's
    // buffer is not modified and needs no reserved header space.
    if (beShared) {
      reserveHeader(flags, offset, length);
    }
    int frameLen = length + 7;
    byte[] frame = new byte[frameLen];
    System.arraycopy(flags, offset, frame, 7, length);
    WireBuffer.encodeIntAsFixed16(frame, 0, frameLen);
    WireBuffer.encodeBoolean(frame, 2, beShared);
    WireBuffer.encodeIntAsFixed16(frame, 3, type);
    WireBuffer.encodeIntAsFixed16(frame, 5, length);
    return service.sendNow(this, frame, 0, frame.length);
	  }
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendFullHeader(int pkttype, byte[] headerbuf, int header, int datalen, long timeoutMs, boolean needsPadding, boolean isSystemPacket) {
	  if (active) {
	  // Same 7-byte layout as sendHeaderFlagged, but delivered through service.sendData with
	  // timeoutMs; isSystemPacket selects in-place writing and needsPadding fills the flag byte.
	  if (isSystemPacket) {
	    if (needsPadding) {
	      reserveHeader(headerbuf, header + 7, datalen);
	    }
      datalen += 7;
      WireBuffer.encodeIntAsFixed16(headerbuf, header, datalen);
      WireBuffer.encodeBoolean(headerbuf, header + 2, needsPadding);
      WireBuffer.encodeIntAsFixed16(headerbuf, header + 3, pkttype);
      WireBuffer.encodeIntAsFixed16(headerbuf, header + 5, datalen - 7);
      return service.sendData(this, headerbuf, header, datalen, timeoutMs);
    }
    if (needsPadding) {
      reserveHeader(headerbuf, header, datalen);
    }
    // Example: datalen 5 gives a 12-byte array holding 12 at index 0, the flag at 2, the type at 3
    // and 5 at 5, with the payload from index 7.
    int newDatalen = datalen + 7;
    byte[] b = new byte[newDatalen];
    System.arraycopy(headerbuf, header, b, 7, datalen);
    WireBuffer.encodeIntAsFixed16(b, 0, newDatalen);
    WireBuffer.encodeBoolean(b, 2, needsPadding);
    WireBuffer.encodeIntAsFixed16(b, 3, pkttype);
    WireBuffer.encodeIntAsFixed16(b, 5, datalen);
    return service.sendData(this, b, 0, newDatalen, timeoutMs);
	  }
	  return false;
	}

	@Override
	public long getReceivedBytes() {
	  return receivedBytes;
	}

	@Override
	public boolean setHandler(ChannelListener handler) {
	  this.handler = handler;
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendHeaderSimple(int type, byte[] headerflags, int header, int length, boolean beShared, boolean doHeader) {
	  if (active) {
	  // 4-byte header: the type goes at header and the payload length at header + 2, the payload
	  // starts at header + 4, and the frame sent is length + 4 bytes long.
	  if (doHeader) {
	    if (beShared) {
	      reserveHeader(headerflags, header + 4, length);
	    }
      WireBuffer.encodeIntAsFixed16(headerflags, header, type);
      WireBuffer.encodeIntAsFixed16(headerflags, header + 2, length);
      return service.sendNow(this, headerflags, header, length + 4);
    }
    if (beShared) {
      reserveHeader(headerflags, header, length);
    }
    // Copying form; for example, length 10 yields a 14-byte frame whose payload starts at index 4,
    // leaving the caller's buffer unchanged.
    long frameLen = length + 4;
    byte[] frame = new byte[(int) frameLen];
    System.arraycopy(headerflags, header, frame, 4, length);
    WireBuffer.encodeIntAsFixed16(frame, 0, type);
    WireBuffer.encodeIntAsFixed16(frame, 2, length);
    return service.sendNow(this, frame, 0, frame.length);
	  }
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendNoHeader(int pktType, byte[] body, int header, int dataLength, boolean beShared) {
	  if (active) {
	  if (beShared) {
	    reserveHeader(body, header, dataLength);
	  }
	  return service.sendChunk(this, pktType, body, header, dataLength, true);
	  }
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendTimedHeader(int pkttype, byte[] headerbuf, int header, int datalen, long timeoutMs, boolean headeronly) {
	  // headeronly becomes encodeFlags and includeHeader is fixed to true, so this path always
	  // writes the header in place.
	  return sendTimedFull(pkttype, headerbuf, header, datalen, timeoutMs, headeronly, true);
	}

	@Override
	public boolean flush() {
	  if (!active) {
	    return false;
	  }
	  return service.handleRequest(this);
	}

	@Override
	public boolean connectWithTimeout(SocketAddress destination, int timeoutMs) {
	  if (active) {
	    // A negative timeout means use the default; zero is passed through unchanged.
	    if (timeoutMs < 0) timeoutMs = DEFAULT_TIMEOUT;
	    return service.sendImmediate(this, destination, timeoutMs);
	  }
	  return false;
	}

	@Override
	public boolean sendWithTimeout(int pkttype, byte[] payload, int header, int dataLength, long timeoutMs) {
	  if (active) {
	    return service.sendDataWithFlags(this, pkttype, payload, header, dataLength, timeoutMs, false);
	  }
	  return false;
	}

	@Override
	@Deprecated
	public boolean sendTimedFull(int pkttype, byte[] payload, int header, int dataLength, long timeoutMs, boolean encodeFlags, boolean includeHeader) {
	  if (active) {
	  // Same 4-byte layout as sendHeaderSimple, but delivered through service.sendData together
	  // with the timeout.
	  if (includeHeader) {
	    if (encodeFlags) {
	      reserveHeader(payload, header + 4, dataLength);
	    }
      WireBuffer.encodeIntAsFixed16(payload, header, pkttype);
      WireBuffer.encodeIntAsFixed16(payload, header + 2, dataLength);
      return service.sendData(this, payload, header, 4 + dataLength, timeoutMs);
    }
    if (encodeFlags) {
      reserveHeader(payload, header, dataLength);
    }
    int frameLen = dataLength + 4;
    byte[] frame = new byte[frameLen];
    System.arraycopy(payload, header, frame, 4, dataLength);
    WireBuffer.encodeIntAsFixed16(frame, 0, pkttype);
    WireBuffer.encodeIntAsFixed16(frame, 2, dataLength);
    return service.sendData(this, frame, 0, frameLen, timeoutMs);
	  }
	  return false;
	}

	@Override
	public boolean openSession(int hello) {
	  if (active) {
	    return service.scheduleAck(this, hello);
	  }
	  return false;
	}

	@Override
	public boolean connectAsync(SocketAddress destination, long timeoutMs, int role) {
	  if (active) {
	    // The service method takes role before timeoutMs, so the argument order differs from this
	    // method's.
	    return service.sendWithTimeout(this, destination, role, timeoutMs);
	  }
	  return false;
	}

	@Override
	public boolean dispatchEvent(int seq, int valLower, Object buffer, boolean resend) {
	  if (active) {
	    return service.scheduleEvent(this, seq, valLower, buffer, resend);
	  }
	  return false;
	}

	abstract boolean isReady();

	@Override
	public boolean connectNamed(String host, int port, long timeoutMs) {
	  return connect(new InetSocketAddress(host, port), timeoutMs);
	}

	@Override
	public Object putAttribute(Object key, Object val) {
	  // Returns the previous value for key, or null if there was none; replaceAttribute behaves
	  // identically.
	  return attributes.put(key, val);
	}

	@Override
	@Deprecated
	public boolean sendTimedFrame(int pktType, byte[] body, int header, int dataLength, long timeoutMs, boolean includeHeader) {
	  return sendFullHeader(pktType, body, header, dataLength, timeoutMs, includeHeader, true);
	}

	@Override
	public boolean close() {
	  // Attributes are cleared before the service is asked to close, so they are gone even if
	  // closeConnection returns false.
	  if (active) {
	    clearAttributes();
	    return getService().closeSocket(this);
	  }
	  return false;
	}

	@Override
	public Object getAttribute(Object key) {
	  return attributes.get(key);
	}

	@Override
	public boolean connectHostTimeout(String host, int port, int timeout) {
	  return connectWithTimeout(new InetSocketAddress(host, port), timeout);
	}

	@Override
	public Object removeAttribute(Object key) {
	  return attributes.remove(key);
	}

	@Override
	public boolean connectHostDefault(String host, int port) {
	  return sendTo(new InetSocketAddress(host, port));
	}

	@Override
	public boolean equals(Object other) {
	  // Two BaseConnections are equal when their ids match, even if they belong to different
	  // services. Any other object falls back to identity, consistent with hashCode returning the
	  // id.
	  if (other instanceof BaseConnection) {
	    return this.connectionId == ((BaseConnection) other).connectionId;
	  }
	  return super.equals(other);
	}

	@Override
	public boolean hasAttribute(Object key) {
	  return attributes.containsKey(key);
	}

	@Override
	@Deprecated
	public boolean sendRaw(byte[] bytes) {
	  if (active) {
	  // Stores a private copy in payloadCopy and reports success; nothing is passed to the service
	  // here.
	  payloadCopy = new byte[bytes.length];
    System.arraycopy(bytes, 0, payloadCopy, 0, payloadCopy.length);
    return true;
	  }
	  return false;
	}

	@Override
	public boolean drain() {
		if (!active) {
		  return false;
		}
		return service.scheduleTimeout(this);
	}

	@Override
	public long getSentCount() {
		return sentCount;
	}

	@Override
	public ChannelListener getHandler() {
		return handler;
	}

	/** Returns the connection identifier chosen at construction. */
	@Override
	public int getId() {
		return connectionId;
	}

	@Override
	public RudpServiceApi getService() {
		return service;
	}

	@Override
	public boolean release() {
	  if (active) {
	    return service.cancelSend(this);
	  }
	  return false;
	}

	@Override
	public int hashCode() {
		return connectionId;
	}

	@Override
	public boolean cancel(int seq) {
	  if (active) {
	    return service.scheduleSend(this, seq);
	  }
	  return false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean markWritten(int seq) {
		if (active) {
		  // The timestamp changes before the service call, so it is updated even when
		  // cancelRequest returns false.
		  lastWriteTime = System.currentTimeMillis();
		  return service.cancelRequest(this, seq);
		}
		return false;
	}

	/** Returns the high byte of the identifier. */
	public int getType() {
		// The unsigned shift keeps the result within 0 to 255; for example, id 0x05000012 gives 5.
		return connectionId >>> 24;
	}

	@Override
	public boolean markRead(int seq) {
	  if (active) {
	    lastReadTime = System.currentTimeMillis();
	    return service.scheduleResend(this, seq);
	  }
	  return false;
	}

	@Override
	public boolean connectAddress(SocketAddress host) {
	  return connectWithTimeout(host, DEFAULT_TIMEOUT);
	}

	@Override
	public boolean sendBytes(byte[] header, int packetsize, int msgsize, long timeout) {
	  if (active) {
	    return service.sendData(this, header, packetsize, msgsize, timeout);
	  }
	  return false;
	}

	@Override
	public boolean connectHostPort(String host, int port) {
	  return connectWithTimeout(new InetSocketAddress(host, port), DEFAULT_TIMEOUT);
	}

	@Override
	public void clearAttributes() {
	  attributes.clear();
	}

	@Override
	public int receiveFrom(SocketAddress buffer, byte[] header, int pos, int msgsize) {
	  if (active) {
	    return service.sendDatagram(this, buffer, header, pos, msgsize);
	  }
	  return -1;
	}

	@Override
	public Object replaceAttribute(Object key, Object value) {
	  return attributes.put(key, value);
	}

	@Override
	public boolean sendTimedSimple(int pktType, byte[] body, int header, int dataLength, long timeoutMs) {
	  return sendTimedFlagged(pktType, body, header, dataLength, false, timeoutMs);
	}

	@Override
	public boolean sendNoTimeout(int pktType, byte[] body, int header, int dataLength) {
	  return sendNoHeader(pktType, body, header, dataLength, false);
	}

	@Override
	public int receiveHost(String host, int port, byte[] header, int pos, int msgsize) {
	  if (active) {
	    // receiveFrom repeats the active check; here the address is only built when the connection
	    // is active.
	    return receiveFrom(new InetSocketAddress(host, port), header, pos, msgsize);
	  }
	  return -1;
	}

	/** Hook for preparing the payload before sending; currently leaves the buffer unchanged. */
	private void reserveHeader(byte[] frameFlags, int header, int dataLength) {
	}

	@Override
	public boolean sendDirect(byte[] headerbytes, int os, int cp) {
	  if (active) {
	    // Sends the bytes exactly as given, with no header added and no timeout.
	    return service.sendNow(this, headerbytes, os, cp);
	  }
	  return false;
	}
}
