/*
 * Base for this service's connections: it reads packet headers from a WireBuffer, hands out
 * wrapping sequence numbers, and tests or sets 1-based flag bits. isClosed and isConnected read
 * errorCode under the lock of the RudpService slot found by getType(), so the lock that guards
 * that slot also guards connection state. Subclasses do the packet processing and report
 * readiness. The nested classes hold per-channel statistics, queued packets, retransmission
 * settings and a parsed header.
 */
package app.net.transport;

import app.codec.WireBuffer;
import java.util.HashMap;
import java.util.LinkedList;

abstract class ConnectionBase extends BaseConnection {
   /**
    * Packet type codes fit in one byte, up to MAX_BYTE_CODE, and the STATUS_ values start at 256,
    * so the two sets never overlap.
    */
   static final short TYPE_HANDSHAKE_INIT = 40;
   static final short TYPE_HANDSHAKE_RESPONSE = 41;
   static final short TYPE_HANDSHAKE_FINISH = 42;
   static final short ACK_OK = 160;
   static final short ACK_RETRANSMIT = 161;
   static final short ACK_GAP = 162;
   static final short ACK_PARTIAL = 163;
   static final short ACK_WINDOW = 164;
   static final short ACK_CLOSE = 165;
   static final short CONTROL_PING = 224;
   static final short CONTROL_PONG = 225;
   static final short CONTROL_RESET = 226;
   static final short MARKER_START = 250;
   static final short MARKER_END = 251;
   static final short MAX_BYTE_CODE = 255;
   static final short STATUS_OPEN = 256;
   static final short STATUS_CONNECTING = 257;
   static final short STATUS_ESTABLISHED = 258;
   static final short STATUS_CLOSING = 259;
   static final short STATUS_IDLE = 260;
   static final short STATUS_STALLED = 261;
   static final short STATUS_FAILED = 262;
   /**
    * MASK_HIGH_WORD has the same value as the wrap threshold checked in nextSequence.
    */
   static final long MAX_UINT32 = 4294967295L;
   static final long ZERO_LONG = 0L;
   static final long MASK_HIGH_WORD = 4294967040L;
   static final long MASK_BYTE = 255L;
   static final int BUFFER_SIZE = 512;
   static final int CONNECT_TIMEOUT_MS = 2000;
   static final int LONG_TIMEOUT_MS = 18000;
   static final int SHORT_TIMEOUT_MS = 2000;
   /**
    * DEFAULT_RTT_MS matches the initial rto, smoothedRtt and rttVariance in ConnectionState.
    */
   static final int DEFAULT_RTT_MS = 300;
   /**
    * Next sequence number to hand out, starting at 255 like ConnectionState.nextId.
    */
   private Long sequence;

   public ConnectionBase(ChannelManager manager, int slot) {
      super(manager, slot);
      this.sequence = new Long(255L);
   }

   @Override
   public boolean isClosed() {
      // errorCode is read under the slot state's lock, and a value of -1 counts as closed.
      this.currentState().lock.lock();

      boolean result;
      try {
         result = this.errorCode == -1;
      } finally {
         this.currentState().lock.unlock();
      }

      return result;
   }

   @Override
   public boolean isConnected() {
      this.currentState().lock.lock();

      boolean result;
      try {
         // An errorCode of 3 counts as connected.
         result = this.errorCode == 3;
      } finally {
         this.currentState().lock.unlock();
      }

      return result;
   }

   // wraps back to 255 once the counter passes 0xFFFFFF00
   protected long nextSequence() {
      // Returns the value from before the increment. Example: at 4294967041 the counter is reset
      // first, so the call returns 255 and leaves 256 for the next call.
      synchronized(this) {
         if (this.sequence > 4294967040L) {
            this.sequence = 255L;
         }

         Long current = this.sequence;
         this.sequence = current + 1L;
         return current;
      }
   }

   /**
    * getType() serves as the index into the service's slots, and the slot found there is cast to
    * SlotState.
    */
   protected RudpService.SlotState currentState() {
      return (RudpService.SlotState)this.getChannelService().slots[this.getType()];
   }

   protected RudpService getChannelService() {
      return (RudpService)this.getService();
   }

