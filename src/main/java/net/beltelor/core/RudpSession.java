package net.beltelor.core;

import app.codec.ByteBufferStream;
import app.codec.LongValue;
import app.codec.WireBuffer;
import app.logging.Assertions;
import app.logging.LogEvent;
import net.beltelor.core.RudpEnums.ControlFlag;
import net.beltelor.core.RudpEnums.EventType;
import net.beltelor.core.RudpEnums.LingerPhase;
import net.beltelor.core.RudpEnums.SocketState;
import net.beltelor.core.RudpEnums.Version;
import net.beltelor.core.wire.Cursor;
import net.beltelor.core.wire.DataPacket;
import net.beltelor.core.wire.EntryTable;
import net.beltelor.core.wire.Endpoint;
import net.beltelor.core.wire.EventRecord;
import net.beltelor.core.wire.Failure;
import net.beltelor.core.wire.Header;
import net.beltelor.core.wire.SendEvent;
import net.beltelor.core.wire.Options;
import net.beltelor.core.wire.Range;
import net.beltelor.core.wire.Report;
import net.beltelor.core.wire.Result;
import net.beltelor.core.wire.Slot;
import net.beltelor.core.wire.Ticket;
import net.beltelor.core.wire.TimerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class RudpSession implements Connection {

	public static final String SESSION_NAME = "SGDefaultRudpSession";
	/**
	 * Next queued segment that trySend will consider, or null once every queued segment has been
	 * passed over. It is held as Object and checked with instanceof before use, and the removal
	 * paths in releaseAcked and processSack move it to the following segment when they remove the
	 * one it points at.
	 */
	private Object pendingSegment;
	private int sendIndex;
	/**
	 * Bytes sent by trySend and not yet acknowledged. Each segment keeps its own share in its
	 * checksum field so exactly that amount can be subtracted when it is acked; both are zeroed
	 * when a timeout or probe ack restarts sending from the queue head.
	 */
	private long bytesInFlight;
	private int mss;
	/**
	 * Smoothed round-trip time and its mean deviation in milliseconds; srtt 0 marks that no sample
	 * has been taken yet, so updateRtt seeds both from the first sample.
	 */
	private double srtt;
	private double rttvar;
	/**
	 * Retransmission timeout in milliseconds, recomputed by updateRtt and doubled on repeated
	 * timeouts, capped at 5000 in both places.
	 */
	private int     rto;
	private long    lastRtt;
	private int     retryCount;
	/**
	 * Congestion window in bytes; updateCongestionWindow keeps it between 4*mss and maxWindow, and
	 * trySend only sends segments that fit in cwnd minus bytesInFlight.
	 */
	private long    cwnd;
	/**
	 * Slow-start threshold; 0x7FFFFFFF marks it as not yet set, and the recovery code in
	 * fastRetransmit and checkRexmitTimer computes a first value differently from later ones.
	 */
	private long    ssthresh;
	private long    maxWindow;
	/**
	 * Free space the peer last advertised, in bytes (header window times 1024). It is raised only
	 * by updatePeerWindow and lowered by releaseAcked as acknowledgements consume it.
	 */
	private long    peerWindow;
	/**
	 * Ack number that came with the last window increase; releaseAcked skips its window reduction
	 * for that same ack, because the advertised window already accounts for it.
	 */
	private long    lastAckSeq;
	private long    pendingCount;
	/**
	 * Counts every ACK processed since the last retransmission timeout; checkRexmitTimer doubles
	 * rto only when it is nonzero and then clears it.
	 */
	private long    dupAckCount;
	private long    sendCount;
	/**
	 * nextSeq at the previous retransmission timeout; the next timeout measures what share of the
	 * bytes sent since then has been acknowledged.
	 */
	private long    retransmitMark;
	/**
	 * True outside loss recovery. Cleared when fastRetransmit or a second timeout enters recovery,
	 * and set again by releaseAcked once the cumulative ack reaches recoverSeq.
	 */
	private boolean slowStart;
	private long    recoverSeq;
	/**
	 * Receive side: the left edge of the receive window, advanced by advanceRecv as in-order
	 * payload is copied into recvBuffer. Free space is sendBase + sendWindowSize - recvNext.
	 */
	private long    sendBase;
	/**
	 * Next in-order sequence expected from the peer; every ACK carries it as the ack number.
	 */
	private long    recvNext;
	/**
	 * Free receive space as last computed by computeWindowSize; inRecvWindow and advanceRecv read
	 * this cached value.
	 */
	private long    recvWindow;
	/**
	 * Receive buffer capacity in bytes, set from the recvBufferSize given to connect.
	 */
	private long    sendWindowSize;
	private long    peerInitialSeq;
	private LongValue bytesReceived;
	private LongValue bytesSent;
	private short   channel;
	private int     sendBufferSize;
	private int     recvBufferSize;
	private SocketState state;
	private Cursor recvBuffer;
	private long    pendingRead;
	private boolean recvBlocked;
	private boolean recvNotified;
	private boolean sendBlocked;
	private Object  sendUserData;
	private Object  userContext;
	private long    userTag;
	private long    lastActivityTime;
	private long    lastRecvTime;
	private long    sendTimeout;
	private long    lastAckTime;
	private boolean closing;
	/**
	 * Sequence for the next segment enqueued. The send side keeps unackedSeq <= nextSeq <=
	 * sendSeq, and sendSeq - unackedSeq is what isSendWindowOpen compares with peerWindow.
	 */
	private long sendSeq;
	/**
	 * Oldest unacknowledged sequence; the code asserts it equals the sendQueue head's sequence
	 * whenever the queue is non-empty.
	 */
	private long unackedSeq;
	/**
	 * End of the bytes sent at least once; retransmitSegment advances it by the length of a
	 * segment sent from nextSeq.
	 */
	private long nextSeq;
	/**
	 * Bytes sent at least once and not yet acknowledged, reduced both by cumulative acks and by
	 * selectively acked segments.
	 */
	private long queuedBytes;
	volatile boolean active = true;
	private RudpManager service = null;
	private RudpHandler handler = null;
	private RouteHolder transport = null;
	/**
	 * Unacknowledged and unsent segments in sequence order. Per-segment fields serve as counters:
	 * type counts transmissions, sequence holds the last send time, ackSequence counts duplicate
	 * indications, window holds nextSeq at the last fast resend and checksum holds the bytes
	 * counted in flight.
	 */
	List<DataPacket> sendQueue = new ArrayList<>();
	/**
	 * Segments received ahead of recvNext, kept sorted by sequence without duplicates by
	 * storeOutOfOrder.
	 */
	List<Options> outOfOrderRecv = new ArrayList<>();
	/**
	 * In-order segments that arrived while the reader held the receive buffer; takeRecvBuffer
	 * copies them in later.
	 */
	List<Options> pendingRecvSegments = new ArrayList<>();
	/**
	 * Disjoint byte ranges received beyond recvNext, kept sorted and merged by storeOutOfOrder;
	 * sendSack reports up to eight of them.
	 */
	List<Range> recvRanges = new ArrayList<>();
	/**
	 * One Slot per TimerKind ordinal, each with an active flag and a start time. startTimer
	 * asserts that the retransmit timer never runs together with the idle or window-probe timer.
	 */
	private Slot[] timers = new Slot[RudpEnums.TimerKind.TM_MAX.ordinal()];
	private Stats stats = null;
	private ReentrantLock lock = new ReentrantLock();
	final HashMap<Object, Object> attributes = new HashMap<>();
	private long sessionId;

	class Stats {
		long sentBytes;
		long recvBytes;
		long sentPackets;
		long recvPackets;
		long lostPackets;
		long retransmits;
		long rttSamples;

	}

	/**
	 * sessionId is assigned before reset, which leaves it untouched, so the id survives the reset
	 * that initialises every other field.
	 */
	public RudpSession(long sessionId, RudpManager service){
		this.service = service;
		this.sessionId = sessionId;
		reset();
	}

	/**
	 * The id stays -1 until accept, listen, connect or setSessionId assigns one.
	 */
	public RudpSession(RudpManager service){
		this.service = service;
		this.sessionId = -1;
		reset();
	}

	/**
	 * rto = srtt + max(4*rttvar, 50), with the deviation term truncated to whole milliseconds.
	 * With srtt 100 and rttvar 20 the result is 180; with rttvar 5 the floor of 50 gives 150.
	 */
	private int computeRto(){
		double base = srtt;
		double extra = maxLong((long)(rttvar * 4), 50);
		double combined = base + extra;
		return (int)combined;
	}

	/**
	 * The channel parameter is only a log label and shadows the field of the same name.
	 */
	private void setState(String channel, SocketState newState){
		log("[{0}] Status {1}->{2}", channel, describeState(state), describeState(newState));
		state = newState;
	}

	/**
	 * The range assertion runs only when neither the retransmit nor the window-probe timer is
	 * active. In every case only the active flag is cleared, and the start time is left as it was.
	 */
	private void stopTimer(int index){
		if(timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
		}
		else if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
		}
		else{
			Assertions.assertTrue(index>RudpEnums.TimerKind.TM_COUNTER_START.ordinal() && index<RudpEnums.TimerKind.TM_MAX.ordinal()
				&& index!=RudpEnums.TimerKind.TM_TIMER_START.ordinal());
		}

		timers[index].active = false;

	}

	/**
	 * Registers a TIME_WAIT event with the manager: 60 000 ms away for WAIT_2MSL and 1 ms away for
	 * WAIT_REMOVE. The phase ordinal is passed as the event parameter, and any other phase fails
	 * the assertion.
	 */
	private void scheduleTimeWait(LingerPhase phase){
		if(phase==LingerPhase.WAIT_2MSL){
			service.addTimer(sessionId, RudpEnums.EventKind.RUDP_EVENT_TIME_WAIT.ordinal(),
					60*1000, phase.ordinal(), false);
		}
		else if(phase==LingerPhase.WAIT_REMOVE){
			service.addTimer(sessionId, RudpEnums.EventKind.RUDP_EVENT_TIME_WAIT.ordinal(),
					1, phase.ordinal(), false);
		}
		else{
			Assertions.assertTrue(false);
		}
	}

	/**
	 * Handles a cumulative acknowledgement. It pops every queue-head segment that starts below
	 * ackSeq, frees their in-flight bytes, credits bytesSent, shrinks peerWindow, finishes close
	 * transitions when the queue empties, adjusts the congestion window and sends what the new
	 * window allows. Segments are never split, so each popped one must end at or below ackSeq.
	 * Preconditions are ackSeq <= nextSeq and a non-empty queue.
	 */
	private void releaseAcked(long ackSeq){
		boolean fallback = false;
		retryCount = 0;

		Assertions.assertTrue(seqLessOrEqual(ackSeq, nextSeq));
		Assertions.assertTrue(sendQueue.size()>0);

		Object tmp = pendingSegment;
		if(tmp instanceof DataPacket){
			DataPacket current = (DataPacket)tmp;
		}

		long acked = 0;

		while(sendQueue.size() > 0){
			DataPacket next = null;
			DataPacket seg = sendQueue.get(0);
			if(1<sendQueue.size()){
				next = sendQueue.get(1);
			}

			if(seqGreaterOrEqual(seg.header.seq, ackSeq)){
				break;
			}

			Assertions.assertTrue(seqLessOrEqual(seg.header.seq+seg.length, ackSeq));

			sendQueue.remove(0);

			Assertions.assertTrue(seqLess(seg.header.seq, nextSeq));
			Assertions.assertTrue(seg.type > 0);

			// Only segments sent exactly once give an RTT sample; after a resend, the last send
			// time no longer tells which transmission was acknowledged.
			if(seg.type==1){
				updateRtt(seg);
			}

			acked += seg.length;

			Assertions.assertTrue(bytesInFlight >= seg.checksum);
			// Subtracts exactly what trySend added for this segment, which is zero if it was sent
			// outside trySend or its mark was reset.
			bytesInFlight -= seg.checksum;

			Object tmp3 = pendingSegment;
			if(tmp3 instanceof DataPacket){
				DataPacket item = (DataPacket)tmp3;
				// If the pending pointer sat on the removed segment, it moves to the next one
				// captured before removal, so trySend does not resume from a segment that is no
				// longer queued.
				if(item.equals(seg)){
					pendingSegment = next;
				}
			}
		}
		// bytesSent counts acknowledged payload bytes; getDeliveryRate compares it with the
		// transmitted count kept by transmit.
		bytesSent = new LongValue(bytesSent.getValue() + acked);
		queuedBytes -= acked;

		// Newly acked bytes use up the advertised window, floored at zero. Example: peerWindow
		// 65536, unackedSeq 1000 and ackSeq 3000 leave 63536. When this ack also raised the window
		// in updatePeerWindow, lastAckSeq equals it and no reduction is made.
		if(ackSeq != lastAckSeq){
			long inflight = ackSeq - unackedSeq;
			if(inflight < peerWindow){
				peerWindow -= inflight;
			}
			else{
				peerWindow = 0;
			}
		}

		if(sendQueue.size()==0){
			Assertions.assertTrue(queuedBytes==0);
			Assertions.assertTrue(maxWindow >= peerWindow);
		}
		else{
			Assertions.assertTrue(sendQueue.get(0).header.seq==ackSeq);
		}

		// An empty queue completes a close. The acknowledged FIN moves FIN_WAIT_1 to FIN_WAIT_2,
		// CLOSING to TIME_WAIT with the 60 s wait, and LAST_ACK to TIME_WAIT with prompt removal;
		// these cases return before any congestion update.
		if(sendQueue.size()==0){
			if(timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
				stopTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
			}
			if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
				stopTimer(RudpEnums.TimerKind.TM_WINPROBE.ordinal());
			}

			if(state==SocketState.SS_FIN_WAIT_1){
				setState("RUDP", SocketState.SS_FIN_WAIT_2);
				return;
			}
			else if(state==SocketState.SS_CLOSING){
				setState("RUDP", SocketState.SS_TIME_WAIT);
				scheduleTimeWait(LingerPhase.WAIT_2MSL);
				return;
			}
			else if(state==SocketState.SS_LAST_ACK){
				setState("RUDP", SocketState.SS_TIME_WAIT);
				scheduleTimeWait(LingerPhase.WAIT_REMOVE);
				return;
			}
		}

		// Recovery ends once the cumulative ack reaches the sequence recorded when it began.
		if(!slowStart){
			if(seqGreaterOrEqual(ackSeq, recoverSeq)){
				slowStart = true;
			}
		}

		updateCongestionWindow(acked);

		// unackedSeq is updated only after the queue is trimmed and before flushing, since trySend
		// asserts that it equals the new queue head's sequence.
		unackedSeq = ackSeq;

		if(pendingSegment!=null){
			Assertions.assertTrue(sendQueue.size()>0);
		}

		flushSendQueue();

		if(sendBlocked && isSendWindowOpen()){
			if(state==SocketState.SS_ESTABLISHED){
				sendBlocked = false;
				notifySend(ErrorCode.RUDP_E_SUCCESS);
			}
		}

		// Everything sent is acknowledged. The retransmit timer is stopped first, because
		// startTimer asserts it is off before the window-probe or idle timer can start. A peer
		// window below one mss starts probing; otherwise an empty queue starts the idle timer.
		if(unackedSeq==nextSeq){
			Assertions.assertTrue(queuedBytes==0);
			Assertions.assertTrue(bytesInFlight==0);

			if(isSendWindowOpen()){
				if(state==SocketState.SS_ESTABLISHED){
					sendBlocked = false;
					notifySend(ErrorCode.RUDP_E_SUCCESS);
				}
			}
			else{
				if(peerWindow >= mss){
					Assertions.assertTrue(sendBlocked);
					Assertions.assertTrue(unackedSeq!=sendSeq);
					Assertions.assertTrue(sendQueue.size()>0);
				}
			}

			stopTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());

			if(sendQueue.size()==0){
				Assertions.assertTrue(pendingSegment==null);
			}
			else{
				Assertions.assertTrue(pendingSegment!=null);
			}

			if(peerWindow < mss){
				startTimer(RudpEnums.TimerKind.TM_WINPROBE.ordinal());
			}
			else if(sendQueue.size()==0){
				Assertions.assertTrue(peerWindow<=maxWindow?true:fallback);
				startTimer(RudpEnums.TimerKind.TM_IDLE.ordinal());
			}
		}
		else if(sendQueue.size()>0){
			// Data is still outstanding. A head segment whose last send is at least rto old is
			// resent at once, and the retransmit timer is re-based on the head's send time, so the
			// next timeout is measured from that segment.
			DataPacket seg = sendQueue.get(0);
			if(seqLess(seg.header.seq, nextSeq)){
				if(System.currentTimeMillis() - seg.sequence >= rto){
					retransmitSegment(seg);
				}
			}
			timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time = seg.sequence;

			if(sendBlocked && isSendWindowOpen()){

				if(state==SocketState.SS_ESTABLISHED){

					sendBlocked = false;
					notifySend(ErrorCode.RUDP_E_SUCCESS);
				}
			}
		}
	}

	/**
	 * Sends a header-only ACK carrying recvNext and the current receive window. On a zero result
	 * from transmit, it reports the file, method and line of its own caller (stack frame 2) to the
	 * manager and returns false.
	 */
	private boolean sendAck(){
		Header hdr = new Header();
		hdr.flags = (short)ControlFlag.CF_ACK.getCode();
		hdr.type = channel;
		hdr.seq = nextSeq;
		fillAckFields(hdr);

		ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		hdr.write(stream);

		int result = transmit(hdr, stream.getBuffer(), stream.getPosition());

		if(result == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}

		return true;
	}

	/**
	 * Applies the ACK part of a received header. reexmt is true when the packet had no bytes after
	 * the header, so only such pure ACKs count as duplicates. Selective ranges are applied first
	 * so that their count cm can feed the duplicate-ack window growth; then the packet is
	 * classified as a probe, keep-alive, advancing ack, duplicate or old ack.
	 */
	private void processAck(Header hdr, boolean reexmt, Options msg){
		int i = 0;

		// Counted before any check, so rejected and keep-alive packets also count;
		// checkRexmitTimer only tests whether the count is nonzero.
		dupAckCount++;

		// An ack beyond anything sent is dropped before lastRecvTime is refreshed, so it does not
		// keep the session alive for checkUnrecvTimeout.
		if(seqGreater(hdr.ack, nextSeq)){
			log("failed:ack="+hdr.ack+" "+"ns="+nextSeq);
			return;
		}

		lastRecvTime = System.currentTimeMillis();

		int cm = 0;
		// A SACK payload is the range table. It is parsed only when bytes follow the header, and
		// cm receives how many queued segments it removed.
		if((hdr.flags&ControlFlag.CF_SACK.getCode())==ControlFlag.CF_SACK.getCode() && msg.mtu>Header.size()){
			EntryTable t = new EntryTable();
			t.header = new Header(hdr);
			t.read(new WireBuffer(msg.payload, 0, msg.mtu, true));
			cm = processSack(t);
		}

		// A probe is answered with a probe ack. A probe ack matters only while probing, and only
		// if the window now fits a full segment.
		if((hdr.flags & (ControlFlag.CF_PROBE.getCode() | ControlFlag.CF_PROBEACK.getCode())) > 0){
			if((hdr.flags & ControlFlag.CF_PROBE.getCode()) == ControlFlag.CF_PROBE.getCode()){
				log("WinProbe");
				sendProbeAck();
			}
			else if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
				log("WinProbe Ack");

				if(peerWindow >= mss){
					stopTimer(RudpEnums.TimerKind.TM_WINPROBE.ordinal());

					if(unackedSeq != nextSeq){
						startTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
					}

					// Restarts sending from the queue head. Every segment already transmitted has
					// its in-flight mark and duplicate count cleared, so trySend re-evaluates each
					// one and resends those older than rto.
					bytesInFlight = 0;
					pendingSegment = sendQueue.get(0);

					while(i < sendQueue.size()){
						DataPacket seg = sendQueue.get(i++);
						if(seg.header.seq == nextSeq){
							break;
						}

						Assertions.assertTrue(seqLess(seg.header.seq, nextSeq));

						seg.checksum = 0;
						seg.ackSequence = 0;
					}

					flushSendQueue();
				}
			}
		}
		else if((hdr.flags & (ControlFlag.CF_KA.getCode() | ControlFlag.CF_KAS.getCode())) > 0){
			if((hdr.flags & ControlFlag.CF_KA.getCode()) == ControlFlag.CF_KA.getCode()){
				log("KA");
				sendKeepAliveAck();
			}
			else{
				log("KAs");
			}
		}
		else if(seqGreater(hdr.ack, unackedSeq)){
			// A higher ack is cumulative progress.
			releaseAcked(hdr.ack);
		}
		else if(hdr.ack == unackedSeq){
			// A pure ACK repeating unackedSeq is a duplicate. The head's duplicate count goes to
			// fastRetransmit, and the window grows by one mss per segment the same packet
			// selectively acknowledged; a cm of 0 changes nothing in updateCongestionWindow.
			if(reexmt){
				if(sendQueue.size() > 0){
					fastRetransmit(sendQueue.get(0));
				}

				updateCongestionWindow(cm*mss);
				flushSendQueue();
			}
		}
		else if(cm==0){
			// An ack below unackedSeq without selective data still grows the window by one mss and
			// flushes.
			log("Ack < m_ulUnaSeq: seq="+hdr.seq+" "+"ack="+hdr.ack+" "+"unack="+unackedSeq);
			updateCongestionWindow(mss);
			flushSendQueue();
		}
	}

	/**
	 * Header-only ACK|KA carrying the current ack and the window in 1024-byte units; the peer
	 * answers with ACK|KAS, which processAck only logs.
	 */
	private boolean sendKeepAlive(){
		Header hdr = new Header();
		hdr.flags = (short) (ControlFlag.CF_ACK.getCode() | ControlFlag.CF_KA.getCode());
		hdr.type = channel;
		hdr.seq = nextSeq;
		hdr.ack = recvNext;
		hdr.window = (short)computeWindowSize();

		int result = transmit(hdr, hdr.toBytes(), Header.size());

		if(result == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}
		else{
			service.logf("SocketSendKA", "send ka");
		}

		return true;
	}

	/**
	 * Answer to a keep-alive: the same header as sendKeepAlive, with the KAS flag instead of KA.
	 */
	private boolean sendKeepAliveAck(){
		Header hdr = new Header();
		hdr.flags = (short) (ControlFlag.CF_ACK.getCode() | ControlFlag.CF_KAS.getCode());
		hdr.type = channel;
		hdr.seq = nextSeq;
		hdr.ack = recvNext;
		hdr.window = (short)computeWindowSize();

		int result = transmit(hdr, hdr.toBytes(), Header.size());

		if(result == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}
		else{
			service.logf("SocketSendKAs", "send kas");
		}

		return true;
	}

	/**
	 * Accepts the data part of a segment, whose length is held in msg.windowSize. It returns null
	 * when the segment was consumed, either delivered in order or stored out of order. It returns
	 * msg when the segment was a duplicate or fell outside the window. onSegment stops processing
	 * on null.
	 */
	private Options acceptData(Header hdr, Options msg){
		Options result = null;

		// A sequence below recvNext means these bytes were already delivered; the ack is repeated
		// so the peer learns that.
		boolean duplicated = seqLess(hdr.seq, recvNext);

		lastRecvTime = System.currentTimeMillis();

		if(duplicated){
			log("Packet Received: "+hdr.seq);

			sendAckOrSack();
			result = msg;
		}
		else if(inRecvWindow(hdr.seq) == false
				|| msg.windowSize < 0
				|| seqGreater(hdr.seq + msg.windowSize, sendBase + sendWindowSize)){
			// Reached when the segment starts beyond the cached free window, has a negative
			// length, or would end past the buffer capacity sendBase + sendWindowSize. It is not
			// stored, and the current ack state is resent.
			sendAckOrSack();
			result = msg;
		}
		else if(hdr.seq == recvNext){

			// In-order arrival. recvNext advances before delivery, so handleSegment and its
			// advanceRecv see the updated edge.
			lastAckTime = System.currentTimeMillis();
			recvNext += msg.windowSize;

			if(0 < outOfOrderRecv.size()){
				log(("recv seq delayed "+hdr.seq));
			}

			this.handleSegment(msg);

			if(0 == outOfOrderRecv.size()){
				sendAck();
			}
			else{
				// Drains queued segments that now continue the stream. Example: recvNext 1000 and
				// one queued 500-byte segment at 1500 with range [1500,2000). A 500-byte segment
				// at 1000 raises recvNext to 1500, the queued one follows to 2000, the range
				// ending at 2000 is dropped, and a plain ACK is sent because nothing is left
				// queued.
				while(0 < outOfOrderRecv.size()){
					Options qmsg = outOfOrderRecv.get(0);
					Assertions.assertTrue(qmsg!=null);
					Assertions.assertTrue(seqGreaterOrEqual(qmsg.header.seq, recvNext));

					if(qmsg.header.seq != recvNext){
						break;
					}

					qmsg = outOfOrderRecv.remove(0);

					recvNext += qmsg.windowSize;

					this.handleSegment(qmsg);
				}

				// When the drained segments reach the end of the first range, the range is
				// removed; if recvNext has not reached it, the range still describes bytes held
				// ahead.
				long l0 = recvRanges.get(0).end;
				long l3 = recvNext;
				if(l0 <= l3){
					Assertions.assertTrue(l0==l3);
					recvRanges.remove(0);
				}

				sendAckOrSack();
			}
		}
		else{
			// Segment ahead of recvNext: it is stored and reported with a SACK. msg becomes null
			// when stored, so the caller treats it as consumed, and stays set when those bytes
			// were already held.
			boolean stored = storeOutOfOrder(msg);
			if(!stored){
				log("DuplicatedPacket: " +hdr.seq);
			}
			else{
				log("May Lose Data: " + recvNext +" Ahead: "+hdr.seq);
				msg = null;
			}

			sendSack();
			result = msg;
		}

		return result;
	}

	/**
	 * Transmits one queued segment, whether a first send or a resend; type is the transmission
	 * count, so 0 means the segment must be the one at nextSeq. A payload present with zero
	 * length, or absent with nonzero length, is refused with false. At each send the ack and
	 * window are refreshed and the send time and count recorded; the retransmit timer is started
	 * if idle, and a first send advances nextSeq and queuedBytes.
	 */
	private boolean retransmitSegment(DataPacket seg){
		if(seg.type==0){
			if(seg.header.seq != nextSeq){
				log("SocketSendPacket0 is fail!");
			}
		}
		else if(seqLessOrEqual(seg.header.seq+seg.length, nextSeq)==false){
			log("SocketSendPacket1 is fail!");
		}

		Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active);

		if(seg.payload == null && seg.length != 0){
			return false;
		}
		else if(seg.payload != null && seg.length == 0){
			return false;
		}

		// Only ACK-flagged headers get fresh ack and window values; a SYN without ACK keeps what
		// it was built with.
		fillAckFields(seg.header);

		int len = Header.size()+(int)seg.length;

		ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		seg.header.write(stream);
		if(seg.payload != null){
			stream.writeBytes(seg.payload, 0, (int)seg.length);
		}

		int result = transmit(seg.header, stream.getBuffer(), stream.getPosition());

		if(result == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}

		sendCount++;

		log("***** SocketSendPacket len="+len+" "+
				 	"sendcount="+sendCount+" "+
				 	"time="+System.currentTimeMillis());

		// timestamp keeps the first send time, while sequence is overwritten at every send and is
		// what the rto comparisons and RTT samples use.
		if(seg.type==0){
		   seg.sequence = seg.timestamp = System.currentTimeMillis();

		   if(seg.header.seq!=nextSeq){
		   		int cnt = 0;
		   		for(int i=0; i<sendQueue.size(); i++){
					DataPacket tmp = sendQueue.get(i);
					++cnt;
					log("{0} seq={1} len={2} cnt={3}",
							cnt,
							tmp.header.seq,
							tmp.length,
							tmp.type);
				}
		   }
		   if(seg.header.seq!=nextSeq){
		   		log("failed {0} seq={1} ns={2}", "SocketSendPacket", seg.header.seq, nextSeq);
		   }
		   if(seg.header.seq!=nextSeq){
		   		log("SocketSendPacket3 is fail!");
		   }
		}
		else{
			seg.sequence = System.currentTimeMillis();

			if(seqLessOrEqual(seg.header.seq+seg.length, nextSeq)==false){
				log("SocketSendPacket4 is fail!");
			}
		}

		seg.type++;

		// The retransmit timer excludes the idle timer, so idle is stopped before retransmit
		// starts; a retransmit timer that is already running keeps its start time.
		if(timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active);
		}
		else{
			if(timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active){
				stopTimer(RudpEnums.TimerKind.TM_IDLE.ordinal());
			}
			startTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
		}

		// Only a segment sent from nextSeq extends the sent range; resends leave nextSeq and
		// queuedBytes unchanged.
		if(seg.header.seq==nextSeq){
			nextSeq = nextSeq + seg.length;
			queuedBytes += seg.length;
		}

		if(seqLessOrEqual(seg.header.seq + seg.length, nextSeq)==false){
			log("SocketSendPacket5 is fail!");
		}

		return true;
	}

	/**
	 * Applies a received SACK table and returns how many queued segments it removed. It walks
	 * sendQueue and the table's entries together in sequence order, like a merge. Each segment
	 * inside an entry is removed and the entry's start is advanced past it, so the table is
	 * consumed piece by piece and modified in place. The whole table is ignored if its last entry
	 * ends beyond nextSeq.
	 */
	private int processSack(EntryTable et){
		boolean changed = false;
		int sacked = 0;

		DataPacket seg = sendQueue.size() > 0 ? sendQueue.get(0) : null;

		if(seg==null){
			Assertions.assertTrue(sendQueue.size()==0);
			return 0;
		}

		if(seqGreater(et.entries[et.count-1].end, nextSeq)){
			return 0;
		}

		long ackSeq = -1;

		Assertions.assertTrue(et.entries[et.count-1].start != 0xFDFDFDFD);
		Assertions.assertTrue(et.entries[et.count-1].end != 0xFDFDFDFD);

		System.currentTimeMillis();

		int eIdx = 0;
		int sIdx = 0;
		while(eIdx<et.count && seg!=null && sIdx<sendQueue.size()){

			seqGreaterOrEqual(et.header.ack, et.entries[eIdx].start);
			seqLess(et.header.ack+65536, et.entries[eIdx].start);
			seqLess(et.entries[eIdx].start, unackedSeq-65536);

			DataPacket cur = sendQueue.get(sIdx);

			// A segment below the current entry means skipping to the next segment; a segment at
			// or beyond the entry's end means moving to the next entry.
			if(seqLess(cur.header.seq, et.entries[eIdx].start)){
				Assertions.assertTrue(seqLessOrEqual(cur.header.seq+cur.length, et.entries[eIdx].start));

				sIdx++;
			}
			else if(seqGreaterOrEqual(cur.header.seq, et.entries[eIdx].end)){
				eIdx++;
			}
			else{
				// Removes the covered segment while keeping sIdx at the same position, which now
				// holds the following segment, captured as seg2.
				int oldIdx = sIdx;

				sIdx++;

				DataPacket seg2 = sIdx < sendQueue.size() ? sendQueue.get(sIdx) : null;

				DataPacket tmp = sendQueue.remove(oldIdx);
				sIdx = oldIdx;
				seg = seg2;
				sacked++;

				Object tmp2 = pendingSegment;
				if(tmp2 instanceof DataPacket){
					DataPacket item = (DataPacket)tmp2;
					if(tmp.equals(item)){
						pendingSegment = seg2;
					}
				}

				Assertions.assertTrue(seqLessOrEqual(cur.header.seq+cur.length, this.nextSeq));
				Assertions.assertTrue(cur.header.seq+cur.length<=et.entries[eIdx].end);

				et.entries[eIdx].start += cur.length;

				if(et.entries[eIdx].start == et.entries[eIdx].end){
					eIdx++;
				}

				// A sacked segment at unackedSeq is in effect a cumulative ack. No per-segment
				// accounting is done here; the end of that segment is recorded, and releaseAcked
				// is called with it after the loop.
				if(cur.header.seq==unackedSeq){
					changed = true;

					Assertions.assertTrue(seqLessOrEqual(unackedSeq+cur.length, nextSeq));

					ackSeq = unackedSeq + cur.length;
				}
				else{
					// Other sacked segments are accounted for here: queued and in-flight bytes are
					// released, an RTT sample is taken if the segment was sent once, and the
					// window grows by its length.
					Assertions.assertTrue(seqGreater(cur.header.seq, unackedSeq));
					Assertions.assertTrue(seqLess(cur.header.seq, nextSeq));
					Assertions.assertTrue(cur.type > 0);

					queuedBytes -= cur.length;

					Assertions.assertTrue(bytesInFlight >= cur.checksum);

					bytesInFlight -= cur.checksum;

					if(cur.type==1){
						updateRtt(cur);
					}

					updateCongestionWindow(cur.length);

					// segments still ahead of the selectively acked one are candidates for fast retransmit
					for(int j=0; j<sendQueue.size(); j++){
						// Example: queue [100,200), [200,300), [300,400), unackedSeq 100, entry
						// [200,400). Removing 200 passes segment 100 to fastRetransmit once, and
						// removing 300 passes it again. Its count reaches 2, so one more
						// indication will resend it; the call returns 2.
						DataPacket head = sendQueue.get(j);

						if(head.equals(seg2)){
							break;
						}

						if(seqGreaterOrEqual(head.header.seq, this.nextSeq)){
							break;
						}

						fastRetransmit(head);
					}
				}
			}
		}
		// Runs after the loop, so the head's ack is processed with the other sacked segments
		// already removed.
		if(changed){
			Assertions.assertTrue(sendQueue.size()>0);
			releaseAcked(ackSeq);
		}

		flushSendQueue();

		return sacked;
	}

	/**
	 * Sends ACK|SACK with up to eight received ranges after the header; its callers reach it after
	 * a range has been recorded, and the assertion requires at least one. The entries reference
	 * the Range objects of recvRanges directly.
	 */
	private boolean sendSack(){
		EntryTable et = new EntryTable();
		et.header = new Header();
		et.header.flags = (short)(ControlFlag.CF_ACK.getCode() | ControlFlag.CF_SACK.getCode());
		et.header.type = channel;
		et.header.seq = nextSeq;

		fillAckFields(et.header);

		int n = (int)minLong(8, recvRanges.size());

		Assertions.assertTrue(n > 0);

		et.count = (short)n;

		Assertions.assertTrue(seqGreaterOrEqual(et.header.ack, recvNext));

		for(int i=0, j=0; i<n; i++, j++){
			et.entries[i] = recvRanges.get(j);

			Assertions.assertTrue(seqLess(recvNext, et.entries[i].start));
			Assertions.assertTrue(seqLess(et.entries[i].start, recvNext+65536));
		}

		Assertions.assertTrue(et.entries[n-1].start != 0xFDFDFDFD);
		Assertions.assertTrue(et.entries[n-1].end != 0xFDFDFDFD);

		ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		et.write(stream);

		int ret = transmit(et.header, stream.getBuffer(), stream.getPosition());

		if(ret == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}

		return true;
	}

	/**
	 * Marks a timer kind as running from now. Valid kinds lie strictly between TM_COUNTER_START
	 * and TM_MAX, excluding TM_TIMER_START. The assertions require the retransmit timer to be off
	 * before window-probe or idle starts, and both of those to be off before retransmit starts.
	 */
	private void startTimer(int t){
		Assertions.assertTrue(t>RudpEnums.TimerKind.TM_COUNTER_START.ordinal() && t<RudpEnums.TimerKind.TM_MAX.ordinal()
				&& t!=RudpEnums.TimerKind.TM_TIMER_START.ordinal());
		if(t==RudpEnums.TimerKind.TM_WINPROBE.ordinal()){
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active);
		}
		else if(t==RudpEnums.TimerKind.TM_IDLE.ordinal()){
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active);
		}
		else if(t==RudpEnums.TimerKind.TM_REXMT.ordinal()){
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active);
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active);
		}

		timers[t].active = true;
		timers[t].time = System.currentTimeMillis();
	}

	/**
	 * Header-only ACK|PROBE asking the peer to report its window; the answer is a PROBEACK handled
	 * in processAck.
	 */
	private boolean sendWindowProbe(){
		Header hdr = new Header();
		hdr.flags = (short)(ControlFlag.CF_ACK.getCode() | ControlFlag.CF_PROBE.getCode());
		hdr.type = channel;
		hdr.seq = nextSeq;
		hdr.ack = recvNext;
		hdr.window = (short)computeWindowSize();

		int ret = transmit(hdr, hdr.toBytes(), Header.size());

		if(ret == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}
		else{
			service.logf("SocketSendWinProbe", "send WinProbe");
		}

		return true;
	}

	/**
	 * Handles one duplicate indication for seg, counted in ackSequence. The third indication
	 * (count 2) resends it and, if not already recovering, enters recovery with recoverSeq =
	 * nextSeq and a reduced ssthresh; the count then becomes 3. Later indications resend only when
	 * rto has passed since the last send, or when seg's sequence is at or above the nextSeq
	 * recorded at its last resend. A failed send leaves the count at 2, so the next indication
	 * retries.
	 */
	private void fastRetransmit(DataPacket seg){
		Assertions.assertTrue(seqLess(seg.header.seq, nextSeq));

		long cnt = seg.ackSequence;

		if((cnt+1)==3){
			if(retransmitSegment(seg)){
				if(slowStart){
					slowStart = false;
					recoverSeq = nextSeq;

					// Example: cwnd 8000 and queuedBytes 6000 give a flight of 6000. With ssthresh
					// unset, ssthresh becomes max(6000, 2*mss); with a previous ssthresh of 10000,
					// it becomes (6000 + 30000)/4 = 9000.
					long flight = maxLong(cwnd, queuedBytes)*3/4;

					ssthresh = maxLong(ssthresh != 0x7FFFFFFF ? (flight + ssthresh*3)/4 : flight, mss*2);
				}
				else if(seqGreater(nextSeq, recoverSeq)){
					recoverSeq = nextSeq;
				}

				// When the head is resent, the retransmit timer is re-based on this send, so the
				// timeout counts from the resend.
				if(seg.header.seq==unackedSeq){
					timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time = seg.sequence;
				}

				seg.ackSequence++;
				seg.window = nextSeq;

				log("Fast Transmit 1: "+seg.header.seq);
			}
		}
		else if(cnt >= 3){
			long tm = System.currentTimeMillis();
			if(seqGreaterOrEqual(seg.header.seq, seg.window) || tm -seg.sequence>=rto){
				if(retransmitSegment(seg)){
					seg.window = nextSeq;

					log("Fast Transmit 2: "+seg.header.seq);
				}
			}
		}
		else{
			seg.ackSequence++;
		}
	}

	/**
	 * Reply to a window probe, carrying the current ack and window.
	 */
	private boolean sendProbeAck(){
		Header hdr = new Header();
		hdr.flags = (short)(ControlFlag.CF_ACK.getCode() | ControlFlag.CF_PROBEACK.getCode());
		hdr.type = channel;
		hdr.seq = nextSeq;
		hdr.ack = recvNext;
		hdr.window = (short)computeWindowSize();

		int ret = transmit(hdr, hdr.toBytes(), Header.size());

		if(ret == 0){
			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());

			return false;
		}

		return true;
	}

	/**
	 * Returns the free receive space in 1024-byte units, truncated, and caches the byte value in
	 * recvWindow. Example: capacity 65536, sendBase 0 and recvNext 10000 leave 55536 bytes,
	 * advertised as 54. A full buffer returns 0 without updating recvWindow.
	 */
	private int computeWindowSize(){
		int winSizeInUnit = 0;

		Assertions.assertTrue(seqGreaterOrEqual(recvNext, sendBase));

		if(seqLessOrEqual(sendWindowSize+sendBase, recvNext)){
			return 0;
		}

		recvWindow = sendBase+sendWindowSize-recvNext;

		Assertions.assertTrue(recvWindow<=sendWindowSize?true:false);

		winSizeInUnit = (int)scaleDown(recvWindow);

		return winSizeInUnit;
	}

	/**
	 * Sends what the windows allow from pendingSegment, then tells a blocked writer once sendSeq -
	 * unackedSeq is back under peerWindow; the notification happens only in SS_ESTABLISHED.
	 */
	private void flushSendQueue(){
		if(pendingSegment != null){
			flushPending();
		}

		if(sendBlocked && isSendWindowOpen()){
			if(state == SocketState.SS_ESTABLISHED){
				sendBlocked = false;
				notifySend(ErrorCode.RUDP_E_SUCCESS);
			}
		}
	}

	/**
	 * Sends queued segments from pendingSegment onward and returns true only when it reached the
	 * end of the queue. It stops early with false when a segment would pass the peer window edge
	 * unackedSeq + peerWindow, does not fit the budget min(cwnd - bytesInFlight, maxBytes), or
	 * fails to send. Nothing is sent while probing or when bytesInFlight already fills cwnd. Each
	 * exit gives a blocked writer the chance to resume.
	 */
	private boolean trySend(long maxBytes){
		int cnt = 0;

		Assertions.assertTrue(pendingSegment!=null);

		if(sendQueue.size()<=0){
			return false;
		}

		if(bytesInFlight>=cwnd){
			return false;
		}

		if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
			return false;
		}

		// Example: mss 500, cwnd 2000, bytesInFlight 0 and maxBytes 1000 give a 1000-byte budget.
		// Two unsent 500-byte segments go out, and the third stops the loop.
		long dsize = minLong(cwnd-bytesInFlight, maxBytes);
		DataPacket seg;
		Object tmp = pendingSegment;
		if(tmp instanceof DataPacket){
			seg = (DataPacket)tmp;
		}
		else{
			seg = null;
		}

		Assertions.assertTrue(unackedSeq==sendQueue.get(0).header.seq);
		Assertions.assertTrue(seqLessOrEqual(unackedSeq, seg.header.seq));

		long ack = unackedSeq+peerWindow;

		System.currentTimeMillis();

		while(true){
			tmp = pendingSegment;
			if(tmp==null){
				if(sendBlocked && isSendWindowOpen()){
					if(state==SocketState.SS_ESTABLISHED){
						sendBlocked = false;
						notifySend(ErrorCode.RUDP_E_SUCCESS);
					}
				}

				log("send cnt: "+cnt);

				return true;
			}
			if(tmp instanceof DataPacket){
				seg = (DataPacket)tmp;
			}

			if(seg.type==0){
				if(seg.header.seq!=nextSeq){
					log("TrySendPacket1 is Fail!");
				}
			}
			else if(seqLessOrEqual(seg.header.seq+seg.length, nextSeq)==false){
				log("TrySendPacket2 is Fail!");
			}

			if(seqGreater(seg.header.seq+seg.length, ack)){
				if(sendBlocked && isSendWindowOpen()){
					if(state==SocketState.SS_ESTABLISHED){
						sendBlocked = false;
						notifySend(ErrorCode.RUDP_E_SUCCESS);
					}
				}

				log("send cnt: "+cnt);

				return false;
			}

			if(seg.length > dsize){
				if(sendBlocked && isSendWindowOpen()){
					if(state==SocketState.SS_ESTABLISHED){
						sendBlocked = false;
						notifySend(ErrorCode.RUDP_E_SUCCESS);
					}
				}

				log("send cnt: "+cnt);

				return false;
			}

			long st = System.currentTimeMillis();

			long ts = seg.sequence;

			// A segment already sent within the last rto is skipped, not resent. This is how a
			// restart from the queue head after a timeout or probe ack resends only stale
			// segments.
			if(seg.type > 0 && st -ts<rto){
				int nextIdx = sendQueue.indexOf(pendingSegment) + 1;

				if(nextIdx<sendQueue.size()){
					sendIndex = nextIdx;
					pendingSegment = sendQueue.get(nextIdx);
				}
				else{
					pendingSegment = null;
				}
			}
			else{
				// The segment's bytes join the in-flight count and are remembered in its checksum
				// field, so the exact amount can be released later.
				if(retransmitSegment(seg)){
					bytesInFlight += seg.length;
					seg.checksum = seg.length;

					dsize -= seg.length;
					++cnt;

					tmp = pendingSegment;
					if(tmp!=null && sendQueue.contains(tmp)){
						int nextIdx = sendQueue.indexOf(pendingSegment) + 1;

						if(nextIdx<sendQueue.size()){
							sendIndex = nextIdx;
							pendingSegment = sendQueue.get(nextIdx);
						}
						else{
							pendingSegment = null;
						}
					}

					continue;
				}

				if(sendBlocked && isSendWindowOpen()){
					if(state==SocketState.SS_ESTABLISHED){
						sendBlocked = false;
						notifySend(ErrorCode.RUDP_E_SUCCESS);
					}
				}

				log("send cnt: "+cnt);

				return false;
			}
		}
	}

	/**
	 * Stops the idle and probe timers before starting retransmit, since startTimer asserts they
	 * are off, then queues a zero-length FIN|ACK and sends it. The FIN takes no sequence space
	 * because its length is 0.
	 */
	private boolean initiateClose(){
		if(timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active){
			stopTimer(RudpEnums.TimerKind.TM_IDLE.ordinal());
		}
		if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
			stopTimer(RudpEnums.TimerKind.TM_WINPROBE.ordinal());
		}

		if(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
			startTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
		}

		enqueueSegment(ControlFlag.CF_FIN.getCode()|ControlFlag.CF_ACK.getCode(), null, 0, 0);

		flushPending();

		return true;
	}

	/**
	 * Starts a handshake from sequence 0. It builds a SYN, or SYN|ACK when reply is set, whose
	 * Ticket-sized payload holds the version code at byte 0 and a varint 0 at byte 1. The SYN is
	 * queued and sent directly rather than through pendingSegment. It occupies Ticket.size()
	 * sequence numbers, so the peer's ack of it is Ticket.size().
	 */
	private boolean sendSyn(boolean reply){
		int flags = ControlFlag.CF_SYN.getCode();
		if(reply){
			flags |= ControlFlag.CF_ACK.getCode();
		}

		pendingCount = 0;
		sendSeq = 0;
		unackedSeq = 0;
		nextSeq = 0;

		DataPacket seg = new DataPacket();

		Header hdr = new Header();

		seg.header = hdr;

		seg.header.flags = (short)(flags | seg.header.flags);

		seg.header.seq = sendSeq;
		seg.header.type = channel;
		seg.header.window = (short)scaleDown(recvWindow);
		seg.length = Ticket.size();

		seg.payload = new byte[Ticket.size()];
		WireBuffer.encodeShortAsByte(seg.payload, 0, (short)Version.VER_1.getCode());
		WireBuffer.encodeLongAsVarint(seg.payload, 1, 0);

		sendSeq += Ticket.size();

		sendQueue.add(seg);

		retransmitSegment(seg);

		return true;
	}

	/**
	 * True while the bytes enqueued but not acknowledged, sent or not, stay below peerWindow.
	 * Example: sendSeq 70000, unackedSeq 10000 and peerWindow 65536 give 60000, so the window is
	 * open.
	 */
	private boolean isSendWindowOpen(){
		Assertions.assertTrue(seqGreaterOrEqual(sendSeq, unackedSeq));

		if((sendSeq-unackedSeq)<peerWindow){
			return true;
		}

		return false;
	}

	/**
	 * Tests against the free space cached by the last computeWindowSize call.
	 */
	private boolean inRecvWindow(long seq){
		if(seqLess(seq, recvNext+recvWindow)){
			return true;
		}
		else{
			log("> Upper "+recvNext+recvWindow);
		}

		return false;
	}

	/**
	 * Takes a window advertisement from an ACK header only if it is not stale: its seq may not be
	 * below recvNext, nor its ack below unackedSeq. Only increases are applied here. An increase
	 * stops probing, restarts the retransmit timer when data is outstanding (probe off first, as
	 * startTimer asserts), sends what now fits and resumes a blocked writer.
	 */
	private void updatePeerWindow(Header hdr){
		if((hdr.flags&ControlFlag.CF_ACK.getCode())!=ControlFlag.CF_ACK.getCode()){
			return;
		}

		if(seqLess(hdr.seq, recvNext)){
			return;
		}

		if(seqLess(hdr.ack, unackedSeq)){
			return;
		}

		long newWindow = scaleUp(hdr.window);

		if(newWindow > peerWindow){
			peerWindow = newWindow;
			lastAckSeq = hdr.ack;
			if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active){
				stopTimer(RudpEnums.TimerKind.TM_WINPROBE.ordinal());
				log("Disable WinProbe");
			}

			if(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
				if(unackedSeq!=nextSeq){
					startTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
				}
			}

			if(pendingSegment!=null){
				flushPending();
			}

			if(state==SocketState.SS_ESTABLISHED){
				if(sendBlocked && isSendWindowOpen()){
					sendBlocked = false;
					notifySend(ErrorCode.RUDP_E_SUCCESS);
				}
			}
		}
	}

	/**
	 * Called when a segment's bytes have been copied into recvBuffer. It sends a window-update ACK
	 * when the cached free space is under a quarter of capacity and that space plus recvNext -
	 * sendBase is at most half. Example with capacity 65536: recvWindow 10000 and recvNext -
	 * sendBase 20000 give 30000 <= 32768, so an ACK goes out.
	 */
	public void advanceRecv(Options msg){
		sendBase += msg.windowSize;

		Assertions.assertTrue(seqLessOrEqual(sendBase, recvNext));

		if((recvWindow < sendWindowSize/4) && recvNext-sendBase+recvWindow <= sendWindowSize/2){
			sendAck();
		}
	}

	/**
	 * Delivers one in-order segment. A FIN is acknowledged and advances the close state:
	 * ESTABLISHED to CLOSE_WAIT with a remote-disconnect error callback, FIN_WAIT_1 to CLOSING,
	 * and FIN_WAIT_2 to TIME_WAIT with the 60 s wait. Data is parked while the reader holds the
	 * buffer, and otherwise appended to recvBuffer.
	 */
	private void handleSegment(Options msg){
		if((msg.header.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
			sendAck();
			if(state==SocketState.SS_ESTABLISHED){
				setState("RUDP", SocketState.SS_CLOSE_WAIT);
				notifyError(ErrorCode.RUDP_E_REMOTE_DISCONNECT);
			}
			else if(state==SocketState.SS_FIN_WAIT_1){
				setState("RUDP", SocketState.SS_CLOSING);
			}
			else if(state==SocketState.SS_FIN_WAIT_2){
				setState("RUDP", SocketState.SS_TIME_WAIT);
				scheduleTimeWait(LingerPhase.WAIT_2MSL);
			}
			else{
				Assertions.assertTrue(false);
			}
		}
		else{
			Assertions.assertTrue((msg.mtu-Header.size())>0);
			if(recvBlocked){
				pendingRecvSegments.add(msg);
			}
			else{
				Assertions.assertTrue(msg.payload!=null && msg.windowSize>0);
				// msg.flags is passed as the offset of the payload bytes in msg.payload,
				// msg.windowSize as their count, and pendingRead as the minimum capacity.
				recvBuffer =bufferIncoming((int)pendingRead, msg.payload, msg.flags, msg.windowSize);

				advanceRecv(msg);

				// Notifies once when the buffered byte count reaches the pending read;
				// recvNotified suppresses repeats until takeReadable or takeRecvBuffer clears it.
				if(pendingRead!=0 && recvNotified==false){
					if(recvBuffer.start>=pendingRead){
						recvNotified = true;
						notifyRecvReady(ErrorCode.RUDP_E_SUCCESS);
					}
				}
			}
		}
	}

	/**
	 * Sends at most 2*mss bytes per call.
	 */
	private boolean flushPending(){
		return trySend(mss*2);
	}

	/**
	 * Copies windowSize bytes from payload, starting at offset length, into a new segment at
	 * sequence sendSeq and appends it to sendQueue; windowSize 0 makes a control segment with no
	 * payload. If nothing was pending, the new segment becomes pending, which the assertion ties
	 * to it being exactly at nextSeq.
	 */
	private boolean enqueueSegment(int flags, byte[] payload, int length, int windowSize){
		Assertions.assertTrue(windowSize>=0 && windowSize<=mss);

		long seq_num;
		seq_num = sendSeq;

		DataPacket seg = new DataPacket();
		seg.length = windowSize;
		seg.type = 0;
		seg.ackSequence = 0;
		seg.window = 0;
		seg.checksum = 0;
		seg.timestamp = 0;

		Header hdr = new Header();
		seg.header = hdr;
		hdr.flags = (short)(flags | hdr.flags);
		hdr.seq = seq_num;
		hdr.type = channel;

		if(windowSize > 0){
			seg.payload = new byte[windowSize];
			System.arraycopy(payload, length, seg.payload, 0, windowSize);
		}

		sendSeq += seg.length;

		sendQueue.add(seg);

		if(pendingSegment == null){
			pendingSegment = seg;
			Assertions.assertTrue(seg.header.seq==nextSeq);
		}

		return true;
	}

	/**
	 * Accepts a SYN only if its payload is exactly Ticket.size() bytes and the decoded Ticket id
	 * equals the VER_1 code; msg.flags is the payload offset.
	 */
	public static boolean checkSynVersion(Options msg){
		Assertions.assertTrue((msg.header.flags&ControlFlag.CF_SYN.getCode())==ControlFlag.CF_SYN.getCode());

		if(msg.windowSize!=Ticket.size()){
			return false;
		}

		Ticket tm = new Ticket(msg.payload, msg.flags, msg.windowSize);

		log("Version {0}  {1}", tm.id, tm.time);

		if(tm.id==Version.VER_1.getCode()){
			return true;
		}

		return false;
	}

	/**
	 * A SACK is used whenever segments are held out of order, so the peer sees the held ranges.
	 */
	private void sendAckOrSack(){
		if(outOfOrderRecv.size()==0){
			sendAck();
		}
		else{
			sendSack();
		}
	}

	/**
	 * Records an out-of-order segment in two places: its byte range is merged into recvRanges, and
	 * the segment itself is inserted into outOfOrderRecv by sequence. Ranges are scanned from the
	 * highest down, so data beyond all ranges costs one step. Returns false when the bytes are
	 * already inside a range or a segment with the same sequence is held.
	 */
	private boolean storeOutOfOrder(Options msg){
		int i = recvRanges.size();
		while(0 < i){
			 Range range = recvRanges.get(i-1);

			 if(seqGreater(msg.header.seq, range.end)){
			 	Range newRange = new Range();
			 	newRange.start = msg.header.seq;
			 	newRange.end = newRange.start + msg.windowSize;

			 	recvRanges.add(i, newRange);

			 	++i;

			 	break;
			 }
			 else if(msg.header.seq==range.end){
			 	range.end += msg.windowSize;

			 	break;
			 }
			 else if(seqGreaterOrEqual(msg.header.seq, range.start)){
			 	Assertions.assertTrue(seqLessOrEqual(msg.header.seq+msg.windowSize, range.end));
			 	return false;
			 }
			 else if(msg.header.seq+msg.windowSize==range.start){

			 	// The segment ends where this range starts, so the range is extended down; if the
			 	// previous range ends where the segment starts, the two are merged. Example:
			 	// ranges [2000,2500) and [3000,3500) plus a 500-byte segment at 2500 become one
			 	// range [2000,3500).
			 	if(0 < (i-1)){
			 		Range qrange = recvRanges.get(i-2);

			 		if(qrange.end==msg.header.seq){
			 			qrange.end = range.end;

			 			recvRanges.remove(i-1);
			 			--i;
			 		}

			 		else{
			 			range.start = msg.header.seq;
			 		}
			 	}
			 	else{
			 		range.start = msg.header.seq;
			 	}

			 	break;
			 }

			 --i;
		}

		// No range precedes the segment, so it starts a new first range.
		if(i==0){
			Range newRange = new Range();
			newRange.start = msg.header.seq;
			newRange.end = newRange.start + msg.windowSize;

			recvRanges.add(0, newRange);
		}

		Options qmsg = null;

		// Finds the last held segment with a sequence at or below this one; an equal sequence is
		// treated as a duplicate.
		int j = outOfOrderRecv.size();
		while(0 < j){
			qmsg = outOfOrderRecv.get(j-1);
			if(seqLessOrEqual(qmsg.header.seq, msg.header.seq)){
				break;
			}

			--j;
		}

		if(j==0){
			outOfOrderRecv.add(0, msg);
		}
		else{
			if(msg.header.seq==qmsg.header.seq){
				return false;
			}

			outOfOrderRecv.add(j, msg);
		}

		return true;
	}

	/**
	 * Entry point for every received packet; mtu equal to Header.size() means a header-only
	 * packet. In ESTABLISHED and FIN_WAIT_1 it first applies the window, the ACK and any data, and
	 * a null from acceptData ends processing. It then dispatches by state to the handshake and
	 * close handling.
	 */
	public void onSegment(Options msg){
		Header hdr = msg.header;

		if((hdr.flags&ControlFlag.CF_SYN.getCode())==ControlFlag.CF_SYN.getCode()){
			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				log("SYN|ACK");
			}
			else{
				log("SYN");
			}
		}
		else if((hdr.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				log("FIN|ACK");
			}
			else{
				log("FIN");
			}
		}

		if(state==SocketState.SS_ESTABLISHED ||

				state==SocketState.SS_FIN_WAIT_1){
			updatePeerWindow(hdr);

			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				processAck(hdr, msg.mtu==Header.size(), msg);
			}

			// A SACK packet's payload is the range table, not stream data, so it is never passed
			// to acceptData.
			if((hdr.flags&ControlFlag.CF_SACK.getCode())!=ControlFlag.CF_SACK.getCode()
					&& msg.mtu>Header.size()){
				msg = acceptData(hdr, msg);
				if(msg==null){
					return;
				}
			}
		}

		// Passive open: only a SYN with the right version is taken. Data is expected right after
		// the SYN's Ticket-sized sequence space, and sendBase starts there so the receive window
		// starts empty. The reply is a SYN|ACK.
		if(state==SocketState.SS_LISTEN){
			if((hdr.flags&ControlFlag.CF_SYN.getCode())!=ControlFlag.CF_SYN.getCode()){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				log("trace_failed=1");

				return;
			}

			if(checkSynVersion(msg)==false){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				log("trace_failed=2");

				return;
			}
			peerInitialSeq = hdr.seq;
			recvNext = peerInitialSeq + Ticket.size();
			sendBase = recvNext;

			peerWindow = scaleUp(hdr.window);
			lastAckSeq = peerInitialSeq;
			maxWindow = peerWindow;

			setState("RUDP", SocketState.SS_SYN_RCVD_PASSIVE);
			sendSyn(true);
		}
		else if(state==SocketState.SS_SYN_SENT){
			// Active open: the peer's SYN must carry the right version and, if it also has ACK,
			// must acknowledge exactly our SYN (ack == nextSeq).
			if((hdr.flags&ControlFlag.CF_SYN.getCode())!=ControlFlag.CF_SYN.getCode()){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				log("trace_failed=3");

				return;
			}

			if(checkSynVersion(msg)==false){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				log("trace_failed=4");

				return;
			}

			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				if(hdr.ack!=nextSeq){
					service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
							Thread.currentThread().getStackTrace()[2].getMethodName(),
							Thread.currentThread().getStackTrace()[2].getLineNumber());

					log("trace_failed=5");

					return;
				}
			}
			peerInitialSeq = hdr.seq;
			recvNext = peerInitialSeq + Ticket.size();
			sendBase = recvNext;

			peerWindow = scaleUp(hdr.window);
			lastAckSeq = peerInitialSeq;
			maxWindow = peerWindow;

			// A bare SYN means both sides opened at once: our queued SYN gets the ACK flag and ack
			// number and is resent, moving to SYN_RCVD_ACTIVE. A SYN|ACK completes the handshake
			// directly.
			if((hdr.flags&(ControlFlag.CF_SYN.getCode()|ControlFlag.CF_ACK.getCode()))==ControlFlag.CF_SYN.getCode()){
				setState("RUDP", SocketState.SS_SYN_RCVD_ACTIVE);
				sendQueue.get(0).header.flags |= ControlFlag.CF_ACK.getCode();
				sendQueue.get(0).header.ack = recvNext;
				Assertions.assertTrue((sendQueue.size()==1)?true:false);
				retransmitSegment(sendQueue.get(0));
			}
			else{
				setState("RUDP", SocketState.SS_ESTABLISHED);

				// The SYN is acknowledged by removing it here rather than through releaseAcked,
				// with queuedBytes and unackedSeq adjusted by its Ticket-sized length.
				DataPacket seg = sendQueue.remove(0);

				Assertions.assertTrue((seg.header.flags&ControlFlag.CF_SYN.getCode())==ControlFlag.CF_SYN.getCode());
				Assertions.assertTrue(seg.length==Ticket.size());
				Assertions.assertTrue(seg.header.seq==unackedSeq);
				Assertions.assertTrue(sendQueue.size()==0);

				queuedBytes -= seg.length;
				Assertions.assertTrue(bytesInFlight==0);
				Assertions.assertTrue(queuedBytes==0);

				retryCount = 0;
				unackedSeq += seg.length;

				if(unackedSeq==nextSeq){
				    stopTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());

				    log("trace_failed=6  TM_REXMT is Disabled");
				}

				sendAck();
				notifyConnect(ErrorCode.RUDP_E_SUCCESS);
			}
		}
		else if(state==SocketState.SS_SYN_RCVD_PASSIVE || state==SocketState.SS_SYN_RCVD_ACTIVE){
			// A repeated bare SYN with the peer's initial sequence means our SYN|ACK was lost, so
			// it is resent.
			if((hdr.flags&(ControlFlag.CF_SYN.getCode()|ControlFlag.CF_ACK.getCode()))==ControlFlag.CF_SYN.getCode()){
				if(checkSynVersion(msg)==false){
					service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
							Thread.currentThread().getStackTrace()[2].getMethodName(),
							Thread.currentThread().getStackTrace()[2].getLineNumber());

					log("trace_failed=7");

					return;
				}
				Assertions.assertTrue(msg.windowSize==Ticket.size());
				if(hdr.seq==peerInitialSeq){
					Assertions.assertTrue((sendQueue.size()==1)?true:false);
					retransmitSegment(sendQueue.get(0));

					service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
							Thread.currentThread().getStackTrace()[2].getMethodName(),
							Thread.currentThread().getStackTrace()[2].getLineNumber());

					log("trace_failed=8");
				}
			}
			else if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode() &&
					hdr.ack==nextSeq &&
					(((hdr.flags&ControlFlag.CF_SYN.getCode())!=ControlFlag.CF_SYN.getCode()) ||
							hdr.seq==peerInitialSeq) &&
					(((hdr.flags&ControlFlag.CF_SYN.getCode())==ControlFlag.CF_SYN.getCode()) ||
							hdr.seq==recvNext)){
				// This ACK must acknowledge our SYN. If it still carries SYN, its seq must be the
				// peer's initial sequence; otherwise it must be recvNext. The accept or connect
				// callback is chosen by which side opened.
				DataPacket seg = sendQueue.remove(0);

				Assertions.assertTrue(seg.header.seq==unackedSeq);
				Assertions.assertTrue(seg.length==Ticket.size());
				Assertions.assertTrue(seg.header.seq==unackedSeq);
				Assertions.assertTrue(sendQueue.size()==0);

				// assertTrue is an ordinary method call, so the decrement in its argument always
				// runs.
				Assertions.assertTrue((queuedBytes -= seg.length)==0);
				Assertions.assertTrue(bytesInFlight==0);

				unackedSeq += seg.length;
				retryCount = 0;

				if(unackedSeq==nextSeq){
				    stopTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
				    log("trace_failed=10 TM_REXMT is Disabled");
				}

				if(state==SocketState.SS_SYN_RCVD_ACTIVE){
					notifyConnect(ErrorCode.RUDP_E_SUCCESS);
				}
				else if(state==SocketState.SS_SYN_RCVD_PASSIVE){
					notifyAccept(ErrorCode.RUDP_E_SUCCESS);
				}
				else{
					Assertions.assertTrue(false);
				}

				setState("RUDP", SocketState.SS_ESTABLISHED);
			}
			else{

				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				log("trace_failed=9");
			}
		}
		else if(state==SocketState.SS_FIN_WAIT_2){
			// In FIN_WAIT_2 only data or the peer's FIN is processed; the ACK part is not.
			updatePeerWindow(hdr);

			if((msg.mtu-Header.size())>0
					|| (msg.header.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
				acceptData(hdr, msg);
			}
		}
		else if(state==SocketState.SS_CLOSING){
			// Data or FIN is taken first; the ACK may then empty the queue, which moves the
			// session to TIME_WAIT through releaseAcked.
			updatePeerWindow(hdr);

			if((msg.mtu-Header.size())>0
					|| (msg.header.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
				msg = acceptData(hdr, msg);
				if(msg==null){
					return;
				}
			}

			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				processAck(hdr, msg.mtu==Header.size(), msg);
			}
		}
		else if(state==SocketState.SS_TIME_WAIT){
			// In TIME_WAIT, a bare ACK, or a segment that acceptData did not consume, such as a
			// repeated FIN, is answered with an ACK.
			updatePeerWindow(hdr);

			if(((msg.mtu-Header.size())<=0
					&& (msg.header.flags&ControlFlag.CF_FIN.getCode())!=ControlFlag.CF_FIN.getCode())
					|| acceptData(hdr, msg)!=null){
				sendAck();
			}
		}
		else if(state==SocketState.SS_LAST_ACK){
			// Same handling as CLOSING; emptying the queue here moves to TIME_WAIT with prompt
			// removal.
			updatePeerWindow(hdr);

			if((msg.mtu-Header.size())>0
					|| (msg.header.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
				msg = acceptData(hdr, msg);
				if(msg==null){
					return;
				}
			}

			if((hdr.flags&ControlFlag.CF_ACK.getCode())==ControlFlag.CF_ACK.getCode()){
				processAck(hdr, msg.mtu==Header.size(), msg);
			}
		}
		else{
			// Reached by ESTABLISHED and by any state not listed above. A FIN in ESTABLISHED that
			// was not consumed as data (a header-only FIN skips acceptData) and is exactly in
			// order and acknowledges everything sent moves to CLOSE_WAIT, queues our own FIN and
			// schedules prompt removal.
			if((msg.header.flags&ControlFlag.CF_FIN.getCode())==ControlFlag.CF_FIN.getCode()){
				updatePeerWindow(hdr);

				if(state==SocketState.SS_ESTABLISHED){
					if(hdr.seq==recvNext){
						if(hdr.ack==nextSeq){
							setState("RUDP", SocketState.SS_CLOSE_WAIT);

							enqueueSegment(ControlFlag.CF_FIN.getCode(), null, 0, 0);

							flushPending();
							scheduleTimeWait(LingerPhase.WAIT_REMOVE);
						}
					}
				}
			}
		}
	}

	/**
	 * Discards its arguments, so every log call in the class produces no output.
	 */
	public static void log(String format, Object...params){
	}

	public void onTick(Object hdl, long param){
	}

	/**
	 * The ack number and window are written only for ACK-flagged headers.
	 */
	private void fillAckFields(Header hdr){
		if((hdr.flags&ControlFlag.CF_ACK.getCode())!=ControlFlag.CF_ACK.getCode()){
			return;
		}

		hdr.ack = recvNext;
		hdr.window = (short)computeWindowSize();
	}

	/**
	 * Grows cwnd by the acknowledged bytes: by the full amount while cwnd <= ssthresh, and
	 * otherwise by acked*3*mss/cwnd. Example: mss 500, cwnd 20000 above ssthresh and 500 bytes
	 * acked add 37. The result is clamped to [4*mss, maxWindow]; zero acked changes nothing.
	 */
	private void updateCongestionWindow(long acked){
		if(acked==0){
			return;
		}

		if(cwnd <= ssthresh){
			cwnd = cwnd + acked;
		}
		else{
			cwnd += acked*3*mss/cwnd;
		}

		if(cwnd < mss*4){
			cwnd = mss*4;
		}
		else if(cwnd > maxWindow){
			cwnd = maxWindow;
		}

		log("update acked={0} cwnd={1} ssthresh={2} flight={3} sending={4} advsend={5}",
				acked, cwnd, ssthresh, bytesInFlight, queuedBytes, peerWindow);
	}

	/**
	 * Takes a sample from the segment's last send time, stores it uncapped in lastRtt and caps it
	 * at 5000 for the estimate. The first sample sets srtt to the sample and rttvar to half of it.
	 * Later samples use a gain of 1/4 for rttvar, measured against the old srtt, and 1/8 for srtt.
	 * Example: srtt 200, rttvar 50 and a sample of 300 give rttvar 62.5, srtt 212.5, and rto 212.5
	 * + 250 truncated to 462.
	 */
	private void updateRtt(DataPacket seg){
		long m = System.currentTimeMillis() - seg.sequence;

		lastRtt = m;

		double a = srtt;
		double v = rttvar;

		if(m > 5000){
			m = 5000;
		}

		if(srtt==0.0){
			srtt = m;
			rttvar = srtt/2;
		}
		else{
			v = (0.75*v + 0.25*Math.abs(a-m));
			a = (0.875*a + 0.125*m);
			srtt = a;
			rttvar = v;
		}

		rto = computeRto();
		if(rto>5000){
			rto = 5000;
		}
	}

	/**
	 * Runs the retransmission timeout. In states whose ordinal is at least SS_ESTABLISHED's, it
	 * fires once rto has passed since the timer's base time. It then counts the retry, may enter
	 * recovery, halves cwnd on the first retry, clears all in-flight marks and resends from the
	 * head through trySend. In other states, a lone SYN or FIN is resent every 200 ms.
	 */
	private boolean checkRexmitTimer(){
		if(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active){
			return true;
		}

		// Nothing is outstanding: the flag is cleared directly rather than through stopTimer.
		if(unackedSeq==nextSeq){
			timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active = false;

			return true;
		}

		long tm = System.currentTimeMillis();

		if(state.ordinal() >= SocketState.SS_ESTABLISHED.ordinal()){
			if(tm - timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time < rto){
				return true;
			}

			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active);
			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active);

			++retryCount;
			float radio = 0.0F;

			// radio is the share of the bytes sent since the previous timeout that has been
			// acknowledged. Example: mark 1000, unackedSeq 1950 and nextSeq 2000 give 0.95;
			// unackedSeq 1900 gives exactly 0.9, which falls into the > 0.5 branch.
			if(retransmitMark < nextSeq){
				if(retransmitMark < unackedSeq){
					radio = (float)(unackedSeq-retransmitMark) / (nextSeq-retransmitMark);
				}
			}
			retransmitMark = nextSeq;

			// A second consecutive timeout outside recovery enters it. The flight estimate is
			// reduced less the more of the last round was acknowledged, then blended 1:3 with an
			// existing ssthresh, or used directly when none is set.
			if(retryCount==2 && slowStart){
				slowStart = false;
				recoverSeq = retransmitMark;

				long flight = maxLong(queuedBytes, cwnd);

				if(ssthresh != 0x7FFFFFFF){
					if(radio > 0.9){
						flight = maxLong((flight*3)/4, mss*4);
					}
					else if(radio > 0.5){
						flight = maxLong((flight)/2, mss*4);
					}
					ssthresh = (flight + ssthresh*3)/4;
				}
				else{
					if(radio > 0.9){
						ssthresh = maxLong((flight*3)/4, mss*4);
					}
					else if(radio > 0.5){
						ssthresh = maxLong((flight)/2, mss*4);
					}
					else{
						ssthresh = flight;
					}
				}
			}

			// The first timeout halves cwnd, but not below 4*mss.
			if(retryCount==1){
				cwnd = maxLong(cwnd/2, mss*4);
			}

			Object tmp = sendQueue.get(0);
			pendingSegment = tmp;

			if(tmp==null){
				Assertions.assertTrue(false);
				timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active = false;
				return true;
			}

			DataPacket head = (DataPacket)tmp;
			Assertions.assertTrue(head.header.seq==unackedSeq);

			// All transmitted segments lose their in-flight marks so trySend counts them again;
			// trySend still skips any whose last send is within rto.
			bytesInFlight = 0;

			for(int i=0; i<sendQueue.size(); ++i){
				DataPacket seg = sendQueue.get(i);

				if(seg.header.seq==nextSeq){
					Assertions.assertTrue(seg.checksum==0);
					break;
				}

				Assertions.assertTrue(seqLess(seg.header.seq, nextSeq));

				seg.checksum = 0;
			}

			// From the third retry on, the resend budget drops from 4*mss to 2*mss.
			if(retryCount>=3){
				trySend(mss*2);
			}
			else{
				trySend(mss*4);
			}

			// The timer is re-based on the head's last send time, so if trySend resent the head,
			// the next timeout is a full rto away; the head's duplicate count restarts.
			DataPacket head2 = sendQueue.get(0);
			timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time = head2.sequence;
			head2.ackSequence = 0;

			// rto doubles, capped at 5000, only if some ACK arrived since the last timeout;
			// dupAckCount is then cleared for the next round.
			if(dupAckCount>0){
				rto = ( rto << 1);
				if(rto>=5000){
					rto = 5000;
				}
			}

			dupAckCount = 0;

			sendCount = 0;

			log("rxmt seq={0} cnt={1} retry={2} cwnd={3} ssthresh={4} flight={5} sending={6} radio={7} rtt={8} rto={9} srtt={10} rttvar={11}",
					head.header.seq,
					head.type,
					retryCount,
					cwnd,
					ssthresh,
					bytesInFlight,
					queuedBytes,
					radio,
					lastRtt,
					rto,
					srtt,
					rttvar);
		}
		else{
			// Before the connection is established, a single queued SYN or FIN is resent every 200
			// ms, independent of rto.
			DataPacket seg = sendQueue.get(0);

			if(sendQueue.size()==1
					&& (seg.header.flags&(ControlFlag.CF_SYN.getCode()|ControlFlag.CF_FIN.getCode()))>0
					&& tm - timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time >= 200){
				++retryCount;

				timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].time = System.currentTimeMillis();
				pendingSegment = null;

				retransmitSegment(seg);
			}
		}

		return true;
	}

	/**
	 * Sends a window probe once the probe timer has run for more than 2*rto. The timer's base time
	 * is not reset here, so after that a probe goes out on each call until the probe timer is
	 * stopped.
	 */
	private boolean checkWinProbeTimer(){
		long tn = System.currentTimeMillis();

		do{
			if(timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active == false){
				break;
			}

			if((tn - timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].time) <= (rto*2)){
				break;
			}

			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active);

			sendWindowProbe();
		}
		while(false);

		return true;
	}

	/**
	 * After more than 16*rto with the idle timer running (48 s at the default rto of 3000), cwnd
	 * falls back to 4*mss and the idle timer stops.
	 */
	private void checkIdleTimer(){
		long tn = System.currentTimeMillis();

		do{
			if(timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].active == false){
				break;
			}

			if((tn - timers[RudpEnums.TimerKind.TM_IDLE.ordinal()].time) <= (rto*16)){
				break;
			}

			Assertions.assertTrue(!timers[RudpEnums.TimerKind.TM_REXMT.ordinal()].active && !timers[RudpEnums.TimerKind.TM_WINPROBE.ordinal()].active);

			log("Idle");

			cwnd = mss*4;

			stopTimer(RudpEnums.TimerKind.TM_IDLE.ordinal());
		}
		while(false);
	}

	/**
	 * Ends a session that has heard no acceptable packet for more than 75 s, except while
	 * listening. ESTABLISHED aborts with an error callback; SYN_RCVD_PASSIVE and SYN_SENT abort
	 * with a failed connect callback; any other state closes and schedules removal. lastRecvTime
	 * is not refreshed, so a later call finds an aborted session still silent and closes it.
	 */
	private void checkUnrecvTimeout(){
		long tn = System.currentTimeMillis();

		if(tn - lastRecvTime <= 75000){
			return;
		}

		if(state==SocketState.SS_LISTEN){
			return;
		}

		log("OnUnrecv");

		if(state==SocketState.SS_ESTABLISHED){
			setState("RUDP", SocketState.SS_ABORTED);
			notifyError(ErrorCode.RUDP_E_RETRANSMIT_TIMEOUT);
		}
		else if(state==SocketState.SS_SYN_RCVD_PASSIVE ||
				state==SocketState.SS_SYN_SENT){
			setState("RUDP", SocketState.SS_ABORTED);
			notifyConnect(ErrorCode.RUDP_E_RETRANSMIT_TIMEOUT);
		}
		else{
			setState("RUDP", SocketState.SS_CLOSED);
			scheduleTimeWait(LingerPhase.WAIT_REMOVE);
		}

		stopTimer(RudpEnums.TimerKind.TM_REXMT.ordinal());
	}

	/**
	 * Sends a keep-alive when nothing has been transmitted for more than 6 s on an established
	 * session with an empty send queue. transmit refreshes lastActivityTime, so keep-alives repeat
	 * about every 6 s of silence.
	 */
	private void checkKeepAliveTimer(){
		long tn = System.currentTimeMillis();

		if(tn - lastActivityTime <= 6000){
			return;
		}

		if(state!=SocketState.SS_ESTABLISHED){
			return;
		}

		if(sendQueue.size()!=0){
			return;
		}

		sendKeepAlive();
	}

	/**
	 * Hands a built packet to the manager for the route's endpoint. The assertions require hdr.seq
	 * to be within 65536 above unackedSeq and not past nextSeq. lastActivityTime feeds the
	 * keep-alive check, and bytesReceived accumulates the bytes after the header of every packet
	 * sent, resends included. The return value is the length passed in.
	 */
	private int transmit(Header hdr, byte[] data, int length){
		Assertions.assertTrue(seqGreaterOrEqual(hdr.seq, unackedSeq));
		Assertions.assertTrue(seqLess(hdr.seq, unackedSeq+65536));
		Assertions.assertTrue(seqLessOrEqual(hdr.seq, nextSeq));

		lastActivityTime = System.currentTimeMillis();

		bytesReceived = new LongValue(bytesReceived.getValue() + (length - Header.size()));

		service.sendTo(transport.getEndpoint(), data, 0, length);

		return length;
	}

	public long maxLong(long a, long b){
		return a>=b?a:b;
	}

	public long minLong(long a, long b){
		return a>=b?b:a;
	}

	/**
	 * Converts bytes to the 1024-byte units of the header window field, truncating; scaleUp
	 * reverses it.
	 */
	public long scaleDown(long l){
		return l >> 10;
	}

	public long scaleUp(long l){
		return l << 10;
	}

	// sequence comparisons use the difference so they survive wrap-around
	public boolean seqGreaterOrEqual(long la, long lb){
		return la - lb >= 0;
	}

	public boolean seqGreater(long la, long lb){
		return la - lb > 0;
	}

	public boolean seqLessOrEqual(long la, long lb){
		return la - lb <= 0;
	}

	public boolean seqLess(long la, long lb){
		return la - lb < 0;
	}

	/**
	 * Prepares a listening session from a first packet: the channel comes from the header type,
	 * the route is updated, the id is set from connectionId and both activity clocks from recv,
	 * and the 50 ms repeating tick is registered. mss and the windows stay at their reset
	 * defaults.
	 */
	public boolean accept(
		Endpoint remoteEp, long connectionId, Header msg, long recv){

		setState("RUDP", SocketState.SS_LISTEN);

		channel = msg.type;

		transport.update(remoteEp, channel);

		this.sessionId = connectionId;
		this.lastActivityTime = recv;
		this.lastRecvTime = recv;

		service.addTimer(
			this.sessionId,
			RudpEnums.EventKind.RUDP_EVENT_TICK.ordinal(),
			50,
			0,
			true);

		log("Accept h="+connectionId);

		return true;
	}

	public SocketState getState(){
		return state;
	}

	/**
	 * Passive setup with an empty endpoint. The buffer sizes are only stored for their getters;
	 * the windows and mss keep their reset defaults.
	 */
	public boolean listen(
		short channelId, long connectionId, int maxDatagramSize, int sendBufferSize, int recvBufferSize){

		Endpoint remoteEp = new Endpoint();

		transport.update(remoteEp, channelId);

		channel = channelId;
		sessionId = connectionId;
		this.sendBufferSize = sendBufferSize;
		this.recvBufferSize = recvBufferSize;

		long tm = System.currentTimeMillis();
		lastActivityTime = tm;
		lastRecvTime = tm;

		setState("RUDP", SocketState.SS_LISTEN);

		service.addTimer(
			this.sessionId,
			RudpEnums.EventKind.RUDP_EVENT_TICK.ordinal(),
			50,
			0,
			true);

		return true;
	}

	/**
	 * Starts or forces a close depending on state. Before the connection is established, it closes
	 * at once and schedules removal. ESTABLISHED and CLOSE_WAIT send a FIN and move to FIN_WAIT_1
	 * or LAST_ACK, whose acknowledgement releaseAcked handles. ABORTED closes. CLOSED and any
	 * other state log and return false.
	 */
	public boolean disconnect(){

		boolean result = true;

		if(state==SocketState.SS_CLOSED){
			result = false;

			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		else if(state==SocketState.SS_LISTEN
				|| state==SocketState.SS_SYN_SENT
				|| state==SocketState.SS_SYN_RCVD_PASSIVE
				|| state==SocketState.SS_SYN_RCVD_ACTIVE){
			setState("RUDP", SocketState.SS_CLOSED);

			scheduleTimeWait(LingerPhase.WAIT_REMOVE);
		}
		else if(state==SocketState.SS_ESTABLISHED){
			initiateClose();

			setState("RUDP", SocketState.SS_FIN_WAIT_1);
		}
		else if(state==SocketState.SS_CLOSE_WAIT){
			initiateClose();

			setState("RUDP", SocketState.SS_LAST_ACK);
		}
		else if(state==SocketState.SS_ABORTED){
			setState("RUDP", SocketState.SS_CLOSED);

			scheduleTimeWait(LingerPhase.WAIT_REMOVE);
		}
		else{
			result = false;

			service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2].getMethodName(),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}

		return result;
	}

	public boolean isClosing(){
		return closing;
	}

	/**
	 * Active open. It requires recvBufferSize to exceed both 4*maxDatagramSize and 1024. mss is
	 * the datagram size minus 28 and the header size (1400 gives 1372 minus Header.size()), and
	 * the buffer size becomes the receive capacity and the initial free window. The tick is
	 * registered and the state set before the SYN is sent.
	 */
	public boolean connect(
		Endpoint remoteEp, short channelId, long connectionId, int maxDatagramSize, int recvBufferSize){

		Assertions.assertTrue(recvBufferSize>maxDatagramSize*4);
		Assertions.assertTrue(recvBufferSize>1024);

		transport.update(remoteEp, channelId);

		channel = channelId;

		this.sessionId = connectionId;

		mss = maxDatagramSize-28-Header.size();

		this.sendWindowSize = recvBufferSize;
		this.recvWindow = recvBufferSize;

		long tm = System.currentTimeMillis();
		lastActivityTime = tm;
		lastRecvTime = tm;

		service.addTimer(
				connectionId,
				RudpEnums.EventKind.RUDP_EVENT_TICK.ordinal(),
				50,
				0,
				true);

		setState("RUDP", SocketState.SS_SYN_SENT);

		sendSyn(false);

		log("Connect ch={0} h={1} mtu={2} rb={3}",
				channelId,
				connectionId,
				maxDatagramSize,
				recvBufferSize);

		return true;
	}

	public void lock(){
		lock.lock();
	}

	/**
	 * Returns the session to a fresh CLOSED state with defaults: mss derived from a 572-byte
	 * datagram, cwnd 4*mss, rto 3000, ssthresh unset and 64 KiB windows. Timers are reallocated
	 * and all queues cleared. service and sessionId are left as they are, and a new RouteHolder
	 * replaces the old one.
	 */
	public void reset(){
		transport = new RouteHolder();
		state = SocketState.SS_CLOSED;
		channel = 0;
		pendingRead = 0;
		recvBlocked = false;
		recvNotified = false;
		sendBlocked = false;
		sendUserData = null;
		userContext = null;
		userTag = 0;
		lastActivityTime = 0;
		lastRecvTime = 0;
		sendTimeout = 0;
		lastAckTime = 0;
		closing = false;

		pendingSegment = null;
		sendIndex = 0;
		sendSeq = 0;
		nextSeq = 0;
		unackedSeq = 0;

		mss = 572 - (Header.size()+ 28);
		srtt = 0;
		rttvar = 750;
		rto = 3000;
		lastRtt = 3000;
		retryCount = 0;
		cwnd= mss*4;
		ssthresh= 0x7FFFFFFF;
		maxWindow = 64*1024;

		peerWindow = 64*1024;
		sendBase = 0;
		recvNext= 0;
		recvWindow = 64*1024;
		sendWindowSize = 64*1024;
		lastAckSeq = 0;

		for(int i=0; i<RudpEnums.TimerKind.TM_MAX.ordinal(); i++){
			timers[i] = new Slot();
		}
		for(int i=0; i<RudpEnums.TimerKind.TM_MAX.ordinal(); i++){
			timers[i].active = false;
		}

		queuedBytes = 0;
		bytesInFlight = 0;
		pendingCount = 0;
		peerInitialSeq= -1;
		dupAckCount = 0;
		sendCount = 0;

		retransmitMark = nextSeq;
		slowStart = true;

		sendBufferSize = 0;
		recvBufferSize = 0;

		bytesReceived = new LongValue();
		bytesSent = new LongValue();
		recvBuffer = new Cursor();
		stats = new Stats();

		this.outOfOrderRecv.clear();
		this.pendingRecvSegments.clear();
		this.recvRanges.clear();
		this.sendQueue.clear();
	}

	/**
	 * Maps each known error code to its name; any other value fails the assertion and yields null.
	 */
	public String describeError(ErrorCode errorId){

		String result;
		if(errorId == ErrorCode.RUDP_E_SUCCESS){
			result = "RUDP_E_SUCCESS";
		}
		else if(errorId == ErrorCode.RUDP_E_UNKNOWN){
			result = "RUDP_E_UNKNOWN";
		}
		else if(errorId == ErrorCode.RUDP_E_REMOTE_DISCONNECT){
			result = "RUDP_E_REMOTE_DISCONNECT";
		}
		else if(errorId == ErrorCode.RUDP_E_RETRANSMIT_TIMEOUT){
			result = "RUDP_E_RETRANSMIT_TIMEOUT";
		}
		else{
			Assertions.assertTrue(false);
			result = null;
		}

		return result;
	}

	/**
	 * Name of each state for the transition log; an unlisted value fails the assertion and yields
	 * null.
	 */
	public String describeState(SocketState state){

		String result;

		switch(state){

			case SS_CLOSED:

				do{
					result = "SS_CLOSED";
				}
				while(false);

				break;

			case SS_LISTEN:

				do{
					result = "SS_LISTEN";
				}
				while(false);

				break;

			case SS_SYN_RCVD_PASSIVE:

				do{
					result = "SS_SYN_RCVD_PASSIVE";
				}
				while(false);

				break;

			case SS_SYN_RCVD_ACTIVE:

				do{
					result = "SS_SYN_RCVD_ACTIVE";
				}
				while(false);

				break;

			case SS_SYN_SENT:

				do{
					result = "SS_SYN_SENT";
				}
				while(false);

				break;

			case SS_ESTABLISHED:

				do{
					result = "SS_ESTABLISHED";
				}
				while(false);

				break;

			case SS_FIN_WAIT_1:

				do{
					result = "SS_FIN_WAIT_1";
				}
				while(false);

				break;

			case SS_FIN_WAIT_2:

				do{
					result = "SS_FIN_WAIT_2";
				}
				while(false);

				break;

			case SS_CLOSING:

				do{
					result = "SS_CLOSING";
				}
				while(false);

				break;

			case SS_TIME_WAIT:

				do{
					result = "SS_TIME_WAIT";
				}
				while(false);

				break;

			case SS_CLOSE_WAIT:

				do{
					result = "SS_CLOSE_WAIT";
				}
				while(false);

				break;

			case SS_LAST_ACK:

				do{
					result = "SS_LAST_ACK";
				}
				while(false);

				break;

			case SS_ABORTED:

				do{
					result = "SS_ABORTED";
				}
				while(false);

				break;

			default:

				do{
					Assertions.assertTrue(false);

					result = null;
				}
				while(false);
		}

		return result;

	}

	/**
	 * Appends windowSize bytes from data, starting at offset dataSize, to recvBuffer and returns
	 * it. In the Cursor, data is the array, offset its capacity, end the position of the first
	 * unread byte and start the unread count. When the capacity past end is below max(minSize,
	 * start + windowSize), a new array of exactly that size is allocated with the unread bytes
	 * moved to its front. Example: capacity 4096, end 1000, start 500 and 3000 incoming give 3096
	 * < 3500, so a 3500-byte array holds all 3500 bytes with end 0.
	 */
	public Cursor bufferIncoming(int minSize, byte[] data, int dataSize, int windowSize){
		if(windowSize==0){
			return recvBuffer;
		}

		int nsize = (int)maxLong(minSize, recvBuffer.start+windowSize);

		if((recvBuffer.offset-recvBuffer.end) < nsize){

			byte[] tmp = new byte[nsize];

			int doffset = 0;
			if(recvBuffer.start>0){
				System.arraycopy(recvBuffer.data, (int)recvBuffer.end, tmp, 0, (int)recvBuffer.start);
				doffset = (int)recvBuffer.start;
			}

			System.arraycopy(data, dataSize, tmp, doffset, windowSize);

			if(recvBuffer.data!=null){
				recvBuffer.data = null;
			}
			recvBuffer.data = tmp;
			recvBuffer.offset = nsize;
			recvBuffer.start += windowSize;
			recvBuffer.end = 0;
		}
		else{
			System.arraycopy(data, dataSize, recvBuffer.data, (int)recvBuffer.end+(int)recvBuffer.start, windowSize);
			recvBuffer.start += windowSize;
		}

		return recvBuffer;
	}

	/**
	 * Registers how many bytes the reader wants. A second request while one is pending returns
	 * false, and a request of 0 is logged and leaves nothing pending. If the reader does not hold
	 * the buffer and enough bytes are already there, readiness is notified at once; otherwise
	 * handleSegment notifies later.
	 */
	public boolean requestRead(int minSize){
		do{
			if(pendingRead > 0){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				return false;
			}

			pendingRead = minSize;
			if(minSize == 0){
				service.logError(Thread.currentThread().getStackTrace()[2].getFileName(),
						Thread.currentThread().getStackTrace()[2].getMethodName(),
						Thread.currentThread().getStackTrace()[2].getLineNumber());

				break;
			}

			if(recvBlocked){
				break;
			}

			if(recvBuffer.start >= pendingRead){
				notifyRecvReady(ErrorCode.RUDP_E_SUCCESS);
			}

			break;
		}
		while(false);

		return true;
	}

	@Override
	public boolean isInState(int ns){
		return service.cancelEvent(sessionId, ns);
	}

	/**
	 * Queues an accept callback event carrying the session id, user context, tag and route, with
	 * timestamp 0.
	 */
	protected void notifyAccept(ErrorCode errorId){
		EventRecord evd = new EventRecord();
		evd.error = errorId;
		evd.sessionId = sessionId;
		evd.userContext = userContext;
		evd.userTag = userTag;
		evd.transport = transport;

		LogEvent e = new LogEvent();
		e.type = EventType.Callback_OnAccept.getCode();
		e.payload = (Object)evd;
		e.timestamp = 0;

		service.enqueueCallback(e);
	}

	/**
	 * Queues application bytes. Unless confirm is set, a full peer window refuses the call and
	 * marks the writer blocked, so a later ack triggers notifySend. The data is cut into mss-sized
	 * segments, so 1200 bytes with mss 500 become 500, 500 and 200, and sent as far as the windows
	 * allow. The send callback fires immediately if the window is still open.
	 */
	public boolean sendData(
		byte[] data, int offset, int dataSize, boolean confirm, Object userdata){

		Assertions.assertTrue(data!=null && dataSize>0);

		if(isSendWindowOpen()==false && confirm==false){
			sendBlocked = true;
			return false;
		}

		sendUserData = userdata;

		int size;

		while(dataSize > 0){
			size = mss;
			if(size > dataSize){
				size = dataSize;
			}

			enqueueSegment(ControlFlag.CF_ACK.getCode(), data, offset, size);

			offset += size;
			dataSize -= size;
		}

		if(sendQueue.size()>0){
			Assertions.assertTrue(sendQueue.get(0).header.seq==unackedSeq);
		}

		if(pendingSegment!=null){
			flushPending();
		}

		if(isSendWindowOpen()){
			sendBlocked = false;
			notifySend(ErrorCode.RUDP_E_SUCCESS);
		}
		else{
			sendBlocked = true;
		}

		return true;
	}

	/**
	 * Forwards to the manager's postEvent; it only shares a name with the private trySend(long).
	 */
	@Override
	public boolean trySend(int ec, int payload, Object context, boolean forceQueue){
		return service.postEvent(sessionId, ec, payload, context, forceQueue);
	}

	protected void notifyConnect (ErrorCode errorId){

		Result result = new Result();
        result.error = errorId;
        result.sessionId = sessionId;
        result.userContext = userContext;
        result.userTag = userTag;

		LogEvent evt = new LogEvent();
		evt.type = EventType.Callback_OnConnect.getCode();
		evt.payload = (Object)result;
		evt.timestamp = 0;

		service.enqueueCallback(evt);
	}

	protected void notifyError(ErrorCode errorId){
		Failure failure = new Failure();
		failure.error = errorId;
		failure.sessionId = sessionId;
		failure.userContext = userContext;
		failure.userTag = userTag;

		LogEvent evt = new LogEvent();
		evt.type = EventType.Callback_OnError.getCode();
		evt.payload = (Object)failure;
		evt.timestamp = 0;

		service.enqueueCallback(evt);
	}

	/**
	 * The manager's close2 runs first, then reset; sessionId survives the reset.
	 */
	@Override
	public boolean close(){
		boolean result = service.close2(sessionId);
		reset();
		return result;
	}

	protected void notifyRecv (ErrorCode errorId, Options msg){
		ErrorCode success = ErrorCode.RUDP_E_SUCCESS;
		Assertions.assertTrue(msg!=null && (msg.mtu-Header.size())>0);

		Report report = new Report();
		report.error = errorId;
		report.sessionId = sessionId;
		report.message = msg;
		report.userContext = userContext;
		report.userTag = userTag;

		LogEvent evger = new LogEvent();
		evger.type = EventType.Callback_OnRecv.getCode();
		evger.payload = report;
		evger.timestamp = 0;

		service.enqueueCallback(evger);
	}

	/**
	 * Unlike the other callbacks, this event carries no user context or tag.
	 */
	protected void notifyRecvReady(ErrorCode errorId){
		ErrorCode success = ErrorCode.RUDP_E_SUCCESS;

		TimerEvent timerEvent = new TimerEvent();
		timerEvent.error = errorId;
		timerEvent.sessionId = sessionId;

		LogEvent evger = new LogEvent();
		evger.type = EventType.Callback_OnRecvNotice.getCode();
		evger.payload = timerEvent;
		evger.timestamp = 0;

		service.enqueueCallback(evger);
	}

	/**
	 * The event carries the user data of the most recent sendData call.
	 */
	protected void notifySend (ErrorCode errorId){
		ErrorCode success = ErrorCode.RUDP_E_SUCCESS;

		SendEvent message = new SendEvent();
		message.error = errorId;
		message.sessionId = sessionId;
		message.userContext = userContext;
		message.userTag = userTag;
		message.userData = sendUserData;

		LogEvent evger = new LogEvent();
		evger.type = EventType.Callback_OnSend.getCode();
		evger.payload = (Object)message;
		evger.timestamp = 0;

		service.enqueueCallback(evger);
	}

	@Override
	public boolean connect(){
		return service.cancelUnsend(sessionId);
	}

	@Override
	public RudpHandler getHandler(){ return handler; }

	/**
	 * The long id is narrowed to int.
	 */
	@Override
	public int getId(){
		return (int)sessionId;
	}

	@Override
	public Service getService(){
		return service;
	}

	@Override
	public boolean isWritable(){
		return service.cancelUnrecv(sessionId);
	}

	/**
	 * The retransmit check runs first and may resend. checkUnrecvTimeout may abort or close the
	 * session before the keep-alive check, which then skips sessions that are not established.
	 */
	public void runTimers(){
		checkRexmitTimer();
		checkWinProbeTimer();
		checkIdleTimer();
		checkUnrecvTimeout();
		checkKeepAliveTimer();
	}

	@Override
	public boolean isFlagSet(int flag){
		return service.postReceive(sessionId, flag);
	}

	@Override
	public boolean isActive(){ return active; }

	@Override
	public boolean setFlag(int flag){
		return service.postUnrecv(sessionId, flag);
	}

	@Override
	public boolean clearFlag(int flag){
		return service.postUnsend(sessionId, flag);
	}

	/**
	 * Forwards with the same 572-byte and 64 KiB figures that reset uses as defaults.
	 */
	@Override
	public long getSequence(Endpoint endp, short type){
		return allocateId(endp, type, 572, 64*1024);
	}

	@Override
	public boolean setPriority(short priority){
		return sendControl(priority, 0, 572, 64*1024);
	}

	@Override
	public boolean sendBytes(byte[] data, int len, int opcode,
							 boolean flag, Object context){
		return service.sendData(sessionId, data, len, opcode, flag, context);
	}

	@Override
	public boolean sendControl(short opcode, int status, int unit, int mss){
		return service.accept(opcode, null, 0, status, unit, mss) != -1;
	}

	@Override
	public long allocateId(Endpoint endp, short opcode, int unit, int mss){
		return service.connect(endp, opcode, null, 0, unit, mss);
	}

	/**
	 * Stores the handler and returns false in every case.
	 */
	@Override
	public boolean setHandler(RudpHandler handler){
		this.handler = handler;
		return false;
	}

	@Override
	public boolean receiveBytes(byte[] buf, int offset, int len, Object context){
		return sendBytes(buf, offset, len, true, context);
	}

	/**
	 * Hands the receive buffer to the reader once it holds at least pendingRead bytes. pendingRead
	 * is cleared and recvBlocked set, so new in-order segments are parked until takeRecvBuffer.
	 * With too few bytes it returns null and clears recvNotified so the next arrival can notify
	 * again. The Cursor returned is the session's own object.
	 */
	public Cursor takeReadable(){
		Cursor buf = null;

		if(pendingRead<=0){
			return buf;
		}

		if(pendingRead>recvBuffer.start){
			recvNotified = false;
			return buf;
		}

		pendingRead = 0;
		recvBlocked = true;
		buf = recvBuffer;
		return buf;
	}

	public void setUserTag(long mask){
		userTag = mask;
	}

	public long getLastAckTime(){
		return lastAckTime;
	}

	public void unlock(){
		lock.unlock();
	}

	public long getTimeout(){
		return sendTimeout;
	}

	/**
	 * Computes (bytesReceived - bytesSent) / bytesReceived: the share of transmitted payload bytes
	 * beyond the acknowledged count. Example: 10000 transmitted and 9000 acknowledged give 0.1.
	 * The result is 0 when the transmitted count does not exceed the acknowledged one.
	 */
	public float getDeliveryRate(){
		float rate;
		if(bytesReceived.getValue() > bytesSent.getValue()){
			rate = 1.0f / ((float)bytesReceived.getValue() / (bytesReceived.getValue() - bytesSent.getValue()));
		}
		else{
			rate = 0;
		}
		return rate;
	}

	public int getSendBufferSize(){
		return sendBufferSize;
	}

	public int getRecvBufferSize(){
		return recvBufferSize;
	}

	public Object getSendUserData() {
		return sendUserData;
	}

	/**
	 * Takes back the buffer the reader was given; nb.start is its unread count. If a read is
	 * pending and nb already holds enough, nb is returned at once and the session stays blocked.
	 * If a read is pending but nb is short, parked segments are copied into recvBuffer until the
	 * read is satisfied, and recvBuffer is returned; running out of parked segments unblocks the
	 * session and returns null. With no read pending, the session is unblocked and null is
	 * returned.
	 */
	public Cursor takeRecvBuffer(Cursor nb){
		int re = 0;

		if(nb.start != 0){
			if(nb.start > 0){
				if(pendingRead > 0 && nb.start >= pendingRead){
					pendingRead = 0;

					return nb;
				}

				if(pendingRead > 0){
					re = 1;
				}
			}
			else{
				Assertions.assertTrue(false);
			}
		}
		else if(pendingRead==0){
			recvNotified = false;
			recvBlocked = false;

			return null;
		}
		else{
			re = 1;
		}

		if(re==1){
			do{
				if(pendingRecvSegments.size() <= 0){
					recvNotified = false;
					recvBlocked = false;

					return null;
				}

				Options qmsg = pendingRecvSegments.remove(0);

				Assertions.assertTrue(qmsg.payload!=null && qmsg.windowSize>0);
				recvBuffer =bufferIncoming((int)pendingRead, qmsg.payload, qmsg.flags, qmsg.windowSize);

				advanceRecv(qmsg);
			}
			while(recvBuffer.start < pendingRead);

			pendingRead = 0;

			return recvBuffer;
		}

		recvNotified = false;
		recvBlocked = false;

		return null;
	}

	public void setLastAckTime(long t){
		lastAckTime = t;
	}

	public void setTimeout(long t){
		sendTimeout = t;
	}

	public void setUserContext(Object ctx){
		userContext = ctx;
	}

	public void setClosing(boolean closing){
		this.closing = closing;
	}

	public RouteHolder getTransport(){
		return transport;
	}

	@Override
    public Object replaceAttribute(Object name, Object value){
        return null;
    }

    @Override
    public Object getAttribute(Object name){
        return null;
    }

    @Override
    public Object removeAttribute(Object name){
        return null;
    }

    @Override
    public boolean hasAttribute(Object name){
        return false;
    }

    public void setSessionId(long id){
		this.sessionId = id;
	}
}
