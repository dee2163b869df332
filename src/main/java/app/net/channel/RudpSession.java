/*
 * Runs one reliable-UDP session over a transport channel. Outgoing messages become numbered
 * packets in sendState.pendingPackets, which flushSendQueue sends and resends until they are
 * acknowledged. Incoming datagrams pass through dispatch to handleAck, handleConnectResponse or
 * handleData. Received packets are buffered in recvState.packetsById, and isOpen hands them on in
 * id order to the typed channel, joining multi-fragment messages. Each data packet triggers
 * sendAck, which uses prepareAck and recordReceived, and removeAcked consumes acks on the sending
 * side before flushing again. Ids run up to 4294967040 and then continue from 255.
 */
package app.net.channel;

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

final class RudpSession extends BaseChannel {

    private static final boolean ENABLED = true;
    /**
     * Send-side state. pendingPackets holds queued and unacknowledged packets in id order.
     * lastError is the index of the last packet flushSendQueue visited, and -1 restarts at the
     * head. ackCount counts packets sent at least once and not yet acknowledged. rto is the
     * smoothed round-trip time. minRto bounds how many packets one flush may send or wait on.
     */
    final ChannelStats sendState = new ChannelStats();
    /**
     * Receive-side state. maxSequence is the id up to which everything has arrived.
     * rttSamples[0..errorCount) holds later ids in ascending order, and rttSamples[i + 17] holds
     * how often entry i was recorded. bytesSent is the id of the last packet isOpen handed on.
     * packetsById buffers packets that await delivery.
     */
    final ChannelState recvState = new ChannelState();
    StreamHost handler2 = null;
    SocketAddress remoteAddress = null;
    long idleTimeout = 18000L;
    long sentBytes = 0L;
    long lastRecvTime2 = 0L;
    /**
     * Time in milliseconds from a packet's first send after which flushSendQueue gives up on the
     * session. An eighth of it also caps the resend interval. handleConnectResponse replaces the
     * 18000 default with the peer's value.
     */
    long peerTimeout = 18000L;
    /**
     * The peer's id for this session, 0 until learned. It is written into session headers and
     * checked against incoming ones.
     */
    int peerSessionId = 0;
    short localPort = 0;
    boolean reliable = false;
    /**
     * A random UUID without dashes, which is 32 hex characters. sendConnectRequest sends its ASCII
     * bytes as the long header in place of the two session ids.
     */
    String authToken = UUID.randomUUID().toString().replace("-", "");
    final IChannel transport;

    public RudpSession(ChannelManager manager, int channelId, ChannelHandler handler, IChannel transport, boolean reliable) {
        super(manager, channelId, handler);
        this.transport = transport;
        this.reliable = reliable;
    }

    /**
     * Encodes the out-of-order ids as rangeStart plus a bitmap of the ids after it. rangeLength is
     * the span in bytes, rounded up: for ids 100, 101 and 110 it is (10 + 7) / 8 = 2. Id 101 is
     * bit 0, which is mask 0x80 in byte 0. Id 110 is bit 9, which is mask 0x40 in byte 1. The
     * first id has no bit of its own. Only the first rangeLength bytes are cleared and later sent.
     */
    private void buildAckBitmap(RudpSession.AckInfo ack) {
        int count = this.recvState.errorCount;
        long[] samples = this.recvState.rttSamples;
        if (count > 1) {
            ack.rangeStart = samples[0];
            ack.rangeLength = (int) ((samples[count - 1] - samples[0] + 8L - 1L) / 8L);
            Arrays.fill(ack.rangeBits, 0, ack.rangeLength, (byte) 0);

            // one bit per sequence after rangeStart, most significant bit first
            for (int i = 1; i < count; ++i) {
                int bit = (int) (samples[i] - samples[0]) - 1;
                int byteIndex = bit / 8;
                byte[] bits = ack.rangeBits;
                bits[byteIndex] |= (byte) (1 << 8 - bit % 8 - 1);
            }
        } else {
            ack.rangeLength = 0;
            if (count <= 0) {
                ack.rangeStart = 0L;
            } else {
                ack.rangeStart = samples[0];
            }

        }
    }

    /**
     * Reverses buildAckBitmap for a received ack. rangeStart becomes the first seqList entry, and
     * each set bit j (7 = most significant) of byte i adds rangeStart + 8*i + (8 - j). With
     * rangeStart 100 and byte 1 = 0x40, j is 6 and the id is 100 + 8 + 2 = 110. Ids beyond the 17
     * seqList slots are dropped. When rangeStart or rangeLength is 0 the list stays empty.
     */
    private void expandAckBitmap(RudpSession.AckInfo ack) {
        ack.seqCount = 0;
        if (ack.rangeStart != 0L && ack.rangeLength != 0) {
            int i = 0;

            long[] list1 = ack.seqList;
            int index1 = ack.seqCount++;
            list1[index1] = ack.rangeStart;

            for (int j = 7; i < ack.rangeLength; ++i) {
                for (j = 7; j >= 0; --j) {
                    // Masking before the shift keeps a negative byte's sign out of the test, so
                    // bit 7 reads as 1.
                    if ((ack.rangeBits[i] & 1 << j) >>> j == 1 && ack.seqCount < ack.seqList.length) {
                        long[] list2 = ack.seqList;
                        int index2 = ack.seqCount++;
                        list2[index2] = ack.rangeStart + (long) (8 * i) + (long) (8 - j);
                    }
                }
            }
        }

    }

