/*
 * Keeps a service's connections in slots grouped into in, out and io ranges, and drives their
 * timers through a shared Scheduler. open, openWithLimits, openServer and openClient set the range
 * sizes, mark the manager running and start the scheduler only if the subclass's tryOpen succeeds;
 * close tears all of this down again. Scheduled work is keyed by a long whose low word is an event
 * code. When a timer fires, CallbackAdapter hands it to onTimerEvent, which re-arms idle checks,
 * changes connection state, replays delayed sends or notifies listeners.
 */
package app.net.transport;

import app.logging.Assertions;
import app.logging.EventQueue;
import app.logging.MessageListener;
import app.logging.Scheduler;
import app.logging.WorkerPool;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

abstract class ChannelManager implements RudpServiceApi {
   /**
    * Mode values passed to selectSlot; mode 0 is also accepted and prefers the out range.
    */
   static final int MODE_CLIENT = 1;
   static final int MODE_SERVER = 2;
   /**
    * Low-word event codes read by onTimerEvent. SEND_COMPLETE drives the write-idle check that
    * ends in onError, RECEIVE_COMPLETE drives the read-idle check that ends in onClose, ERROR
    * replays connectWithTimeout, and CLOSE_REQUEST and TIMEOUT move errorCode to 4.
    */
   static final int EVENT_SEND_COMPLETE = Integer.MIN_VALUE;
   static final int EVENT_RECEIVE_COMPLETE = -2147483647;
   static final int EVENT_CLOSE_REQUEST = -2147483646;
   static final int EVENT_TIMEOUT = -2147483645;
   static final int EVENT_ERROR = -2147483644;
   /**
    * Codes from EVENT_DATA_MIN to EVENT_DATA_MAX mark delayed sends; the range holds 65536 ids
    * handed out by dataIdCounter.
    */
   static final int EVENT_DATA_MIN = -2147483549;
   static final int EVENT_DATA_BASE = -2147483549;
   static final int EVENT_DATA_MAX = -2147418014;
   /**
    * Task types for the Dispatcher; only ACTION_POLL tasks are exempt from interruption, as
    * needsInterrupt shows.
    */
   static final int ACTION_START = 100;
   static final int ACTION_STOP = 101;
   static final int ACTION_PAUSE = 102;
   static final int ACTION_RESUME = 103;
   static final int ACTION_POLL = 104;
   static final int ACTION_NONE = 0;
   /**
    * Next delayed-send id; it starts at EVENT_DATA_BASE and wraps back to it after EVENT_DATA_MAX.
    */
   static Integer dataIdCounter = new Integer(EVENT_DATA_BASE);
   /**
    * Rolling 24-bit counter for makePacketId, seeded at a random value in 1..16777215 because
    * Math.random() stays below 1.
    */
   static Integer idCounter = new Integer((int)(Math.random() * 1.6777215E7 + 1.0));
   /**
    * Slot layout: indexes 0 to inCount - 1 form the in range, the next outCount indexes form the
    * out range, and the rest form the io range.
    */
   protected int inCount;
   protected int outCount;
   protected int ioCount;
   /**
    * Allocated by tryOpen. Each slot maps connection ids to connections under its own lock, and
    * close sets the array to null.
    */
   protected Slot[] slots;
   protected EventQueue[] sockets;
   protected EventListener listener;
   /**
    * Timer scheduler that a successful open starts and close stops; its callback is
    * callbackAdapter.
    */
   protected final Scheduler pool;
   protected final Dispatcher scheduler;
   private final CallbackAdapter callbackAdapter;
   /**
    * Volatile so other threads see open and close at once; it also makes a second open or close
    * return false.
    */
   protected volatile boolean running;

   public ChannelManager() {
      this.inCount = 0;
      this.outCount = 0;
      this.ioCount = 0;
      this.slots = null;
      this.sockets = null;
      this.listener = null;
      this.pool = new Scheduler();
      this.scheduler = new Dispatcher();
      this.callbackAdapter = new CallbackAdapter();
      this.running = false;
      // Registered before any open, so every timer that pool fires reaches onTimerEvent.
      this.pool.setCallback(this.callbackAdapter);
   }

