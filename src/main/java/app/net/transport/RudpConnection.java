/*
 * Runs a reliable, ordered message stream over a datagram channel: messages are split into
 * 512-byte fragments, each carries a sequence number, and each is resent until the peer
 * acknowledges it. Incoming datagrams enter through PacketReceiver. It hands the unacknowledged
 * short form straight to the channel service and copies everything else into the state's
 * recvQueue, where processPacket dispatches it. On the send side, PendingPacket entries sit in
 * sendStats.sendQueue under sendLock: queueData and the connect helpers append them, sendQueued
 * transmits and retransmits them, and applyAck removes what the peer acknowledged. On the receive
 * side, fragments wait in receiveWindow.pendingPackets under receiveLock, recordReceived tracks
 * acknowledgement state, and isReady2 delivers messages in sequence order, with sequence numbers
 * wrapping from 4294967040 back to 255.
 */
package app.net.transport;

import app.codec.ByteBufferStream;
import app.codec.UnsignedByteValue;
import app.codec.WireBuffer;
import app.logging.Assertions;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

// Reliable datagram connection with windowed delivery, ACK bitmaps, and queued sends.
class RudpConnection extends ConnectionBase
{
	/**
	 * Every outgoing datagram goes through this channel: receiveFrom with remoteAddress when
	 * connected is true, sendDirect otherwise.
	 */
	final ExtendedConnection channel;

	/**
	 * Installed as the channel's handler by the constructor only when the connection is not
	 * created up.
	 */
	private final PacketReceiver receiver;
	/**
	 * Send queue and its counters; the queue is only changed while sendLock is held.
	 */
	private final ConnectionState sendStats;
	/**
	 * Receive-side state: pendingPackets keyed by sequence, the sorted out-of-order list in
	 * rttHistory, and the last delivered sequence in bytesSent; changed only while receiveLock is
	 * held.
	 */
	private final ChannelStats receiveWindow;
	/**
	 * The methods here take sendLock and receiveLock one after the other, not one inside the
	 * other.
	 */
	private final ReentrantLock sendLock;
	private final ReentrantLock receiveLock;
	/**
	 * One acknowledgement block as written by sendPacket and read by handleData: a cumulative
	 * sequence, then either an explicit list of sequences or a base sequence with a bitmap.
	 */
	class AckState
	{
		long ackSeq; // highest contiguous ack (or 0xffFFffFF)
		boolean useBitmap; // false=byte list, true=bitmap
		long baseSeq; // only for bitmap
		int bitmapLength; // only for bitmap
		int ackCount; // only for bytelist - number of entries in use
		long[] ackSeqs; // only for bytelist
		byte[] bitmap; // only for bitmap

		AckState()
		{
			// Starts with no cumulative part, in which case sendPacket writes only this value and
			// handleData stops reading the block after it.
			this.ackSeq = 4294967295L;
			this.useBitmap = false;
			this.baseSeq = 0L;
			this.bitmapLength = 0;
			this.ackCount = 0;
			// 17 slots; handleData rejects a longer list, and decodeAckBitmap stops filling once
			// all slots are used.
			this.ackSeqs = new long[8 * 2 + 1];
			// 68 bytes; prepareAck only picks the bitmap when the span is under 543, which needs
			// at most 68 bytes, and handleData rejects longer bitmaps.
			this.bitmap = new byte[8 * 8 + 4];
		}
	}

	/**
	 * Destination for sends when connected; handleEcho can replace it to point at the port the
	 * peer announced.
	 */
	SocketAddress remoteAddress;
	long peerFlags;
	long lastSendTime;
	long bytesSent2;
	long timeout;
	/**
	 * The peer's id, learned in handleConnectAck; once it is set, headers in the id-pair form must
	 * carry it.
	 */
	int peerId;
	short localSerial;
	boolean connected;
	String token;
	RudpListener pendingAck;

	public RudpConnection(ChannelManager channelService, int id, ExtendedConnection channel, boolean up)
	{
		super(channelService, id);

		this.receiver = new PacketReceiver();
		this.sendStats = new ConnectionState();

		this.receiveWindow = new ChannelStats();
		this.sendLock = new ReentrantLock();
		this.receiveLock = new ReentrantLock();
		this.remoteAddress = null;
		this.peerFlags = 0;
		this.lastSendTime = 0;
		this.bytesSent2 = 0;
		// 30000 * 60 / 100 = 18000 ms until handleConnectAck replaces it. sendQueued gives up on a
		// packet unacknowledged for this long and caps the retransmit interval at timeout / 8.
		this.timeout = 30000 * 60 / 100;
		this.peerId = 0;
		this.localSerial = 0;
		this.connected = false;
		// 32 hexadecimal characters once the dashes are removed; queueConnectRequest sends them as
		// a 32-byte ASCII payload, the same size sendPacket writes in place of the id pair.
		this.token = UUID.randomUUID().toString().replace("-", "");
		this.pendingAck = null;
		// up overrides the false set above and decides between receiveFrom-with-address and
		// sendDirect for every send.
		this.connected = up;
		this.channel = channel;

		if (!up)
		{
			channel.setHandler(this.receiver);
		}
	}

	// Handle echo/handshake packet 0xA3.
	private boolean handleEcho(SessionInfo info)
	{
		WireBuffer ar = new WireBuffer(info.data, 1, info.data.length - 1, true);
		short command = ar.readShortValue();
		// Only a 12-byte datagram with command 255 counts as a handshake; any other shape returns
		// false.
		if (info.data.length == 12 && command == 255)
		{
			int sourceId = ar.readFixed32();
			int targetId = ar.readFixed32();
			int port = ar.readShortAsInt();
			// A match on either id is enough.
			if (sourceId == this.channel.getId() || targetId == this.getId())
			{
				// When the channel service refuses to begin connecting, the packet still counts as
				// handled and true is returned.
				if (getChannelService().beginConnect(this))
				{
					// If the peer announced a different port, the host is kept and the channel is
					// opened toward that host and the new port before the connect request is
					// queued.
					if (port != ((InetSocketAddress)this.remoteAddress).getPort())
					{
						String address = ((InetSocketAddress)this.remoteAddress).getAddress().getHostAddress();
						this.remoteAddress = new InetSocketAddress(address, port);
						this.channel.isOpen();
						this.channel.openWithTimeout(this.remoteAddress, 0L);
					}
					// The request is only queued here; sendQueued transmits it later.
					queueConnectRequest(this.remoteAddress);
				}
				return true;
			}
		}
		return false;
	}