    /**
     * Measures the time from a packet's first send (window) to its acknowledgement. sendWindow
     * gets the latest sample and congestionWindow keeps the smallest. A sample that is not a new
     * minimum may raise receiveWindow as the largest.
     */
    private void updateRtt(final Packet packet) {
        int elapsed = (int) (System.currentTimeMillis() - packet.window);
        ChannelStats stats = this.sendState;
        stats.sendWindow = elapsed;
        if (stats.congestionWindow > elapsed) {
            stats.congestionWindow = elapsed;
        } else if (stats.receiveWindow < elapsed) {
            stats.receiveWindow = elapsed;
        }
    }

    /**
     * Decides whether, and what, to acknowledge for a received packet id. No ack is built for ack
     * datagrams (command 256), for packets whose flag bit 1 is clear, or for id 4294967295, which
     * unreliable sends carry. Every call counts in retryCount and passes the id to recordReceived,
     * unless noAck marks a repeat. The AckInfo keeps its default cumulativeAck on most calls. Only
     * every fourth call, or 400 ms after the last full ack, fills it in. A plain ack makes
     * removeAcked drop only the packet with the echoed id.
     */
    private AckInfo prepareAck(int type, int capacity, long seq, boolean noAck) {
        if (type == 256) {
            return null;
        } else if (!BaseChannel.isBitSet(capacity, 1)) {
            return null;
        } else if (seq == 4294967295L) {
            return null;
        } else {
            RudpSession.AckInfo ack = new AckInfo();
            ++this.recvState.retryCount;
            if (!noAck) {
                recordReceived(seq);
            }

            if (this.recvState.retryCount % 4 == 0 || System.currentTimeMillis() - this.recvState.startTime >= 400L) {
                ack.cumulativeAck = this.recvState.maxSequence;

                // Out-of-order ids go as a bitmap only when there are at least two, they ascend,
                // and they span less than 543. A span of 542 needs (542 + 7) / 8 = 68 bytes, which
                // is the size of rangeBits. Otherwise they go as an explicit list.
                ack.hasRanges = this.recvState.errorCount > 1;
                if (ack.hasRanges) {
                    long first = this.recvState.rttSamples[0];
                    long last = this.recvState.rttSamples[this.recvState.errorCount - 1];
                    if (last <= first || last - first >= 543L) {
                        ack.hasRanges = false;
                    }
                }

                if (ack.hasRanges) {
                    buildAckBitmap(ack);
                } else {
                    ack.seqCount = this.recvState.errorCount;
                    // The list form copies errorCount ids into the 17-slot seqList.
                    System.arraycopy(this.recvState.rttSamples, 0, ack.seqList, 0, ack.seqCount);
                }

                // The 400 ms timer restarts only when a full ack was built.
                this.recvState.startTime = System.currentTimeMillis();
            }

            return ack;
        }
    }

    /**
     * Advances maxSequence over every id that is now present: seq itself, the next listed
     * out-of-order id, or a packet in packetsById. It then lists seq if seq lies beyond
     * maxSequence. Example: with maxSequence 10, list [12, 13] and seq 11, it advances to 11, 12
     * and 13 and stops at 14. It then removes both covered entries and does not list 11.
     */
    private void recordReceived(long seq) {
        // drop the first out-of-order entry that has been reported more than 16 times
        int maxRetry = 0;
        // A report count is stored 17 slots after its id. The shift below removes the first entry
        // whose count exceeds 16 and keeps ids and counts aligned.
        while (maxRetry < this.recvState.errorCount && this.recvState.rttSamples[maxRetry + 17] <= 16L) {
            ++maxRetry;
        }

        for (int idx = maxRetry; idx < this.recvState.errorCount - 1; ++idx) {
            this.recvState.rttSamples[idx] = this.recvState.rttSamples[idx + 1];
            this.recvState.rttSamples[idx + 17] = this.recvState.rttSamples[idx + 17 + 1];
        }

        if (maxRetry < this.recvState.errorCount) {
            this.recvState.errorCount--;
        }

        // hole counts list entries consumed from the front as maxSequence moves over them. The
        // list ascends, so only its head can match the next id.
        int hole = 0;

        while (true) {
            // Ids after 4294967040 wrap to 255, the same rule that isOpen and its fragment lookup
            // use.
            long next = this.recvState.maxSequence + 1L;
            if (next > 4294967040L) {
                next = 255L;
            }

            boolean buffered = false;
            if (hole < this.recvState.errorCount && this.recvState.rttSamples[hole] == next) {
                buffered = true;
            }

            // The window stops at the first id that is not listed, not seq, and not a packet
            // awaiting delivery.
            if (!buffered && seq != next && !this.recvState.packetsById.containsKey(next)) {
                // Drops the hole entries that are now at or below maxSequence, moving ids and
                // counts together.
                if (hole > 0) {
                    for (int i = hole; i < this.recvState.errorCount; ++i) {
                        this.recvState.rttSamples[i - hole] = this.recvState.rttSamples[i];
                        this.recvState.rttSamples[i - hole + 17] = this.recvState.rttSamples[i + 17];
                    }

                    this.recvState.errorCount -= hole;
                }

                // Each remaining entry's count grows by one per recorded packet. Entries past 16
                // are dropped on a later call.
                for (int i = 0; i < this.recvState.errorCount; ++i) {
                    this.recvState.rttSamples[i + 17] += 1L;
                }

                // Ids at or below maxSequence are already covered and are not listed.
                if (seq > this.recvState.maxSequence) {
                    // insert seq into the sorted out-of-order list
                    int idx = 0;
                    // Scans from the top for the insertion point. An id that is already listed
                    // ends the call without inserting. idx stays 0 when seq is below all entries.
                    for (int i = this.recvState.errorCount - 1; i >= 0; --i) {
                        if (seq == this.recvState.rttSamples[i]) {
                            return;
                        }

                        if (seq > this.recvState.rttSamples[i]) {
                            idx = i + 1;
                            break;
                        }
                    }

                    // Shifts the larger entries up by one, ids and counts together, then places
                    // seq with a count of 1.
                    for (int i = this.recvState.errorCount; i > idx; --i) {
                        this.recvState.rttSamples[i] = this.recvState.rttSamples[i - 1];
                        this.recvState.rttSamples[i + 17] = this.recvState.rttSamples[i - 1 + 17];
                    }

                    long[] samples = this.recvState.rttSamples;
                    samples[idx] = seq;
                    samples[idx + 17] = 1L;
                    ++this.recvState.errorCount;
                }

                return;
            }

            if (buffered) {
                ++hole;
            }

            // This step also covers seq when it equals next, so seq is never listed in that case.
            this.recvState.maxSequence = next;
        }
    }