   // returns the first empty slot in [from, to), otherwise the one with the fewest entries
   private int leastLoadedSlot(int from, int to) {
      // Holding the slots array's monitor serializes concurrent selections, and each slot's own
      // lock keeps its size stable while it is read. Example: sizes 3, 2, 5 return 1, and sizes 3,
      // 0, 5 return 1 at once without visiting index 2. An empty range returns 0.
      synchronized(this.slots) {
         int minSize = Integer.MAX_VALUE;
         int best = 0;

         for(int index = from; index < to; ++index) {
            Slot slot = this.slots[index];
            HashMap<Integer, BaseConnection> entries = slot.entries;
            slot.lock.lock();

            try {
               if (entries.size() == 0) {
                  return index;
               }

               if (entries.size() < minSize) {
                  minSize = entries.size();
                  best = index;
               }
            } finally {
               slot.lock.unlock();
            }
         }

         return best;
      }
   }

   // slot index in the top byte, a rolling 24-bit counter below
   protected static int makePacketId(int slot) {
      // Returns the value from before the increment. When the increment leaves 1..16777215 the
      // counter restarts at 1, so the low 24 bits are never 0. Example: slot 2 with counter 5
      // gives 0x02000005, and getPacket recovers slot 2 with id >>> 24.
      synchronized(ChannelManager.class) {
         int id = idCounter;
         idCounter = idCounter + 1;
         if (idCounter < 1 || idCounter > 16777215) {
            idCounter = 1;
         }

         return slot << 24 | id;
      }
   }

   @Override
   public boolean open(int inSlots, int outSlots, boolean withIo) {
      // Rejects a second open and a layout with no in or out slots. running is set before tryOpen
      // and cleared if tryOpen fails, so the scheduler only starts for a layout that opened.
      // withIo adds exactly one io slot.
      if (this.running) {
         return false;
      } else {
         Assertions.assertTrue(inSlots >= 0 && outSlots >= 0);
         if (inSlots + outSlots == 0) {
            return false;
         } else {
            this.inCount = inSlots;
            this.outCount = outSlots;
            if (withIo) {
               this.ioCount = 1;
            } else {
               this.ioCount = 0;
            }

            this.running = true;
            if (this.tryOpen(inSlots, outSlots, withIo)) {
               this.pool.start();
               return true;
            } else {
               this.running = false;
               return false;
            }
         }
      }
   }

   @Override
   public boolean close() {
      // Teardown runs in a fixed order: empty every slot and mark its connections inactive, drain
      // pending work, stop the timer pool, refill each socket queue, mark every slot closed and
      // release it, shut down the dispatcher, and only then call isReady on the removed
      // connections.
      if (!this.running) {
         return false;
      } else {
         this.running = false;
         // The connections are collected first so that their isReady calls happen after every slot
         // lock has been released.
         ArrayList<BaseConnection> connections = new ArrayList<>();

         for(int index = 0; index < this.slots.length; ++index) {
            Slot slot = this.slots[index];
            slot.lock.lock();

            try {
               for (Map.Entry<Integer, BaseConnection> entry : slot.entries.entrySet()) {
                  BaseConnection connection = entry.getValue();
                  connections.add(connection);
                  connection.active = false;
               }

               slot.entries.clear();
            } finally {
               slot.lock.unlock();
            }
         }

         this.drainPending();
         this.pool.stop();
         if (this.sockets != null) {
            for(int index = 0; index < this.sockets.length; ++index) {
               // Each socket queue is cleared and given sentinels according to the dispatcher's
               // count of ACTION_POLL tasks.
               this.sockets[index].clearAndAddSentinels(this.scheduler.countOfType(ACTION_POLL));
            }
         }

         for(int index = 0; index < this.slots.length; ++index) {
            Slot slot = this.slots[index];
            slot.lock.lock();

            try {
               slot.closed = true;
               // releaseSlot runs with the slot lock held and after closed has been set.
               this.releaseSlot(index);
            } finally {
               slot.lock.unlock();
            }
         }

         this.scheduler.shutdown();

         for(int index = 0; index < connections.size(); ++index) {
            BaseConnection connection = connections.get(index);
            connection.isReady();
         }

         connections.clear();
         this.slots = null;
         return true;
      }
   }