	// Handle acknowledgement packet 0xFF (marker 0x0100).
	private boolean handleData(SessionInfo info)
	{
		WireBuffer ar = new WireBuffer(info.data, 1, info.data.length - 1, true);
		PacketHeader hdr = this.new PacketHeader();
		if (!readHeader(ar, hdr))
		{
			return false;
		}
		// The header field read as sequenceNumber must equal the whole datagram length, which
		// every sender in this class patches in right after the opcode byte.
		if (hdr.sequenceNumber != info.data.length)
		{
			return false;
		}
		// For the id-pair form, the id must match peerId once peerId is known.
		if (hdr.encrypted)
		{
			if (peerId != 0)
			{
				Assertions.assertTrue(hdr.keyLength == peerId);
			}
		}

		AckState ack = this.new AckState();
		// Discards the 16-bit value that sendPacket writes just before the cumulative sequence.
		ar.readShortAsInt(); // length
		ack.ackSeq = ar.readVarint64();
		// Fields are read in the order sendPacket writes them; a cumulative value of 0xffffffff
		// ends the block.
		if (ack.ackSeq != 0xffFFffFFL)
		{
			ack.useBitmap = ar.readBoolean();
			if (!ack.useBitmap)
			{
				ack.ackCount = ar.readShortAsInt();
				// A count above the 17 available slots rejects the packet instead of overflowing
				// the array.
				if (ack.ackCount > ack.ackSeqs.length)
				{
					return false;
				}
				for (int i = 0; i < ack.ackCount; i++)
				{
					ack.ackSeqs[i] = ar.readVarint64();
				}
			}
			else
			{
				ack.baseSeq = ar.readVarint64();
				// A base of 0 means no bitmap length or bytes follow.
				if (ack.baseSeq != 0)
				{
					ack.bitmapLength = ar.readShortAsInt();
					if (ack.bitmapLength > ack.bitmap.length)
					{
						return false;
					}
					if (ack.bitmapLength > 0)
					{
						for (int i = 0; i < ack.bitmapLength; i++)
						{
							ack.bitmap[i] = ar.readByte();
						}
					}
				}
				// Turns the bitmap into the same sequence list the list form produces, so applyAck
				// only deals with lists.
				decodeAckBitmap(ack);
			}
		}

		// applyAck changes the send queue and may transmit, so it runs under sendLock.
		sendLock.lock();
		try
		{
			// The header's timestamp is the sequence of the packet being acknowledged; applyAck
			// uses it only when the block has no cumulative part.
			applyAck(hdr.keyLength, hdr.timestamp, ack);
		}
		finally
		{
			sendLock.unlock();
		}
		return true;
	}

	// Handle reliable data packet 0xFF (markers other than 0x0100 and 0x0104).
	private boolean handleFragment(SessionInfo info)
	{
		WireBuffer ar = new WireBuffer(info.data, 1, info.data.length - 1, true);
		PacketHeader hdr = this.new PacketHeader();
		if (!readHeader(ar, hdr))
		{
			return false;
		}
		if (hdr.sequenceNumber != info.data.length)
		{
			return false;
		}
		// Reliable data is only accepted in the id-pair form.
		if (!hdr.encrypted)
		{
			return false;
		}
		Assertions.assertTrue(hdr.keyLength == peerId);
		boolean queued;

		this.receiveLock.lock();
		try
		{
			// A fragment is stored only if its sequence is above the last delivered one and not
			// already buffered. With bytesSent at 40, sequence 40 or a second copy of 43 both
			// count as duplicates.
			queued = receiveWindow.bytesSent < hdr.timestamp && !this.receiveWindow.pendingPackets.containsKey(hdr.timestamp);
			if(queued)
			{
				// The header's marker becomes p.offset, its fragment count becomes p.length, and
				// hdr.retryCount gives the body size; isReady2 reads these back when delivering.
				RudpConnection.PendingPacket p = new PendingPacket();

				p.offset = hdr.windowSize;
				p.lastSeen = hdr.timestamp;
				p.priority = hdr.payloadLength;
				p.length = hdr.flags;
				p.window = 0;
				p.sentTime = 0;
				p.deadline = 0;
				p.buffer = new byte[hdr.retryCount];
				ar.readBytes(p.buffer, 0, p.buffer.length);
				this.receiveWindow.pendingPackets.put(hdr.timestamp, p);
				receiveWindow.lastRtt += 1;
				recordReceived(hdr.timestamp);
			}
			else
			{
				receiveWindow.rttSum += 1;
			}
			// Every fragment is acknowledged, duplicates too, so a lost acknowledgement gets
			// replaced. The last argument tells prepareAck not to record a duplicate sequence a
			// second time.
			sendPacket(hdr.windowSize, hdr.payloadLength, hdr.timestamp, hdr.retryCount, hdr.flags, hdr.encrypted, hdr.cookie, !queued);
		}
		finally
		{
			this.receiveLock.unlock();
		}
		return true;
	}

	// Get the remote address for this connection.
	@Override
	public SocketAddress getRemoteAddress()
	{
		return this.channel.getRemoteAddress();
	}

	/**
	 * Answers a connect request and requires connected. It queues a single-fragment 0x104 packet
	 * whose body holds peerId, our id, 2000 and timeout, which the peer reads in handleConnectAck.
	 * It then acknowledges the request itself.
	 */
	void queueConnectAck(int sendWindow, long ack, int priority, byte[] cookie)
	{
		Assertions.assertTrue(this.connected);

		RudpConnection.PendingPacket p = new PendingPacket();

		p.acked = true;
		p.retries = getId();
		p.attempts = this.peerId;
		// Sets flag bits 1, 2 and 3, as queueData does for a lone fragment that is both first and
		// last.
		p.priority = setFlag(setFlag(setFlag(p.priority, 1, true), 2, true), 3, true);
		p.complete = false;
		p.offset = 0x104;
		p.length = 1;
		p.lastSeen = nextSequence();
		p.buffer = new byte[16];
		WireBuffer.encodeFixed32(p.buffer, 0, this.peerId);
		WireBuffer.encodeFixed32(p.buffer, 4, getId());
		WireBuffer.encodeFixed32(p.buffer, 8, 2000);
		WireBuffer.encodeFixed32(p.buffer, 12, (int)this.timeout);
		sendLock.lock();
		try
		{
			sendStats.sendQueue.addLast(p);
		}
		finally
		{
			sendLock.unlock();
		}
		this.receiveLock.lock();
		try
		{
			// Raises the last delivered sequence to the request's sequence, so everything up to it
			// counts as delivered, and restarts maxWindow there.
			if (this.receiveWindow.bytesSent < ack)
			{
				this.receiveWindow.bytesSent = ack;
			}
			this.receiveWindow.maxWindow = this.receiveWindow.bytesSent;

			// Acknowledges the request with marker 0x103 in the 32-byte form, echoing the peer's
			// cookie.
			sendPacket(0x103, sendWindow, ack, priority, 1, false, cookie, false);
		}
		finally
		{
			this.receiveLock.unlock();
		}
	}