    /**
     * Parses an ack datagram and removes the packets it acknowledges. The header must parse, and
     * the config.index that readHeader yields must equal the datagram length. Next come the acked
     * command, the cumulative id and, unless that id is 4294967295, a flag that chooses an
     * explicit list or a bitmap. List counts above 17 and bitmap lengths above 68 are rejected
     * before anything is read. expandAckBitmap turns a bitmap into the list, so removeAcked sees
     * one form.
     */
    private boolean handleAck(ChannelEntry entry) {
        // Parsing starts after the marker byte that dispatch already checked.
        WireBuffer buffer2 = new WireBuffer(entry.data, 1, entry.data.length - 1, true);
        ChannelConfig config = new ChannelConfig();
        if (!BaseChannel.readHeader(buffer2, config)) {
            return false;
        } else if (config.index != entry.data.length) {
            return false;
        } else {
            if (config.paused && this.peerSessionId != 0) {
                Assertions.assertTrue(config.timeout == this.peerSessionId);
            }

            RudpSession.AckInfo ack = new RudpSession.AckInfo();
            int cmd = buffer2.readShortAsInt();
            System.out.println("LOG_INFO Recv Rudp Ack ori cmd:" + cmd + " session id:" + this.channelId);
            ack.cumulativeAck = buffer2.readVarint64();
            if (ack.cumulativeAck != 4294967295L) {
                if ((ack.hasRanges = buffer2.readBoolean()) == false) {
                    ack.seqCount = buffer2.readShortAsInt();
                    if (ack.seqCount < 0 || ack.seqCount > ack.seqList.length) {
                        return false;
                    }

                    for (int i = 0; i < ack.seqCount; ++i) {
                        ack.seqList[i] = buffer2.readVarint64();
                    }
                } else {
                    ack.rangeStart = buffer2.readVarint64();
                    if (ack.rangeStart != 0L) {
                        ack.rangeLength = buffer2.readShortAsInt();
                        if (ack.rangeLength < 0 || ack.rangeLength > ack.rangeBits.length) {
                            return false;
                        }
                        if (ack.rangeLength > 0) {
                            for (int i = 0; i < ack.rangeLength; ++i) {
                                ack.rangeBits[i] = buffer2.readByte();
                            }
                        }
                    }

                    this.expandAckBitmap(ack);
                }
            }

            // config.lastTime is the id echoed from the acked packet, which removeAcked uses when
            // no cumulative id was sent.
            this.removeAcked(config.timeout, config.lastTime, ack);
            return true;
        }
    }

    /**
     * Completes the connect exchange from the peer's command-260 reply. The reply must be a single
     * fragment with at least 16 payload bytes. These hold the local id (asserted to equal
     * getPendingCount), the peer's session id, one ignored value, and the peer's timeout, which
     * then bounds resends. The reply's id is raised into bytesSent and maxSequence, so later data
     * starts after it. The reply is then acked with the session-id header, and the typed channel
     * marks the session established.
     */
    private boolean handleConnectResponse(ChannelEntry entry) {
        System.out.println("processConnectResponse");
        WireBuffer buffer2 = new WireBuffer(entry.data, 1, entry.data.length - 1, true);
        ChannelConfig config = new ChannelConfig();
        if (!BaseChannel.readHeader(buffer2, config)) {
            return false;
        } else if (config.index != entry.data.length) {
            return false;
        } else {
            Assertions.assertTrue(config.limit == 1);
            if (buffer2.remaining() < 16) {
                return false;
            } else {
                int localId = buffer2.readFixed32();
                this.peerSessionId = buffer2.readFixed32();
                Assertions.assertTrue(this.getPendingCount() == localId);
                buffer2.readVarint64();
                this.peerTimeout = buffer2.readVarint64();
                // Only moves forward, so an id already handed on is never rewound.
                if (this.recvState.bytesSent < config.lastTime) {
                    this.recvState.bytesSent = config.lastTime;
                }

                this.recvState.maxSequence = this.recvState.bytesSent;
                this.sendAck(config.type, config.capacity, config.lastTime, config.mode, config.limit, true, (byte[]) null, false);
                this.getTypedChannel().markEstablished(this);
                return true;
            }
        }
    }