   @Override
   public boolean openWithLimits(int inSlots, int outSlots, int ioSlots, int inLimit, int outLimit) {
      if (this.running) {
         return false;
      } else {
         // Needs at least one io slot and a nonzero in or out limit. The layout keeps inSlots and
         // outSlots, but tryOpen gets the limits, and a zero limit falls back to its slot count.
         // Example: inSlots 4, inLimit 0, outSlots 2, outLimit 6 opens with 4 and 6.
         Assertions.assertTrue(inSlots >= 0 && outSlots >= 0 && ioSlots >= 0 && inLimit >= 0 && outLimit >= 0);
         if (ioSlots == 0) {
            return false;
         } else if (inLimit + outLimit == 0) {
            return false;
         } else {
            this.inCount = inSlots;
            this.outCount = outSlots;
            int openIn = inLimit != 0 ? inLimit : inSlots;
            int openOut = outLimit != 0 ? outLimit : outSlots;
            this.ioCount = ioSlots;
            this.running = true;
            if (this.tryOpen(openIn, openOut, true)) {
               this.pool.start();
               return true;
            } else {
               this.running = false;
               return false;
            }
         }
      }
   }

   @Override
   public Scheduler getScheduler() {
      return this.pool;
   }

   boolean sendWithTimeout(Connection connection, SocketAddress address, int timeout, long delay) {
      // A delay of zero or less sends at once. Otherwise the key's low word is EVENT_ERROR, so
      // when the timer fires onTimerEvent calls connectWithTimeout with the address and with the
      // timeout carried in extra.
      if (delay <= 0L) {
         return this.sendImmediate(connection, address, timeout);
      } else {
         long key = (long)connection.getId() << 32 | 0x80000004L;
         return this.pool.schedule(key, delay, connection, address, (long)timeout, false);
      }
   }

   protected int selectSlot(int mode) {
      // Picks the least loaded slot in a preferred range and falls back when that range is empty:
      // mode 0 tries out, in, then io; mode 1 tries in, out, then io; mode 2 tries io, out, then
      // in. Any other mode, or a layout with all counts at 0, fails the assertion and returns 0.
      // Example: inCount 2, outCount 3 and mode 0 search indexes 2 to 4.
      if (mode == 0) {
         if (this.outCount != 0) {
            return this.leastLoadedSlot(this.inCount, this.outCount + this.inCount);
         } else if (this.inCount != 0) {
            return this.leastLoadedSlot(0, this.inCount);
         } else if (this.ioCount != 0) {
            // Reached only when inCount and outCount are both 0, so the io range starts at index
            // 0.
            return this.leastLoadedSlot(0, this.ioCount);
         } else {
            Assertions.assertFalse(true);
            return 0;
         }
      } else if (mode == 1) {
         if (this.inCount != 0) {
            return this.leastLoadedSlot(0, this.inCount);
         } else if (this.outCount != 0) {
            // Reached only when inCount is 0, so the out range starts at index 0.
            return this.leastLoadedSlot(0, this.outCount);
         } else if (this.ioCount != 0) {
            return this.leastLoadedSlot(0, this.ioCount);
         } else {
            Assertions.assertFalse(true);
            return 0;
         }
      } else if (mode == 2) {
         if (this.ioCount != 0) {
            // io slots follow the in and out ranges and run to the end of the array.
            return this.leastLoadedSlot(this.inCount + this.outCount, this.slots.length);
         } else if (this.outCount != 0) {
            return this.leastLoadedSlot(this.inCount, this.outCount + this.inCount);
         } else if (this.inCount != 0) {
            return this.leastLoadedSlot(0, this.inCount);
         } else {
            Assertions.assertFalse(true);
            return 0;
         }
      } else {
         Assertions.assertFalse(true);
         return 0;
      }
   }

   boolean scheduleAck(Connection connection, int id) {
      Assertions.assertTrue(id >= 0 && id <= Integer.MAX_VALUE);
      // Only cancels the timer keyed by this connection and id, and always returns true.
      long key = (long)id | (long)connection.getId() << 32;
      this.pool.cancel(key);
      return true;
   }

   boolean cancelSend(Connection connection) {
      // Cancels the write-idle check armed by cancelRequest, which builds the same key with
      // EVENT_SEND_COMPLETE in the low word.
      long key = (long)connection.getId() << 32 | 0x80000000L;
      this.pool.cancel(key);
      return true;
   }

   @Override
   public boolean cancelById(int id) {
      Assertions.assertTrue(id >= 0 && id <= Integer.MAX_VALUE);
      // Builds the same key as enqueue, so this cancels a service-wide timer set there.
      long key = (long)id | 0L;
      return this.pool.cancel(key);
   }