   /**
    * Returns false as soon as too few bytes remain for the next group, which can leave the header
    * partly filled. Layout: five leading fields, then either two fixed32 values when encrypted or
    * a 32-byte cookie when not, then timestamp, payload length and flags.
    */
   protected boolean readHeader(WireBuffer buffer, PacketHeader header) {
      if (buffer.remaining() < 8) {
         return false;
      } else {
         header.sequenceNumber = buffer.readShortAsInt();
         header.ackRequested = buffer.readBoolean();
         header.windowSize = buffer.readShortAsInt();
         header.retryCount = buffer.readShortAsInt();
         header.encrypted = buffer.readBoolean();
         if (header.encrypted) {
            if (buffer.remaining() < 8) {
               return false;
            }

            header.keyLength = buffer.readFixed32();
            header.checksumLength = buffer.readFixed32();
         } else {
            if (buffer.remaining() < 32) {
               return false;
            }

            // A fresh array is made for each header, so the cookie never shares an array with an
            // earlier header.
            header.cookie = new byte[32];
            buffer.readBytes(header.cookie, 0, 32);
         }

         if (buffer.remaining() < 10) {
            return false;
         } else {
            header.timestamp = buffer.readVarint64();
            if (buffer.remaining() < 6) {
               return false;
            }

            header.payloadLength = buffer.readFixed32();
            header.flags = buffer.readShortAsInt();
            return true;
         }
      }
   }

   // bit is 1-based
   protected boolean isFlagSet(int value, int bit) {
      // Example: value 0b0100 with bit 3 shifts by 2 and gives true, while bit 1 gives false.
      int shift = bit - 1;
      return (value & 1 << shift) >>> shift == 1;
   }

   abstract boolean isReady2();

   abstract boolean processPacket(SessionInfo session);

   abstract boolean hasPendingWork();

   // bit is 1-based
   protected int setFlag(int value, int bit, boolean set) {
      // Example: setting bit 1 of 0b0100 gives 0b0101, and clearing bit 3 gives 0. Java masks int
      // shift counts to five bits, so bit 0 acts on the top bit.
      return set ? value | 1 << bit - 1 : value & ~(1 << bit - 1);
   }

   /**
    * Per-channel counters. startTime is taken at construction, pendingPackets keys queued packets
    * by a Long, maxWindow starts at 254 and rttHistory has room for 34 samples.
    */
   class ChannelStats {
      long bytesSent;
      long bytesReceived;
      long startTime;
      int packetsLost;
      long rttSum;
      long lastRtt;
      int congestionWindow;
      long[] rttHistory;
      long maxWindow;
      HashMap<Long, PendingPacket> pendingPackets;

      ChannelStats() {
         this.bytesSent = 0L;
         this.bytesReceived = 0L;
         this.startTime = System.currentTimeMillis();
         this.packetsLost = 0;
         this.rttSum = 0L;
         this.lastRtt = 0L;
         this.congestionWindow = 0;
         this.rttHistory = new long[34];
         this.maxWindow = 254L;
         this.pendingPackets = new HashMap<>();
      }
   }

   /**
    * Send and retry bookkeeping for one queued packet; every field starts at zero, false or null.
    */
   class PendingPacket {
      long lastSeen;
      boolean acked;
      int retries;
      int attempts;
      byte[] payload;
      boolean complete;
      int offset;
      int length;
      int priority;
      long deadline;
      long sentTime;
      int window;
      int mss;
      byte[] buffer;

      PendingPacket() {
         this.lastSeen = 0L;
         this.acked = false;
         this.retries = 0;
         this.attempts = 0;
         this.payload = null;
         this.complete = false;
         this.offset = 0;
         this.length = 0;
         this.priority = 0;
         this.deadline = 0L;
         this.sentTime = 0L;
         this.window = 0;
         this.mss = 0;
         this.buffer = null;
      }
   }

   /**
    * Retransmission settings for one connection. rto, smoothedRtt and rttVariance start at
    * DEFAULT_RTT_MS, maxRetries at 20, closeReason at -1 and active at true.
    */
   class ConnectionState {
      long nextId;
      long bytesWritten;
      int retransmitCount;
      int duplicateCount;
      int errorCount;
      int maxRetries;
      int rto;
      int smoothedRtt;
      int rttVariance;
      long lastAck;
      int windowFullCount;
      long keepAliveMs;
      long createdAt;
      LinkedList<PendingPacket> sendQueue;
      int closeReason;
      boolean active;

      ConnectionState() {
         this.nextId = 255L;
         this.bytesWritten = 0L;
         this.retransmitCount = 0;
         this.duplicateCount = 0;
         this.errorCount = 0;
         this.maxRetries = 20;
         this.rto = 300;
         this.smoothedRtt = 300;
         this.rttVariance = 300;
         this.lastAck = 0L;
         this.windowFullCount = 0;
         this.keepAliveMs = 400L;
         this.createdAt = System.currentTimeMillis();
         this.sendQueue = new LinkedList<>();
         this.closeReason = -1;
         this.active = true;
      }
   }

   /**
    * Filled by readHeader. keyLength and checksumLength are set only for encrypted headers, and
    * cookie only for the others.
    */
   class PacketHeader {
      int sequenceNumber;
      boolean ackRequested;
      int windowSize;
      int retryCount;
      boolean encrypted;
      int keyLength;
      int checksumLength;
      byte[] cookie;
      long timestamp;
      int payloadLength;
      int flags;
   }
}