    /**
     * Stores a data packet and acks it, accepting only the header form that carries session ids. A
     * packet is new when its id is above bytesSent and not yet buffered. It is copied into
     * packetsById once its declared length (config.mode) fits the remaining bytes, and it counts
     * in lastReceiveTime. Old or repeated ids count only in lastSendTime. An ack goes out either
     * way, and repeats pass noAck so recordReceived is not run twice.
     */
    private boolean handleData(ChannelEntry entry) {
        WireBuffer buffer2 = new WireBuffer(entry.data, 1, entry.data.length - 1, true);
        ChannelConfig config = new ChannelConfig();
        if (!BaseChannel.readHeader(buffer2, config)) {
            return false;
        } else if (config.index != entry.data.length) {
            return false;
        } else if (!config.paused) {
            return false;
        } else {
            Assertions.assertTrue(config.timeout == this.peerSessionId);
            boolean accepted = false;
            System.out.println("LOG_INFO recv pkgId:" + config.lastTime + " cmd:" + config.type);
            if (this.recvState.bytesSent < config.lastTime && !this.recvState.packetsById.containsKey(config.lastTime)) {
                if (config.mode < 0 || config.mode > buffer2.remaining()) {
                    return false;
                }
                // sendAck echoes these fields as command, flag word, id, length and fragment
                // count. packet.token is what isOpen reads as the message's fragment count.
                Packet packet = new Packet();
                packet.extraHigh = config.type;
                packet.sessionId = config.lastTime;
                packet.timestamp = config.capacity;
                packet.token = config.limit;
                packet.lengthA = 0;
                packet.ackSequence = 0L;
                packet.window = 0L;
                packet.payload = new byte[config.mode];
                buffer2.readBytes(packet.payload, 0, packet.payload.length);
                this.recvState.packetsById.put(config.lastTime, packet);
                ++this.recvState.lastReceiveTime;
                accepted = true;
            } else {
                ++this.recvState.lastSendTime;
            }

            this.sendAck(config.type, config.capacity, config.lastTime, config.mode, config.limit, config.paused, config.buffer, !accepted);
            // Delivery is tried only when something new arrived, and isOpen's result is not used
            // here.
            if (accepted) {
                this.isOpen();
            }

            return true;
        }
    }

    /**
     * Removes acknowledged packets from the id-ordered pending queue and then flushes. With a
     * cumulative id, every packet up to it goes from the head. Each explicit id is then matched by
     * continuing the same iterator, which relies on seqList ascending. Without a cumulative id,
     * only the packet with id seq goes. Removing a packet at or before the cursor lastError lowers
     * the cursor, so it still points at the same packet.
     */
    private void removeAcked(int timeout, long seq, AckInfo ack) {
        if (this.sendState.pendingPackets.size() == 0) {
            return;
        }
        ListIterator<Packet> iterator = this.sendState.pendingPackets.listIterator();
        int removed = 0;
        if (ack.cumulativeAck != 4294967295L) {
            while (iterator.hasNext()) {
                final Packet packet = iterator.next();
                if (packet.sessionId > ack.cumulativeAck) {
                    iterator.previous();
                    break;
                }

                // nextIndex() - 1 is the index the removed packet had.
                if (this.sendState.lastError >= iterator.nextIndex() - 1) {
                    --this.sendState.lastError;
                }

                ++removed;
                iterator.remove();
                System.out.println("LOG_INFO remove RudpSend package 1:" + packet.extraHigh + " session id:" + this.channelId);
                // window equals ackSequence only for a packet sent once, because a resend moves
                // ackSequence. Only such packets update rto as (7*rto + sample) / 8, so rto 200
                // and a 120 ms sample give 190.
                if (packet.window == packet.ackSequence) {
                    ChannelStats sendState = this.sendState;
                    sendState.rto = (sendState.rto * 7L + System.currentTimeMillis() - packet.window) / 8L;
                }
            }

            // An id with no pending packet steps the iterator back before the first larger id, and
            // the next id continues from there.
            for (int i = 0; i < ack.seqCount; ++i) {
                while (iterator.hasNext()) {
                    final Packet packet = iterator.next();
                    if (packet.sessionId > ack.seqList[i]) {
                        iterator.previous();
                        break;
                    }

                    if (packet.sessionId == ack.seqList[i]) {
                        if (this.sendState.lastError >= iterator.nextIndex() - 1) {
                            --this.sendState.lastError;
                        }

                        iterator.remove();
                        ++removed;
                        System.out.println("LOG_INFO remove RudpSend package 2:" + packet.extraHigh + " session id:" + this.channelId);
                        // Round-trip extremes are recorded only for packets removed by id, not by
                        // the cumulative sweep.
                        updateRtt(packet);
                        if (packet.window == packet.ackSequence) {
                            ChannelStats sendState2 = this.sendState;
                            sendState2.rto = (sendState2.rto * 7L + System.currentTimeMillis() - packet.window) / 8L;
                        }
                        break;
                    }
                }
            }
        } else {
            boolean found = false;

            while (iterator.hasNext()) {
                final Packet packet = iterator.next();
                if (packet.sessionId > seq) {
                    break;
                }

                if (packet.sessionId == seq) {
                    found = true;
                    if (this.sendState.lastError >= iterator.nextIndex() - 1) {
                        --this.sendState.lastError;
                    }

                    iterator.remove();
                    System.out.println("LOG_INFO remove RudpSend package 3:" + packet.extraHigh + " session id:" + this.channelId);
                    updateRtt(packet);
                    if (packet.window == packet.ackSequence) {
                        ChannelStats sendState3 = this.sendState;
                        sendState3.rto = (sendState3.rto * 7L + System.currentTimeMillis() - packet.window) / 8L;
                    }
                    break;
                }
            }

            if (found) {
                removed = 1;
            }
        }

        // Acked packets leave the in-flight count that flushSendQueue compares with its window.
        // totalBytes holds the start time of a 2-second statistics period, and once that period
        // ends the packet, datagram and loss counters restart.
        this.sendState.packetCount += removed;
        this.sendState.ackCount -= removed;
        if (this.sendState.totalBytes == 0L) {
            this.sendState.totalBytes = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.sendState.totalBytes > 2000L) {
            this.sendState.packetCount = 0;
            this.sendState.duplicateCount = 0;
            this.sendState.lossCount = 0;
            this.sendState.totalBytes = System.currentTimeMillis();
        }

        // -1 means a packet outlived peerTimeout, so the session is removed from its typed
        // channel.
        if (flushSendQueue() == -1) {
            this.getTypedChannel().removeSession(this);
        }
    }