   boolean scheduleTimeout(Connection connection) {
      // Cancels the read-idle check armed by scheduleResend, which uses the same
      // EVENT_RECEIVE_COMPLETE key.
      long key = (long)connection.getId() << 32 | 0x80000001L;
      this.pool.cancel(key);
      return true;
   }

   @Override
   public boolean enqueue(int id, int delay, Object payload, boolean flag) {
      // Schedules a service-wide event: the high word is 0, so onTimerEvent passes id and payload
      // to listener.onEvent. A negative id would sign-extend into the high word, and the assertion
      // rules that out.
      Assertions.assertTrue(id >= 0 && id <= Integer.MAX_VALUE);
      long key = (long)id | 0L;
      return this.pool.schedule(key, delay, payload, null, 0L, !flag);
   }

   @Override
   public boolean openClient(boolean withIo) {
      // Opens one in slot, no out slots and, if asked, one io slot.
      return this.open(1, 0, withIo);
   }

   boolean sendData(Connection connection, byte[] data, int offset, int length, long delay) {
      // With a positive delay the bytes are copied, so the caller may reuse its buffer, and the
      // copy is scheduled under the next delayed-send id. extra is 0, so onTimerEvent replays the
      // whole copy through sendNow.
      if (delay <= 0L) {
         return this.sendNow(connection, data, offset, length);
      } else {
         int dataId;
         synchronized(ChannelManager.class) {
            dataId = dataIdCounter;
            int next = dataIdCounter + 1;
            // Example: after EVENT_DATA_MAX has been handed out, next falls outside the range and
            // the counter restarts at EVENT_DATA_BASE.
            if (next >= EVENT_DATA_MIN && next <= EVENT_DATA_MAX) {
               dataIdCounter = next;
            } else {
               dataIdCounter = EVENT_DATA_BASE;
            }
         }

         byte[] copy = new byte[length];
         System.arraycopy(data, offset, copy, 0, length);
         long key = (long)connection.getId() << 32 | (long)dataId;
         return this.pool.schedule(key, delay, connection, copy, 0L, false);
      }
   }

   boolean sendDataWithFlags(Connection connection, int channel, byte[] data, int offset, int length, long delay, boolean flag) {
      // Follows the same delayed path as sendData, but extra also carries the channel in its low
      // word. Example: channel 7 with flag true gives extra 4294967303, which the replay turns
      // back into sendChunk on channel 7 with flag true.
      if (delay <= 0L) {
         return this.sendChunk(connection, channel, data, offset, length, flag);
      } else {
         int dataId;
         synchronized(ChannelManager.class) {
            dataId = dataIdCounter;
            int next = dataIdCounter + 1;
            if (next >= EVENT_DATA_MIN && next <= EVENT_DATA_MAX) {
               dataIdCounter = next;
            } else {
               dataIdCounter = EVENT_DATA_BASE;
            }
         }

         byte[] copy = new byte[length];
         System.arraycopy(data, offset, copy, 0, length);
         long key = (long)connection.getId() << 32 | (long)dataId | 0L;
         // high word tells onTimerEvent which send to replay: 1 = flag set, 2 = flag clear
         int mode = flag ? 1 : 2;
         return this.pool.schedule(key, delay, connection, copy, (long)mode << 32 | (long)channel, false);
      }
   }

   boolean scheduleEvent(Connection connection, int id, int delay, Object payload, boolean flag) {
      // Per-connection user event. If the connection is still in its slot when the timer fires,
      // onTimerEvent calls onMessage on the listener and on the connection's handler with id and
      // payload.
      Assertions.assertTrue(id >= 0 && id <= Integer.MAX_VALUE);
      long key = (long)connection.getId() << 32 | (long)id;
      return this.pool.schedule(key, delay, connection, payload, 0L, !flag);
   }

   boolean cancelRequest(Connection connection, int interval) {
      // Arms the periodic write-idle check: interval is both the first delay and the threshold
      // passed in extra, and onTimerEvent re-arms the check each time it fires.
      long key = (long)connection.getId() << 32 | 0x80000000L;
      return this.pool.schedule(key, (long)interval, connection, null, (long)interval, false);
   }

   @Override
   public boolean isActive() {
      return this.running;
   }