	/**
	 * Builds and sends one acknowledgement datagram with marker 256. It echoes the acknowledged
	 * packet's header fields, then writes the original marker and the block from prepareAck.
	 * Nothing is sent when prepareAck returns null.
	 */
	private void sendPacket(int marker, int ackSeq, long seq, int maxRetries, int lastPacket, boolean broadcast, byte[] sender, boolean sync)
	{
		AckState ack = prepareAck(marker, ackSeq, seq, sync);
		if (ack == null)
		{
			return;
		}

		ByteBufferStream ob;

		{
			ob = new ByteBufferStream();
			ob.reserveDefault();
			ob.writeShortAsByte((short)255);
			// Leaves two bytes for the total length, patched in at the end.
			ob.skip(2);
			ob.writeBoolean(false);
			// Marker 256 routes the datagram to handleData on the peer.
			ob.writeIntAsFixed16(256);
			ob.writeIntAsFixed16(maxRetries);
			ob.writeBoolean(broadcast);
			if (broadcast)
			{
				ob.writeFixed32(getId());
				ob.writeFixed32(this.peerId);
			}
			else
			{
				// sender needs at least 32 bytes here.
				ob.writeBytes(sender, 0, 32);
			}
			ob.writeLength(seq);
			ob.writeFixed32(ackSeq);
			ob.writeIntAsFixed16(lastPacket);
			ob.writeIntAsFixed16(marker);
			ob.writeLength(ack.ackSeq);
			if (ack.ackSeq != 0xffFFffFFL)
			{
				ob.writeBoolean(ack.useBitmap);
				if (!ack.useBitmap)
				{
					ob.writeIntAsFixed16(ack.ackCount);
					for (int i = 0; i < ack.ackCount; i++)
					{
						ob.writeLength(ack.ackSeqs[i]);
					}
				}
				else
				{
					ob.writeLength(ack.baseSeq);
					if (ack.baseSeq != 0)
					{
						ob.writeIntAsFixed16(ack.bitmapLength);
						ob.writeBytes(ack.bitmap, 0, ack.bitmapLength);
					}
				}
			}
			// Writes the final length right after the opcode byte; receivers compare it with the
			// datagram length.
			WireBuffer.encodeIntAsFixed16(ob.getBuffer(), ob.getOffset() + 1, ob.getPosition());
		}

		if (this.connected)
		{
			this.channel.receiveFrom(this.remoteAddress, ob.getBuffer(), ob.getOffset(), ob.getPosition());
		}
		else
		{
			this.channel.sendDirect(ob.getBuffer(), ob.getOffset(), ob.getPosition());
		}

		// The counters are updated whether or not the channel accepted the datagram.
		this.sentCount += ob.getPosition();
		this.lastWriteTime = System.currentTimeMillis();
	}