    /**
     * Sends an ack datagram at once instead of queueing it. The header is laid out like a data
     * header, but with command 256 and with the acked packet's length, id, flag word and fragment
     * count echoed. After it come the acked command and the AckInfo from prepareAck, in the order
     * handleAck reads them. With hasSession the two session ids are written. Otherwise the first
     * 32 bytes of sessionBuf are written.
     */
    private void sendAck(int cmdId, int timestamp, long pktId, int dataLen, int token, boolean hasSession, byte[] sessionBuf, boolean isCompleted) {
        AckInfo info = this.prepareAck(cmdId, timestamp, pktId, isCompleted);
        if (info == null) {
            return;
        }
        ByteBufferStream buffer = new ByteBufferStream();
        buffer.reserveDefault();
        buffer.writeShortAsByte((short) 255);
        // Leaves room for the total length, which is patched in once the body is written.
        buffer.skip(2);
        buffer.writeBoolean(false);
        buffer.writeIntAsFixed16(256);
        buffer.writeIntAsFixed16(dataLen);
        buffer.writeBoolean(hasSession);
        if (hasSession) {
            buffer.writeFixed32(this.getPendingCount());
            buffer.writeFixed32(this.peerSessionId);
        } else {
            buffer.writeBytes(sessionBuf, 0, 32);
        }

        buffer.writeLength(pktId);
        buffer.writeFixed32(timestamp);
        buffer.writeIntAsFixed16(token);
        buffer.writeIntAsFixed16(cmdId);
        buffer.writeLength(info.cumulativeAck);
        if (info.cumulativeAck != 4294967295L) {
            buffer.writeBoolean(info.hasRanges);
            if (info.hasRanges == false) {
                buffer.writeIntAsFixed16(info.seqCount);

                for (int i = 0; i < info.seqCount; ++i) {
                    buffer.writeLength(info.seqList[i]);
                }
            } else {
                buffer.writeLength(info.rangeStart);
                if (info.rangeStart != 0L) {
                    buffer.writeIntAsFixed16(info.rangeLength);
                    buffer.writeBytes(info.rangeBits, 0, info.rangeLength);
                }
            }
        }

        // Stores the finished datagram length in the two bytes after the marker.
        WireBuffer.encodeIntAsFixed16(buffer.getBuffer(), buffer.getOffset() + 1, buffer.getPosition());
        this.transport.sendTo(this.remoteAddress, buffer.getBuffer(), buffer.getOffset(),
                buffer.getPosition());
        this.lastSendTime = System.currentTimeMillis();
    }