   boolean scheduleResend(Connection connection, int interval) {
      // Arms the periodic read-idle check with interval as both delay and threshold; each expiry
      // with no read in that time calls onClose.
      long key = (long)connection.getId() << 32 | 0x80000001L;
      return this.pool.schedule(key, (long)interval, connection, null, (long)interval, false);
   }

   public boolean openServer(int ioSlots) {
      if (this.running) {
         return false;
      } else if (ioSlots <= 0) {
         return false;
      } else {
         // Server layout uses only io slots: tryOpen gets zero in and out slots and withIo false,
         // while ioCount keeps the given size.
         this.inCount = 0;
         this.outCount = 0;
         this.ioCount = ioSlots;
         this.running = true;
         if (this.tryOpen(0, 0, false)) {
            this.pool.start();
            return true;
         } else {
            this.running = false;
            return false;
         }
      }
   }

   abstract boolean handleRequest(Connection connection);

   abstract void releaseSlot(int index);

   abstract boolean sendImmediate(Connection connection, SocketAddress address, int timeout);

   abstract boolean sendTo(Connection connection, SocketAddress address);

   abstract boolean scheduleSend(Connection connection, int delay);

   abstract boolean sendNow(Connection connection, byte[] data, int offset, int length);

   abstract boolean sendChunk(Connection connection, int channel, byte[] data, int offset, int length, boolean flag);

   abstract int sendDatagram(Connection connection, SocketAddress address, byte[] data, int offset, int length);

   abstract boolean tryOpen(int inSlots, int outSlots, boolean withIo);

   abstract void drainPending();

   /**
    * Called by Dispatcher.execute for every worker task.
    */
   abstract int runTask(Thread thread, int type, Object payload, long extra);

   @Override
   public Connection getPacket(int id) {
      // the top byte of an id is its slot index
      int slotIndex = id >>> 24;
      this.slots[slotIndex].lock.lock();

      Connection result;
      try {
         result = this.slots[slotIndex].entries.get(id);
      } finally {
         this.slots[slotIndex].lock.unlock();
      }

      return result;
   }