	// Queue a connect request into the send queue.
	private void queueConnectRequest(SocketAddress remoteAddress)
	{
		RudpConnection.PendingPacket p = new PendingPacket();

		p.acked = false;
		p.priority = setFlag(setFlag(setFlag(p.priority, 1, true), 2, true), 3, true);
		p.complete = false;
		// Marker 0x103 in the token form (acked false) rather than the id pair, because peerId is
		// not yet known.
		p.offset = 0x103;
		p.length = 1;
		p.lastSeen = nextSequence();
		// 20-byte body: our id at byte 0, localSerial at byte 4, the rest zero.
		p.buffer = new byte[20];
		WireBuffer.encodeFixed32(p.buffer, 0, getId());
		WireBuffer.encodeFixed16(p.buffer, 4, this.localSerial);
		try
		{
			p.payload = token.getBytes("ASCII");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		sendLock.lock();
		try
		{
			sendStats.sendQueue.addLast(p);
		}
		finally
		{
			sendLock.unlock();
		}
	}

	// Sends new and due packets from the queue; returns the bytes sent, or -1 when a packet timed out.
	private int sendQueued()
	{
		// windowFullCount counts packets sent at least once and not yet acknowledged. At 4 *
		// maxRetries, new packets are held back, while retransmits of earlier entries still go
		// out.
		boolean deferSend = sendStats.windowFullCount >= sendStats.maxRetries * 4;

		long currentTimeMillis = System.currentTimeMillis();

		// closeReason serves as a scan cursor: the index of the last queue entry handled, or -1 to
		// start at the head.
		Assertions.assertFalse(sendStats.closeReason < -1);

		if (sendStats.closeReason >= sendStats.sendQueue.size())
		{
			sendStats.closeReason = -1;
		}

		// Every 500 ms, or while new packets are held back, the scan restarts from the head so
		// older entries get checked for retransmission.
		if (deferSend || currentTimeMillis - sendStats.createdAt >= 500)
		{
			sendStats.closeReason = -1;
			sendStats.createdAt = currentTimeMillis;
		}

		if (sendStats.sendQueue.size() == 0)
		{
			return 0;
		}

		int waiting = 0;
		int sent = 0;
		int bytes = 0;
		// The retransmit interval comes from the smoothed value in keepAliveMs, and the three
		// branches are exclusive. With timeout 18000 the cap is 2250, so 3000 becomes 2250, 2100
		// becomes 2000 and 50 becomes 100. With timeout 400 the cap is 50, and 80 becomes 50,
		// below the 100 floor.
		long now = sendStats.keepAliveMs;
		long epsilon = this.timeout;

		if (now > epsilon / 4 / 2)
		{
			now = epsilon / 4 / 2;
		}
		else if (now > 2000L)
		{
			now = 2000L;
		}
		else if (now < 100L)
		{
			now = 100L;
		}

		ListIterator<RudpConnection.PendingPacket> it = sendStats.sendQueue.listIterator(sendStats.closeReason + 1);
		while (it.hasNext())
		{
			RudpConnection.PendingPacket p = it.next();
			sendStats.closeReason++;
			// window counts transmissions, so 0 means never sent.
			if (p.window == 0)
			{
				if (deferSend)
				{
					// Undoes the cursor step so this packet comes first on the next call.
					sendStats.closeReason--;
					break;
				}
				sendStats.windowFullCount++;
				p.sentTime = currentTimeMillis;
				// deadline keeps the first send time, used for the timeout check and the
				// round-trip sample.
				p.deadline = currentTimeMillis;
			}
			else
			{
				// A packet first sent more than timeout ms ago ends the call with -1; applyAck
				// then aborts the connection and hasPendingWork returns false.
				if (currentTimeMillis - p.deadline > epsilon)
				{
					return -1;
				}
				// Caps the work per call: once packets sent plus packets found not yet due exceed
				// maxRetries, the rest wait for a later call.
				if (waiting + sent > sendStats.maxRetries)
				{
					break;
				}
				// Resends once the interval has passed and raises keepAliveMs by one ms each time.
				if (currentTimeMillis - p.sentTime > now)
				{
					sendStats.keepAliveMs++;
					p.sentTime = currentTimeMillis;
				}
				else
				{
					waiting++;
					continue;
				}
			}

			ByteBufferStream ob = new ByteBufferStream();

			ob.reserveDefault();
			ob.writeShortAsByte((short)255);
			// Length placeholder, patched at the end as in sendPacket.
			ob.writeIntAsFixed16(0);
			ob.writeBoolean(p.complete);
			ob.writeIntAsFixed16(p.offset);
			ob.writeIntAsFixed16(p.buffer.length);
			ob.writeBoolean(p.acked);
			if (p.acked)
			{
				ob.writeFixed32(p.retries);
				ob.writeFixed32(p.attempts);
			}
			else
			{
				// Entries without the id pair must carry a payload; queueConnectRequest is the
				// only place that builds such entries.
				ob.writeBytes(p.payload, 0, p.payload.length);
			}
			ob.writeLength(p.lastSeen);
			// Flag bit 4 marks the last packet in the queue; a peer whose connection is not active
			// acknowledges only packets carrying it (see prepareAck).
			if (!it.hasNext())
			{
				ob.writeFixed32(setFlag(p.priority, 4, true));
			}
			else
			{
				ob.writeFixed32(p.priority);
			}
			ob.writeIntAsFixed16(p.length);
			if (p.buffer.length > 0)
			{
				ob.writeBytes(p.buffer, 0, p.buffer.length);
			}
			WireBuffer.encodeIntAsFixed16(ob.getBuffer(), ob.getOffset() + 1, ob.getPosition());

			if (this.connected)
			{
				this.channel.receiveFrom(this.remoteAddress, ob.getBuffer(), ob.getOffset(), ob.getPosition());
			}
			else
			{
				this.channel.sendDirect(ob.getBuffer(), ob.getOffset(), ob.getPosition());
			}

			this.sentCount += ob.getPosition();
			this.lastWriteTime = System.currentTimeMillis();

			// duplicateCount counts transmissions, and p.mss records its value at this packet's
			// latest send.
			sendStats.duplicateCount++;

			bytes += ob.getPosition();
			p.window++;
			p.mss = sendStats.duplicateCount;
			sent++;
			if (waiting + sent > sendStats.maxRetries)
			{
				break;
			}
		}
		return bytes;
	}

	/**
	 * Encodes the sorted out-of-order list as a base sequence plus one bit per later sequence,
	 * most significant bit first, at offset seq - base - 1. The list 10, 11, 13 gives length (13 -
	 * 10 + 7) / 8 = 1 and byte 0xA0: bit 7 for 11 and bit 5 for 13.
	 */
	private void encodeAckBitmap(AckState ack)
	{
		int windowSize = receiveWindow.congestionWindow;
		long[] seqs = receiveWindow.rttHistory;
		// With no entries the base is 0, which means no bitmap; with one entry only the base is
		// set.
		if (windowSize <= 1)
		{
			ack.bitmapLength = 0;
			if (windowSize <= 0)
			{
				ack.baseSeq = 0L;
			}
			else
			{
				ack.baseSeq = seqs[0];
			}
			return;
		}

		ack.baseSeq = seqs[0];
		ack.bitmapLength = (int)(((seqs[windowSize - 1] - seqs[0] + 8L - 1L) / 8L));
		// Clears only the bytes about to be used; bytes past bitmapLength are never written out.
		Arrays.fill(ack.bitmap, 0, ack.bitmapLength, (byte)0);
		for (int i = 1; i < windowSize; i++)
		{
			int bitIndex = (int)(seqs[i] - seqs[0]) - 1;
			int byteIndex = bitIndex / 8;
			ack.bitmap[byteIndex] |= (byte) (1 << (8 - bitIndex % 8 - 1));
		}
	}

	/**
	 * Reverses encodeAckBitmap: the base is listed first, then bit b of byte i gives base + 8 * i
	 * + (8 - b). Base 10 with byte 0xA0 yields 10, 11, 13. A base of 0 or an empty bitmap yields
	 * an empty list, and at most 17 sequences are kept.
	 */
	private void decodeAckBitmap(AckState ack)
	{
		ack.ackCount = 0;
		if (ack.baseSeq == 0L || ack.bitmapLength == 0)
		{
			return;
		}

		ack.ackSeqs[ack.ackCount++] = ack.baseSeq;
		for (int i = 0; i < ack.bitmapLength; i++)
		{
			for (int bit = 7; bit >= 0; bit--)
			{
				int mask = (ack.bitmap[i] & (1 << bit)) >>> bit;
				if (mask == 1)
				{
					if (ack.ackCount >= ack.ackSeqs.length)
					{
						return;
					}
					ack.ackSeqs[ack.ackCount++] = (ack.baseSeq + 8 * i + (8 - bit));
				}
			}
		}
	}

	/**
	 * Handles the 0x104 packet from queueConnectAck. It checks the length and the single-fragment
	 * count, requires 16 body bytes, and learns peerId and timeout. It then moves the receive
	 * window to the packet's sequence, acknowledges it in id-pair form and reports the connection
	 * as up.
	 */
	private boolean handleConnectAck(SessionInfo info)
	{
		WireBuffer ar = new WireBuffer(info.data, 1, info.data.length - 1, true);
		PacketHeader hdr = this.new PacketHeader();
		if (!readHeader(ar, hdr))
		{
			return false;
		}
		if (hdr.sequenceNumber != info.data.length)
		{
			return false;
		}
		Assertions.assertTrue(hdr.flags == 1);
		if (ar.remaining() < 16)
		{
			return false;
		}
		// The first field must be our own id.
		int targetId = ar.readFixed32();
		this.peerId = ar.readFixed32();
		Assertions.assertTrue(getId() == targetId);
		// The third field is skipped.
		ar.readVarint64();
		this.timeout = ar.readVarint64();

		this.receiveLock.lock();
		try
		{
			if (this.receiveWindow.bytesSent < hdr.timestamp)
			{
				this.receiveWindow.bytesSent = hdr.timestamp;
			}
			this.receiveWindow.maxWindow = this.receiveWindow.bytesSent;
			sendPacket(hdr.windowSize, hdr.payloadLength, hdr.timestamp, hdr.retryCount, hdr.flags, true, null, false);
		}
		finally
		{
			this.receiveLock.unlock();
		}
		getChannelService().markConnected(this);
		return true;
	}

	/**
	 * Removes acknowledged entries from the send queue, takes round-trip samples and then tries to
	 * send more at once; it runs under the sendLock taken in handleData.
	 */
	private void applyAck(int windowSize, long seq, AckState ack)
	{
		int count = 0;

		if (this.sendStats.sendQueue.size() == 0)
		{
			return;
		}

		ListIterator<RudpConnection.PendingPacket> it = this.sendStats.sendQueue.listIterator();

		// The cumulative part removes every packet from the head up to ackSeq and stops at the
		// first larger sequence, so it relies on the queue being in ascending sequence order.
		if (ack.ackSeq != 0xffFFffFFL)
		{
			while (it.hasNext())
			{
				RudpConnection.PendingPacket p = it.next();

				if (p.lastSeen > ack.ackSeq)
				{
					// Steps back so that packet stays available for the selective pass.
					it.previous();
					break;
				}
				// Removing an entry at or before the scan cursor shifts later indexes down by one,
				// so the cursor follows.
				if (this.sendStats.closeReason >= it.nextIndex() - 1)
				{
					this.sendStats.closeReason--;
				}
				count++;
				it.remove();
				// deadline equals sentTime only if the packet was never resent, so only such
				// packets update keepAliveMs. The average keeps 7/8 of the old value: 800 ms old
				// and a 400 ms sample give (5600 + 400) / 8 = 750.
				if (p.deadline == p.sentTime)
				{
					this.sendStats.keepAliveMs = (this.sendStats.keepAliveMs * 7L + System.currentTimeMillis() - p.deadline) / 8;
				}
			}
			// In the selective part the iterator only moves forward, so the listed sequences must
			// be ascending; each one removes at most one match.
			for (int i = 0; i < ack.ackCount; i++)
			{
				while (it.hasNext())
				{
					RudpConnection.PendingPacket p = it.next();

					if (p.lastSeen > ack.ackSeqs[i])
					{
						it.previous();
						break;
					}
					if (p.lastSeen != ack.ackSeqs[i])
					{
						continue;
					}
					if (this.sendStats.closeReason >= it.nextIndex() - 1)
					{
						this.sendStats.closeReason--;
					}
					it.remove();
					count++;
					updateRtt(p);
					if (p.deadline == p.sentTime)
					{
						this.sendStats.keepAliveMs = (this.sendStats.keepAliveMs * 7L + System.currentTimeMillis() - p.deadline) / 8;
					}
					break;
				}
			}
		}
		else
		{
			// With no cumulative part, only the packet whose sequence is in the header is removed.
			while (it.hasNext())
			{
				RudpConnection.PendingPacket p = it.next();

				if (p.lastSeen > seq)
				{
					break;
				}
				if (p.lastSeen == seq)
				{
					if (this.sendStats.closeReason >= it.nextIndex() - 1)
					{
						this.sendStats.closeReason--;
					}
					it.remove();
					updateRtt(p);
					if (p.deadline == p.sentTime)
					{
						this.sendStats.keepAliveMs = (this.sendStats.keepAliveMs * 7L + System.currentTimeMillis() - p.deadline) / 8;
					}
					count++;
					break;
				}
			}

		}

		this.sendStats.bytesWritten += count;
		// Acknowledged packets no longer count as in flight, which can lift the hold on new sends
		// in sendQueued.
		this.sendStats.windowFullCount -= count;

		// The counters restart once more than 2 s have passed since the last restart.
		if (this.sendStats.lastAck == 0)
		{
			this.sendStats.lastAck = System.currentTimeMillis();
		}
		else if (System.currentTimeMillis() - this.sendStats.lastAck > 2000L)
		{
			this.sendStats.bytesWritten = 0;
			this.sendStats.retransmitCount = 0;
			this.sendStats.duplicateCount = 0;
			this.sendStats.lastAck = System.currentTimeMillis();
		}

		if (sendQueued() == -1)
		{
			getChannelService().abortConnection(this);
		}
		else if (this.sendStats.sendQueue.isEmpty())
		{
			// queueData clears sendStats.active, so notifyCloseAck fires once each time the queue
			// drains after new data.
			if (!this.sendStats.active)
			{
				this.sendStats.active = true;
				getChannelService().notifyCloseAck(this);
			}
		}
	}

	/**
	 * The sample is the time since the first send. rto keeps the latest sample; rttVariance is
	 * lowered to a smaller sample, and otherwise smoothedRtt is raised to a larger one.
	 */
	private void updateRtt(RudpConnection.PendingPacket p)
	{
		int rtt = (int)(System.currentTimeMillis() - p.deadline);
		this.sendStats.rto = rtt;
		if (this.sendStats.rttVariance > rtt)
		{
			this.sendStats.rttVariance = rtt;
		}
		else if (this.sendStats.smoothedRtt < rtt)
		{
			this.sendStats.smoothedRtt = rtt;
		}
	}

	/**
	 * Decides whether a received packet gets an acknowledgement and what block it carries; null
	 * means send nothing.
	 */
	private RudpConnection.AckState prepareAck(int marker, int ackSeq, long seq, boolean broadcast)
	{
		// No acknowledgement is sent for an acknowledgement, for a packet without flag bit 1, or
		// for sequence 0xffffffff, which the unqueued form from queueData uses.
		if (marker == 256)
		{
			return null;
		}
		if (!isFlagSet(ackSeq, 1))
		{
			return null;
		}
		if (seq == 0xffFFffFFL)
		{
			return null;
		}

		RudpConnection.AckState ack;

		if (this.active)
		{
			ack = this.new AckState();
			receiveWindow.packetsLost++;
			// A true last argument means the caller found the sequence to be a duplicate, so it is
			// not recorded again.
			if (!broadcast)
			{
				recordReceived(seq);
			}
			// Full state goes out on every 4th call or after 400 ms since the last full one.
			// Otherwise the block has no cumulative part, and the peer matches only the header's
			// sequence.
			if (receiveWindow.packetsLost % 4 == 0 || System.currentTimeMillis() - this.receiveWindow.startTime >= 200 * 2)
			{
				ack.ackSeq = this.receiveWindow.maxWindow;
				ack.useBitmap = this.receiveWindow.congestionWindow > 1;
				if (ack.useBitmap)
				{
					long seqA = this.receiveWindow.rttHistory[0];
					long seqB = this.receiveWindow.rttHistory[this.receiveWindow.congestionWindow - 1];
					// A bitmap needs more than one entry and an ascending span under 543, which
					// keeps it within the 68-byte array; a wrapped span falls back to the list.
					if (seqB > seqA)
					{
						if (seqB - seqA >= 543)
						{
							ack.useBitmap = false;
						}
					}
					else
					{
						ack.useBitmap = false;
					}
				}
				if (ack.useBitmap)
				{
					encodeAckBitmap(ack);
				}
				else
				{
					ack.ackCount = this.receiveWindow.congestionWindow;
					System.arraycopy(this.receiveWindow.rttHistory, 0, ack.ackSeqs, 0, ack.ackCount);
				}
				this.receiveWindow.startTime = System.currentTimeMillis();
			}
		}
		else
		{
			// When the connection is not active, only markers up to 260 carrying flag bit 4 get an
			// acknowledgement, with an empty block.
			if (marker > 260)
			{
				return null;
			}
			if (isFlagSet(ackSeq, 4))
			{
				ack = this.new AckState();
			}
			else
			{
				return null;
			}
		}
		return ack;
	}

	// Tracks out-of-order sequences: rttHistory holds the sequences first and their ages 17 slots later.
	private void recordReceived(long seq)
	{
		int i;
		// Finds the first entry whose age exceeds 16 calls.
		for (i = 0; i < receiveWindow.congestionWindow; i++)
		{
			if (this.receiveWindow.rttHistory[i + 8 * 2 + 1] > 16)
			{
				break;
			}
		}

		// drop the first entry that has aged out
		int j;
		for (j = i; j < this.receiveWindow.congestionWindow - 1; j++)
		{
			this.receiveWindow.rttHistory[j] = this.receiveWindow.rttHistory[j + 1];
			this.receiveWindow.rttHistory[j + 8 * 2 + 1] = this.receiveWindow.rttHistory[j + 1 + 8 * 2 + 1];
		}
		// At most one aged entry is dropped per call.
		if (i < this.receiveWindow.congestionWindow)
		{
			this.receiveWindow.congestionWindow = this.receiveWindow.congestionWindow - 1;
		}

		// Advances maxWindow, the highest sequence received without gaps, across the front of the
		// list, the new seq and anything already buffered. With maxWindow 10, list [12] and seq
		// 11: 11 matches seq, 12 matches the front entry and 13 stops the loop, so maxWindow
		// becomes 12 and the list empties.
		int k = 0;
		long next;
		while (true)
		{
			next = this.receiveWindow.maxWindow + 1L;
			// After 4294967040 the next sequence is 255, the same wrap isReady2 uses.
			if (next > 4294967040L)
			{
				next = 255L;
			}

			boolean found = k < this.receiveWindow.congestionWindow && this.receiveWindow.rttHistory[k] == next;

			if (!found && seq != next && !this.receiveWindow.pendingPackets.containsKey(next))
			{
				break;
			}
			if (found)
			{
				k++;
			}
			this.receiveWindow.maxWindow = next;
		}
		if (k > 0)
		{
			for (j = k; j < this.receiveWindow.congestionWindow; j++)
			{
				this.receiveWindow.rttHistory[j - k] = this.receiveWindow.rttHistory[j];
				this.receiveWindow.rttHistory[j - k + 8 * 2 + 1] = this.receiveWindow.rttHistory[j + 8 * 2 + 1];
			}
			this.receiveWindow.congestionWindow = this.receiveWindow.congestionWindow - k;
		}

		// Every remaining entry ages by one call.
		for (j = 0; j < this.receiveWindow.congestionWindow; j++)
		{
			this.receiveWindow.rttHistory[j + 8 * 2 + 1]++;
		}
		// A sequence above maxWindow is inserted in ascending order with age 1, and a duplicate is
		// ignored: list [15, 20] with seq 18 becomes [15, 18, 20].
		if (seq > this.receiveWindow.maxWindow)
		{
			boolean duplicate = false;
			j = 0;
			for (int _i = this.receiveWindow.congestionWindow - 1; _i >= 0; _i--)
			{
				if (seq == this.receiveWindow.rttHistory[_i])
				{
					duplicate = true;
					break;
				}
				if (seq > this.receiveWindow.rttHistory[_i])
				{
					j = _i + 1;
					break;
				}
			}
			if (duplicate)
			{
				return;
			}
			for (int _i = this.receiveWindow.congestionWindow; _i > j; _i--)
			{
				this.receiveWindow.rttHistory[_i] = this.receiveWindow.rttHistory[_i - 1];
				this.receiveWindow.rttHistory[_i + 8 * 2 + 1] = this.receiveWindow.rttHistory[_i - 1 + 8 * 2 + 1];
			}
			this.receiveWindow.rttHistory[j] = seq;
			this.receiveWindow.rttHistory[j + 8 * 2 + 1]=1;
			this.receiveWindow.congestionWindow++;
		}
	}

	/**
	 * With send false, sends one datagram at once and queues nothing; with send true, splits the
	 * data into queued fragments and returns true.
	 */
	boolean queueData(int opcode, byte[] data, int offset, int length, boolean send)
	{
		if (!send)
		{
			// Refuses lengths of 1984 bytes or more.
			if (length + 64 >= 2048)
			{
				return false;
			}

			ByteBufferStream ob = new ByteBufferStream();

			ob.reserveDefault();
			ob.writeShortAsByte((short)255);
			ob.writeIntAsFixed16(0);
			ob.writeBoolean(false);
			ob.writeIntAsFixed16(opcode);
			ob.writeIntAsFixed16(length);
			ob.writeBoolean(true);
			ob.writeFixed32(getId());
			ob.writeFixed32(peerId);
			// Sequence 0xffffffff gets no acknowledgement from prepareAck, and the 6 in the flags
			// slot is what onPacket checks to deliver the body right away, outside ordering.
			ob.writeLength(4294967295L);
			ob.writeFixed32(6);
			ob.writeIntAsFixed16(1);
			if (length > 0)
			{
				ob.writeBytes(data, offset, length);
			}
			WireBuffer.encodeIntAsFixed16(ob.getBuffer(), ob.getOffset() + 1, ob.getPosition());

			boolean ok = false;
			if (this.connected)
			{
				int sent = this.channel.receiveFrom(this.remoteAddress, ob.getBuffer(), ob.getOffset(), ob.getPosition());
				// Returns whether the channel accepted the datagram; the counters below are
				// updated either way.
				if(sent != -1)
					ok=true;
			}
			else
			{
				ok = this.channel.sendDirect(ob.getBuffer(), ob.getOffset(), ob.getPosition());
			}

			this.sentCount += ob.getPosition();
			this.lastWriteTime = System.currentTimeMillis();
			return ok;
		}

		this.sendLock.lock();
		try
		{
			int n;
			// The fragment count rounds up: 1300 bytes give 3 fragments of 512, 512 and 276, and 0
			// bytes give none, so nothing is queued.
			if (length % 512 == 0)
			{
				n = length / 512;
			}
			else
			{
				n = length / 512 + 1;
			}

			for (int i = 0; i < n; i++)
			{
				RudpConnection.PendingPacket p = new PendingPacket();

				p.acked = true;
				p.retries = getId();
				p.attempts = this.peerId;
				// Bit 1 is set on all fragments, bit 2 only on the first and bit 3 only on the
				// last. Every fragment carries the total count, and isReady2 expects the fragments
				// at consecutive sequences.
				p.priority = setFlag(p.priority, 1, true);
				p.priority = setFlag(p.priority, 2, i == 0);
				p.priority = setFlag(p.priority, 3, i == n - 1);
				p.complete = false;
				p.offset = opcode;
				p.length = n;
				p.lastSeen = nextSequence();

				if (i == n - 1)
				{
					p.buffer = new byte[length - i * 512];
				}
				else
				{
					p.buffer = new byte[512];
				}
				System.arraycopy(data, i * 512 + offset, p.buffer, 0, p.buffer.length);
				this.sendStats.sendQueue.addLast(p);
			}
			if (n > 0)
			{
				// Re-arms the one-time drained notification in applyAck.
				this.sendStats.active = false;
			}
		}
		finally
		{
			this.sendLock.unlock();
		}
		return true;
	}

	// Send keepalive packet (0xA2/0xFF).
	boolean sendKeepalive()
	{
		ByteBufferStream ob = new ByteBufferStream();
		ob.reserveDefault();
		// The 0xA2 datagram carries the channel's id and this connection's id; the counters are
		// updated before sending.
		ob.writeShortAsByte((short)0xa2);
		ob.writeShortAsByte((short)0xff);
		ob.writeFixed32(this.channel.getId());
		ob.writeFixed32(getId());
		this.lastWriteTime = System.currentTimeMillis();
		this.sentCount += ob.getPosition();
		if (this.connected)
		{
			int sent = this.channel.receiveFrom(this.remoteAddress, ob.getBuffer(), ob.getOffset(), ob.getPosition());
			return sent != -1;
		}
		return this.channel.sendDirect(ob.getBuffer(), ob.getOffset(), ob.getPosition());
	}

	// Protocol type.
	@Override
	public ChannelType getPeer()
	{
		return ChannelType.RUDP;
	}

	// Packet receiver hook.
	PacketReceiver getReceiver()
	{
		return this.receiver;
	}

	// Sends queued packets; false if a packet timed out.
	@Override
	boolean hasPendingWork()
	{
		boolean retval;

		// sendQueued walks and changes the queue, so it runs under sendLock, as in the call from
		// applyAck.
		sendLock.lock();
		try
		{
			retval = sendQueued() != -1;
		}
		finally
		{
			sendLock.unlock();
		}

		return retval;
	}

	// Release the channel and drop all queued packets.
	@Override
	boolean isReady()
	{
		// The socket is closed only for connections not created up; both queues are emptied and
		// errorCode becomes -1 either way.
		if (!this.connected)
		{
			this.channel.getService().closeSocket(this.channel);
		}

		this.sendLock.lock();
		try
		{
			this.sendStats.sendQueue.clear();
		}
		finally
		{
			this.sendLock.unlock();
		}

		this.receiveLock.lock();
		try
		{
			this.receiveWindow.pendingPackets.clear();
		}
		finally
		{
			this.receiveLock.unlock();
		}

		this.errorCode = -1;
		return true;
	}

	// Deliver received packets in sequence order; false if reassembly timed out.
	@Override
	boolean isReady2()
	{
		this.receiveLock.lock();
		try
		{
			// Nothing is delivered while the connection is not active.
			if (!this.active)
			{
				return true;
			}

			while (this.receiveWindow.pendingPackets.size() > 0)
			{
				// The next expected sequence is one past the last delivered one.
				long seq = this.receiveWindow.bytesSent + 1L;
				Assertions.assertTrue(seq <= 4294967040L);
				RudpConnection.PendingPacket packet = this.receiveWindow.pendingPackets.get(seq);

				if (packet == null)
				{
					break;
				}

				int marker = packet.offset;
				int count = packet.length;
				// A single-fragment message is handed to the channel service at once, and its
				// sequence becomes the last delivered.
				if (count == 1)
				{
					if (this.receiveWindow.bytesSent == 4294967040L)
					{
						this.receiveWindow.bytesSent = 254L;
					}
					else
					{
						this.receiveWindow.bytesSent = seq;
					}
					this.receiveWindow.pendingPackets.remove(seq);
					getChannelService().queueData(this, marker, packet.buffer);
					continue;
				}

				// Starts the reassembly timer when the first incomplete message is met.
				if (this.receiveWindow.bytesReceived == 0L)
				{
					this.receiveWindow.bytesReceived = System.currentTimeMillis();
				}

				boolean isComplete = true;
				int totalLength = 0;
				long currentSeq = 0L;
				// Checks that all count fragments are buffered at consecutive sequences, wrapping
				// as recordReceived does: 4294967041 maps to 4294967041 - 4294967040 - 1 + 255 =
				// 255.
				for (long tmpSeq = 0; tmpSeq < count; tmpSeq++)
				{
					currentSeq = tmpSeq + seq;
					if (currentSeq > 4294967040L)
					{
						currentSeq = currentSeq - 4294967040L - 1L + 255L;
					}
					packet = this.receiveWindow.pendingPackets.get(currentSeq);
					if (packet == null)
					{
						isComplete = false;
						break;
					}
					totalLength += packet.buffer.length;
				}
				if (isComplete)
				{
					this.receiveWindow.bytesReceived = 0L;
					byte[] dataBuffer = new byte[totalLength];
					totalLength = 0;
					for (long tmpSeq = 0; tmpSeq < count; tmpSeq++)
					{
						currentSeq = tmpSeq + seq;
						if (currentSeq > 4294967040L)
						{
							currentSeq = currentSeq - 4294967040L - 1L + 255L;
						}
						// Removes and joins the fragments in order; the last fragment's sequence
						// becomes the last delivered.
						packet = this.receiveWindow.pendingPackets.remove(currentSeq);
						System.arraycopy(packet.buffer, 0, dataBuffer, totalLength, packet.buffer.length);
						totalLength += packet.buffer.length;
					}
					this.receiveWindow.bytesSent = currentSeq;
					// A message ending at 4294967040 leaves 254 as last delivered, so the next
					// expected sequence is 255.
					if (this.receiveWindow.bytesSent == 4294967040L)
					{
						this.receiveWindow.bytesSent = 254L;
					}
					getChannelService().queueData(this, marker, dataBuffer);
					continue;
				}
				// If a message is still incomplete 20 s after the timer started, the method
				// returns false; otherwise delivery waits for more fragments.
				if (this.receiveWindow.bytesReceived != 0L && System.currentTimeMillis() - this.receiveWindow.bytesReceived >= 10 * 1000 * 2)
				{
					return false;
				}
				break;
			}
		}
		finally
		{
			this.receiveLock.unlock();
		}
		return true;
	}

	/**
	 * Dispatches a queued datagram by its first byte, read unsigned. 0xA3 goes to handleEcho, and
	 * 255 is routed by the marker at byte 4: 256 for acknowledgements, 260 for the connect
	 * acknowledgement, anything else for data. Any other first byte trips the assertion and is
	 * dropped.
	 */
	@Override
	boolean processPacket(SessionInfo info)
	{
		short opcode = new UnsignedByteValue(info.data[0]).getUnsignedValue();
		switch (opcode)
		{
			case 0xA3:
				return handleEcho(info);

			case 255:
			{
				// A datagram shorter than 6 bytes cannot hold the marker.
				if (info.data.length < 6)
				{
					return false;
				}
				int marker = WireBuffer.decodeShortBoxValue(info.data, 4);
				switch (marker)
				{
					case 256:
						return handleData(info);

					case 260:
						return handleConnectAck(info);

					default:
						return handleFragment(info);
				}
			}

			default:
				Assertions.assertFalse(true);
				return false;
		}
	}

	/**
	 * Channel handler for this connection; both entry points funnel into onPacket.
	 */
	class PacketReceiver extends ChannelListenerAdapter
	{
		/**
		 * offset is used as the datagram length throughout.
		 */
		private void onPacket(CallbackResult reader, Connection the, byte[] buffer, int offset, SocketAddress address)
		{
			// Datagrams are dropped while the connection is not active.
			if(RudpConnection.this.isActive() == false)
				return;

			RudpConnection.this.lastReadTime = System.currentTimeMillis();
			RudpConnection.this.receivedBytes += offset;

			if (UnsignedByteValue.toUnsigned(buffer[0]) == 255)
			{
				if (offset < 6)
				{
					return;
				}
				int marker = WireBuffer.decodeShortBoxValue(buffer, 4);
				// Data packets whose flags slot holds 6, the form queueData sends with send false,
				// are checked and passed to the channel service on the spot, with no buffering,
				// ordering or acknowledgement.
				if (marker != 256 && marker != 260)
				{
					WireBuffer ar = new WireBuffer(buffer, 1, offset - 1, true);
					PacketHeader hdr = RudpConnection.this.new PacketHeader();
					if (!readHeader(ar, hdr))
					{
						return;
					}
					if (hdr.payloadLength == 6)
					{
						if (hdr.sequenceNumber != offset)
						{
							return;
						}
						if (!hdr.encrypted)
						{
							return;
						}
						Assertions.assertTrue(hdr.keyLength == peerId);
						byte[] buf = new byte[hdr.retryCount];
						ar.readBytes(buf, 0, buf.length);
						getChannelService().queueData(RudpConnection.this, hdr.windowSize, buf);
						return;
					}
				}
			}

			// Everything else is copied into a new array of exactly the datagram length, which the
			// handlers compare against the header, and queued for processPacket.
			SessionInfo info = new SessionInfo();

			info.owner = RudpConnection.this;
			info.peer = (ExtendedConnection)the;
			info.address =(InetSocketAddress)address;
			info.data = new byte[offset];
			System.arraycopy(buffer, 0, info.data, 0, offset);

			RudpConnection.this.currentState().recvQueue.offer(info);
		}

		// Input without a sender address.
		@Override
		public int onReceive(CallbackResult reader, Connection the, byte[] buffer, int length)
		{
			onPacket(reader, the, buffer, length, null);
			return length;
		}

		// Input with a sender address.
		@Override
		public void onReceiveFrom(CallbackResult reader, Connection the, byte[] buffer, int offset, SocketAddress from)
		{
			onPacket(reader, the, buffer, offset, from);
		}
	}

	/**
	 * The state, limit and priority accessors forward to the channel; without one they return 0 or
	 * do nothing.
	 */
	@Override
	public int getState()
	{
		if(this.channel!=null)
			return this.channel.getState();
		return 0;
	}

	@Override
	public void setState(int state)
	{
		if(this.channel!=null)
			this.channel.setState(state);
	}

	@Override
	public void setLimit(int len)
	{
		if(this.channel!=null)
			this.channel.setLimit(len);
	}

	@Override
	public int getPriority()
	{
		if(this.channel!=null)
			return this.channel.getPriority();
		return 0;
	}

	@Override
	public SocketAddress getLocalAddress()
	{
		return this.channel.getLocalAddress();
	}
}