    /**
     * Queues the connect request, command 259, as a single-fragment packet with flag bits 1 to 3
     * set. Bit 1 is what prepareAck requires before it acks. It uses the long header carrying
     * authToken. The 20-byte payload holds getPendingCount in bytes 0 to 3 and localPort in bytes
     * 4 and 5, and the rest is zero. Nothing goes out until flushSendQueue runs.
     */
    private void sendConnectRequest() {
        Packet packet = new Packet();
        packet.urgent = false;
        packet.timestamp = setBit(packet.timestamp, 1, true);
        packet.timestamp = setBit(packet.timestamp, 2, true);
        packet.timestamp = setBit(packet.timestamp, 3, true);
        packet.extraLow = false;
        packet.extraHigh = 259;
        packet.token = 1;
        packet.sessionId = this.nextSequence();
        packet.payload = new byte[20];
        WireBuffer.encodeFixed32(packet.payload, 0, this.getPendingCount());
        WireBuffer.encodeFixed16(packet.payload, 4, this.localPort);

        try {
            packet.longHeader = this.authToken.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sendState.pendingPackets.addLast(packet);
    }

    /**
     * Sends new packets and resends overdue ones. It returns the number sent, or -1 once a packet
     * stays unacknowledged past peerTimeout from its first send. The walk resumes after the cursor
     * lastError, so calls spread over the queue. It restarts from the head when the cursor is past
     * the end, when sending is congested, or every 500 ms. At most minRto + 1 packets are sent or
     * found not yet due per call.
     */
    private int flushSendQueue() {
        int sent = 0;
        boolean congested;
        // Congestion starts once the in-flight count reaches four times minRto. From then on no
        // new packet is sent, only resends.
        if (this.sendState.ackCount >= 4 * this.sendState.minRto) {
            congested = true;
        } else {
            congested = false;
        }

        long now2 = System.currentTimeMillis();
        Assertions.assertFalse(this.sendState.lastError < -1);
        if (this.sendState.lastError >= this.sendState.pendingPackets.size()) {
            this.sendState.lastError = -1;
        }

        if (congested || now2 - this.sendState.createdAt >= 500L) {
            this.sendState.lastError = -1;
            this.sendState.createdAt = now2;
        }

        if (this.sendState.pendingPackets.size() == 0) {
            return sent;
        }
        else {
            // resend interval derived from the smoothed RTT
            long now3 = this.sendState.rto;
            // The checks form one chain, so only the first that applies clamps. With peerTimeout
            // 18000, rto 3000 becomes 2250, rto 2100 becomes 2000 and rto 50 becomes 100.
            if (now3 > this.peerTimeout / 8L) {
                now3 = this.peerTimeout / 8L;
            } else if (now3 > 2000L) {
                now3 = 2000L;
            } else if (now3 < 100L) {
                now3 = 100L;
            }

            int waiting = 0;
            Packet packet;
            ListIterator<Packet> listIterator = this.sendState.pendingPackets.listIterator(this.sendState.lastError + 1);
            while (listIterator.hasNext()) {
                packet = listIterator.next();
                ++this.sendState.lastError;
                // lengthA counts sends, so 0 marks a packet never sent. On congestion the cursor
                // steps back, so the next call starts at this packet.
                if (packet.lengthA == 0) {
                    if (congested) {
                        this.sendState.lastError = this.sendState.lastError - 1;
                        return sent;
                    }
                    this.sendState.ackCount++;
                    // window keeps the first send time, for the timeout and RTT. ackSequence keeps
                    // the latest send time, for the resend interval.
                    packet.window = now2;
                    packet.ackSequence = packet.window;
                } else {
                    // The deadline counts from the first send, so resends do not extend it.
                    if (now2 - packet.window > this.peerTimeout) {
                        return -1;
                    }

                    if (waiting + sent > this.sendState.minRto) {
                        return sent;
                    }

                    // A packet sent within the interval is skipped but still counts toward the
                    // per-call limit.
                    if (now2 - packet.ackSequence <= now3) {
                        ++waiting;
                        continue;
                    }
                    // Each resend raises rto by one millisecond, which lengthens later intervals.
                    ++this.sendState.rto;
                    packet.ackSequence = now2;
                }
                // The layout is marker 255, a length placeholder, a flag and the command, so
                // dispatch finds the command at byte offset 4. Payload length, the session ids or
                // long header, id, flag word, fragment count and payload follow.
                ByteBufferStream buffer = new ByteBufferStream();
                buffer.reserveDefault();
                buffer.writeShortAsByte((short) 255);
                buffer.writeIntAsFixed16(0);
                buffer.writeBoolean(packet.extraLow);
                buffer.writeIntAsFixed16(packet.extraHigh);
                buffer.writeIntAsFixed16(packet.payload.length);
                buffer.writeBoolean(packet.urgent);
                if (packet.urgent == true) {
                    buffer.writeFixed32(packet.sequence);
                    buffer.writeFixed32(packet.fragment);
                } else {
                    buffer.writeBytes(packet.longHeader, 0, packet.longHeader.length);
                }

                buffer.writeLength(packet.sessionId);
                // Flag bit 4 goes on the packet that is last in the queue at sending time.
                if (!listIterator.hasNext()) {
                    buffer.writeFixed32(setBit(packet.timestamp, 4, true));
                } else {
                    buffer.writeFixed32(packet.timestamp);
                }

                buffer.writeIntAsFixed16(packet.token);
                if (packet.payload.length > 0) {
                    buffer.writeBytes(packet.payload, 0, packet.payload.length);
                }
                WireBuffer.encodeIntAsFixed16(buffer.getBuffer(), buffer.getOffset() + 1, buffer.getPosition());
                this.transport.
                        sendTo(this.remoteAddress,
                                buffer.getBuffer(),
                                buffer.getOffset(),
                                buffer.getPosition());

                System.out.println("LOG_INFO RudpSend cmd:" + packet.extraHigh);
                this.lastSendTime = System.currentTimeMillis();
                // duplicateCount counts datagrams in the current statistics period, and lengthB
                // keeps its value at this packet's latest send.
                ++this.sendState.duplicateCount;
                int length = buffer.getPosition();
                ++packet.lengthA;
                packet.lengthB = this.sendState.duplicateCount;
                ++sent;

                if (waiting + sent > this.sendState.minRto) {
                    break;
                }
            }

            return sent;
        }
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    @Override
    void reset2() {
        this.sendState.pendingPackets.clear();
        this.recvState.packetsById.clear();
    }

    /**
     * Delivers buffered packets in id order, starting at bytesSent + 1. It returns false only when
     * an incomplete multi-fragment message has waited 20 s. A single-fragment packet goes to
     * enqueueData at once. A message of token fragments needs every following id buffered, and
     * their payloads are then joined in order: 512, 512 and 76 bytes give 1100. A gap stops
     * delivery until it fills, and remaining bounds the loop.
     */
    @Override
    boolean isOpen() {
        for (int remaining = this.recvState.packetsById.size(); remaining > 0; ) {
            long nextId = this.recvState.bytesSent + 1L;
            Assertions.assertTrue(nextId <= 4294967040L);
            Packet packet = this.recvState.packetsById.get(nextId);
            if (packet == null) {
                break;
            }

            int cmd = packet.extraHigh;
            int fragmentCount = packet.token;
            if (fragmentCount == 1) {
                // After 4294967040 the next expected id is 255, so bytesSent becomes 254.
                if (nextId == 4294967040L) {
                    this.recvState.bytesSent = 254L;
                } else {
                    this.recvState.bytesSent = nextId;
                }

                --remaining;
                this.recvState.packetsById.remove(nextId);
                System.out.println("LOG_INFO processHasReadyData:cmd=" + cmd);
                this.getTypedChannel().enqueueData(this, cmd, packet.payload);
            } else {
                // bytesReceived holds when waiting for an incomplete message began. It is cleared
                // only when a message completes.
                if (this.recvState.bytesReceived == 0L) {
                    this.recvState.bytesReceived = System.currentTimeMillis();
                }
                boolean isComplexPacket = true;
                long lastId = 0L;
                int totalLength = 0;

                for (int i = 0; i < fragmentCount; ++i) {
                    // Fragment ids are consecutive and wrap like packet ids, so i + nextId of
                    // 4294967041 maps to 255.
                    lastId = i + nextId;
                    if (lastId > 4294967040L) {
                        lastId = (i + nextId) - 4294967040L - 1L + 255L;
                    }

                    Packet fragment = this.recvState.packetsById.get(lastId);
                    if (fragment == null) {
                        isComplexPacket = false;
                        break;
                    }

                    totalLength += fragment.payload.length;
                }

                if (isComplexPacket) {
                    this.recvState.bytesReceived = 0L;
                    byte[] packetData = new byte[totalLength];
                    int offset = 0;

                    for (int j = 0; j < fragmentCount; ++j) {
                        long fragPacketId = j + nextId;
                        if (fragPacketId > 4294967040L) {
                            fragPacketId = (j + nextId) - 4294967040L - 1L + 255L;
                        }
                        Packet fragmentPacket = this.recvState.packetsById.remove(fragPacketId);
                        System.arraycopy(fragmentPacket.payload, 0, packetData, offset, fragmentPacket.payload.length);
                        offset += fragmentPacket.payload.length;
                        --remaining;
                    }

                    this.recvState.bytesSent = lastId == 4294967040L ? 254L : lastId;
                    System.out.println("LOG_INFO processHasReadyData:cmd=" + cmd);
                    this.getTypedChannel().enqueueData(this, cmd, packetData);
                } else {
                    // fragments still missing: give up after 20 s
                    if (this.recvState.bytesReceived != 0 && System.currentTimeMillis()
                            - this.recvState.bytesReceived >= 20000L) {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Routes a datagram by the 16-bit command at byte offset 4, which follows the marker, the two
     * length bytes and one flag byte. Command 256 is an ack, 260 a connect response, and anything
     * else is data. Datagrams that do not start with 255, or are shorter than 6 bytes, are
     * refused.
     */
    @Override
    boolean dispatch(final ChannelEntry entry) {
        int byteValue0 = (new UnsignedByteValue(entry.data[0])).getUnsignedValue();
        int cmdValue;
        if (byteValue0 != 255) {
            Assertions.assertFalse(true);
            return false;
        } else if (entry.data.length < 6) {
            return false;
        } else {
            cmdValue =  WireBuffer.decodeShortBoxValue(entry.data, 4);
            boolean result = false;
            if (cmdValue == 256) {
                result = this.handleAck(entry);
            } else if (cmdValue == 260) {
                result = this.handleConnectResponse(entry);
            } else {
                result = this.handleData(entry);
            }
            return result;
        }
    }

    /**
     * Runs one flush and reports the session inactive only when a packet has outlived peerTimeout.
     */
    @Override
    boolean isActive() {
        boolean active = false;
        if (this.flushSendQueue() == -1) {
            active = false;
            return active;
        } else {
            active = true;
            return active;
        }
    }

    /**
     * Answers a peer's connect request. It queues a single-fragment command-260 packet whose
     * 16-byte payload holds peerSessionId, getPendingCount, 2000 and peerTimeout as 4 bytes each.
     * seqId is raised into bytesSent and maxSequence, so the peer's data starts after it. The
     * request is acked at once with command 259, authKey in place of the session ids, and streamId
     * as the length. requestId is echoed as the flag word, so the ack needs its bit 1.
     */
    public void sendHandshake(int requestId, long seqId, int streamId, byte[] authKey) {
        Assertions.assertTrue(this.reliable);
        Packet packet = new Packet();
        packet.urgent = true;
        packet.sequence = this.getPendingCount();
        packet.fragment = this.peerSessionId;
        packet.timestamp = setBit(packet.timestamp, 1, true);
        packet.timestamp = setBit(packet.timestamp, 2, true);
        packet.timestamp = setBit(packet.timestamp, 3, true);
        packet.extraLow = false;
        packet.extraHigh = 260;
        packet.token = 1;
        packet.sessionId = this.nextSequence();
        packet.payload = new byte[16];
        WireBuffer.encodeFixed32(packet.payload, 0, this.peerSessionId);
        WireBuffer.encodeFixed32(packet.payload, 4, this.getPendingCount());
        WireBuffer.encodeFixed32(packet.payload, 8, 2000);
        WireBuffer.encodeFixed32(packet.payload, 12, (int) this.peerTimeout);
        this.sendState.pendingPackets.addLast(packet);
        if (this.recvState.bytesSent < seqId) {
            this.recvState.bytesSent = seqId;
        }

        this.recvState.maxSequence = this.recvState.bytesSent;
        this.sendAck(259, requestId, seqId, streamId, 1, false, authKey, false);
    }

    /**
     * Accepts only a 12-byte reply whose value after the first byte is 255 and whose ids match the
     * transport's getPendingCount and this channel. Other replies are ignored. A port that differs
     * from remoteAddress's replaces it, while the host is kept. errorCode is then set to 2 and the
     * connect request is queued.
     */
    void handleHandshakeReply(IChannel transport2, byte[] data, int length, SocketAddress address) {
        WireBuffer buffer = new WireBuffer(data, 1, length - 1, true);
        short extra = buffer.readShortValue();
        if (length != 12 || extra != 255) {
            return;
        }
        int peerId = buffer.readFixed32();
        int localId = buffer.readFixed32();
        int port = buffer.readShortAsInt();

        if (peerId != transport2.getPendingCount() || localId != this.channelId) {
            return;
        }
        if (port != ((InetSocketAddress) this.remoteAddress).getPort()) {
            String ip2 = ((InetSocketAddress) this.remoteAddress).getAddress().getHostAddress();
            remoteAddress = new InetSocketAddress(ip2, port);
        }
        errorCode = 2;
        sendConnectRequest();
    }

    /**
     * Sends a message either once and immediately, or reliably through the queue. Unreliable
     * messages need length + 64 below 2048 and go straight to the transport with id 4294967295,
     * which prepareAck never acks, and a fragment count of 1. Their result only tells whether
     * sendTo returned -1. Reliable messages become 512-byte fragments, each a queued packet with a
     * consecutive id and the total count in token.
     */
    public boolean sendData(int cmd, byte[] data, int offset, int length, boolean reliable2) {
        int fragmentCount;
        Packet packet;
        int payloadLen;
        if (reliable2 == false) {
            if (length + 64 >= 2048) {
                return false;
            }

            ByteBufferStream stream = new ByteBufferStream();
            stream.reserveDefault();
            stream.writeShortAsByte((short) 255);
            stream.writeIntAsFixed16(0);
            stream.writeBoolean(false);
            stream.writeIntAsFixed16(cmd);
            stream.writeIntAsFixed16(length);
            stream.writeBoolean(true);
            stream.writeFixed32(this.channelId);
            stream.writeFixed32(this.peerSessionId);
            stream.writeLength(4294967295L);
            int lenPort = 6;
            stream.writeFixed32(lenPort);
            stream.writeIntAsFixed16(1);
            if (length > 0) {
                stream.writeBytes(data, offset, length);
            }

            WireBuffer.encodeIntAsFixed16(stream.getBuffer(), stream.getOffset() + 1, stream.getPosition());
            this.lastSendTime = System.currentTimeMillis();
            int sent = this.transport.sendTo(this.remoteAddress, stream.getBuffer(), stream.getOffset(), stream.getPosition());
            return sent != -1;
        }

        // The count rounds up: 1100 bytes give 3 fragments, 1024 give exactly 2, and 0 give none,
        // so nothing is queued and true is returned.
        if (length % 512 == 0) {
            fragmentCount = length / 512;
        } else {
            fragmentCount = length / 512 + 1;
        }

        for (int index = 0; index < fragmentCount; ++index) {
            packet = new Packet();
            packet.urgent = true;
            packet.sequence = this.channelId;
            packet.fragment = this.peerSessionId;
            packet.timestamp = setBit(packet.timestamp, 1, true);
            // Flag bit 2 marks the first fragment and bit 3 the last, so a single fragment has
            // both.
            packet.timestamp = setBit(packet.timestamp, 2, index == 0);
            packet.timestamp = setBit(packet.timestamp, 3, index == fragmentCount - 1);
            packet.extraLow = false;
            packet.extraHigh = cmd;
            packet.token = fragmentCount;
            packet.sessionId = this.nextSequence();
            // Every fragment but the last is full, and the last takes the rest: 1100 - 2 * 512 =
            // 76.
            payloadLen = index == fragmentCount - 1 ? length - index * 512 : 512;
            packet.payload = new byte[payloadLen];
            System.arraycopy(data, index * 512 + offset, packet.payload, 0, packet.payload.length);
            this.sendState.pendingPackets.addLast(packet);
        }

        return true;
    }

    /**
     * Sends the markers 162 and 255, the transport's getPendingCount and this channel id straight
     * to the transport. It is not queued, so it is neither acked nor resent.
     */
    public boolean sendDisconnect() {
        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.writeShortAsByte((short) 162);
        stream.writeShortAsByte((short) 255);
        stream.writeFixed32(this.transport.getPendingCount());
        stream.writeFixed32(this.channelId);
        this.lastSendTime = System.currentTimeMillis();
        int sent = this.transport.sendTo(this.remoteAddress,
                stream.getBuffer(), stream.getOffset(), stream.getPosition());
        return sent != -1;
    }

    /**
     * Buffer sizes belong to the transport, and 0 is reported when there is none.
     */
    @Override
    public int getSendBufferSize2() {
        return this.transport != null ? this.transport.getSendBufferSize2() : 0;
    }

    @Override
    public int getReceiveBufferSize2() {
        return this.transport != null ? this.transport.getReceiveBufferSize2() : 0;
    }

    @Override
    public SocketAddress getLocalAddress() {
        return this.transport.getLocalAddress();
    }

    @Override
    public void setReceiveBufferSize2(int size) {
        if (this.transport != null) {
            this.transport.setReceiveBufferSize2(size);
        }

    }

    @Override
    public void setSendBufferSize2(int size) {
        if (this.transport != null) {
            this.transport.setSendBufferSize2(size);
        }
    }

    /**
     * Holds one ack's content. cumulativeAck 4294967295 means no cumulative id was sent, and the
     * ack then covers only the echoed packet id. Otherwise seqList holds up to 17 ids, or
     * rangeStart plus rangeLength bytes of rangeBits encodes up to 544 following ids. hasRanges
     * tells which form is on the wire.
     */
    class AckInfo {
        long cumulativeAck = 4294967295L;
        boolean hasRanges = false;
        long rangeStart = 0L;
        int rangeLength = 0;
        int seqCount = 0;
        long[] seqList = new long[17];
        byte[] rangeBits = new byte[68];

        AckInfo() {
        }
    }

}