   // key: connection id in the high word (0 for service-wide events), event code in the low word
   void onTimerEvent(long key, Object target, Object payload, long extra) {
      // Example: key 0x0000000500000007 gives owner 5 and code 7, as scheduleEvent would build for
      // connection 5 and id 7.
      int code = (int)(key & 4294967295L);
      int owner = (int)(key >>> 32);
      // Owner 0 marks a service-wide event from enqueue; any other owner means target is the
      // connection.
      if (owner != 0) {
         boolean notify = false;
         BaseConnection connection = (BaseConnection)target;
         Slot slot = this.slots[connection.getType()];
         slot.lock.lock();

         try {
            // Timers for connections no longer in the slot are dropped here, so connections
            // removed by close get no late callbacks.
            if (slot.entries.containsKey(connection.getId())) {
               if (code == EVENT_SEND_COMPLETE) {
                  int delay = 0;
                  long now = System.currentTimeMillis();
                  // Example: with extra 1000 and the last write 400 ms ago, nothing is reported
                  // and the check re-arms in 600 ms; with the last write 1200 ms ago it reports,
                  // resets lastWriteTime and re-arms in 1000 ms.
                  long elapsed = (long)((int)(now - connection.lastWriteTime));
                  if (elapsed >= extra) {
                     notify = true;
                     connection.lastWriteTime = now;
                     delay = (int)extra;
                  } else {
                     notify = false;
                     delay = (int)(extra - elapsed);
                  }

                  // The check re-arms itself, so it repeats until it is cancelled or the
                  // connection leaves the slot.
                  this.pool.schedule(key, (long)delay, target, null, extra, false);
               } else if (code == EVENT_RECEIVE_COMPLETE) {
                  int delay = 0;
                  long now = System.currentTimeMillis();
                  long elapsed = (long)((int)(now - connection.lastReadTime));
                  if (elapsed >= extra) {
                     notify = true;
                     connection.lastReadTime = now;
                     delay = (int)extra;
                  } else {
                     notify = false;
                     delay = (int)(extra - elapsed);
                  }

                  this.pool.schedule(key, (long)delay, target, null, extra, false);
               } else if (code == EVENT_ERROR) {
                  notify = true;
               } else if (code == EVENT_CLOSE_REQUEST) {
                  // errorCode 1 moves to 4 and isReady runs while the slot lock is held; any other
                  // state is left alone.
                  if (connection.errorCode == 1) {
                     connection.errorCode = 4;
                     connection.isReady();
                  }
               } else if (code == EVENT_TIMEOUT) {
                  // errorCode 2 moves to 4 in the same way.
                  if (connection.errorCode == 2) {
                     connection.errorCode = 4;
                     connection.isReady();
                  }
               } else if (code < EVENT_DATA_MIN || code > EVENT_DATA_MAX) {
                  if (code <= Integer.MAX_VALUE) {
                     notify = true;
                  }
               } else {
                  notify = true;
               }
            }
         } finally {
            slot.lock.unlock();
         }

         // Callbacks run after the slot lock is released, the service listener first and then the
         // connection's handler.
         if (notify) {
            if (code == EVENT_SEND_COMPLETE) {
               if (this.listener != null) {
                  this.listener.onError(CallbackResult.SUCCESS, connection);
               }

               if (connection.handler != null) {
                  connection.handler.onError(CallbackResult.SUCCESS, connection);
               }
            } else if (code == EVENT_RECEIVE_COMPLETE) {
               if (this.listener != null) {
                  this.listener.onClose(CallbackResult.SUCCESS, connection);
               }

               if (connection.handler != null) {
                  connection.handler.onResult(CallbackResult.SUCCESS, connection);
               }
            } else if (code == EVENT_ERROR) {
               connection.connectWithTimeout((SocketAddress)payload, (int)extra);
            } else if (code == EVENT_TIMEOUT) {
               if (this.listener != null) {
                  this.listener.onTimeout(CallbackResult.TIMEOUT, connection);
               }

               if (connection.handler != null) {
                  connection.handler.onNotice(CallbackResult.TIMEOUT, connection);
               }
            } else if (code >= EVENT_DATA_MIN && code <= EVENT_DATA_MAX) {
               byte[] data = (byte[])payload;
               // Mode 0 comes from sendData and modes 1 and 2 from sendDataWithFlags; for the
               // latter the channel is the low word of extra.
               long mode = extra >>> 32;
               if (mode == 0L) {
                  this.sendNow(connection, data, 0, data.length);
               } else if (mode == 1L) {
                  this.sendChunk(connection, (int)(extra & 4294967295L), data, 0, data.length, true);
               } else if (mode == 2L) {
                  this.sendChunk(connection, (int)(extra & 4294967295L), data, 0, data.length, false);
               }
            } else if (code <= Integer.MAX_VALUE) {
               if (this.listener != null) {
                  this.listener.onMessage(connection, code, payload);
               }

               if (connection.handler != null) {
                  connection.handler.onEvent(connection, code, payload);
               }
            }
         }
      } else {
         // For service-wide events target is the payload given to enqueue.
         if (this.listener != null) {
            this.listener.onEvent(code, target);
         }
      }

   }

   @Override
   public boolean openDefault() {
      return this.openClient(false);
   }

   @Override
   public boolean setListener(EventListener listener) {
      this.listener = listener;
      return true;
   }

   /**
    * Passes each Scheduler timer callback to onTimerEvent with its arguments unchanged.
    */
   private class CallbackAdapter implements MessageListener {
      private CallbackAdapter() {
      }

      @Override
      public void onMessage(long key, Object target, Object payload, long extra) {
         ChannelManager.this.onTimerEvent(key, target, payload, extra);
      }
   }

   /**
    * Worker pool whose tasks run through runTask; needsInterrupt exempts only ACTION_POLL tasks.
    */
   class Dispatcher extends WorkerPool {
      @Override
      protected int execute(Thread thread, int type, Object payload, long extra) {
         return ChannelManager.this.runTask(thread, type, payload, extra);
      }

      @Override
      protected boolean needsInterrupt(int type) {
         return type != ACTION_POLL;
      }
   }

   /**
    * entries maps connection ids to connections, and the shown code touches it only while lock is
    * held; close sets closed before calling releaseSlot.
    */
   class Slot {
      final HashMap<Integer, BaseConnection> entries;
      final ReentrantLock lock;
      boolean closed;
      boolean draining;

      Slot() {
         this.entries = new HashMap<>();
         this.lock = new ReentrantLock();
         this.closed = false;
         this.draining = false;
      }
   }
}
