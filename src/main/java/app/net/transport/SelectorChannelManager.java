/*
 * Runs non-blocking TCP, UDP and listening sockets over a set of selector slots, each with its own
 * selector thread started in initialize. Other threads never touch selection keys directly. They
 * change channel state under the slot lock, queue a Command and wake the selector. The selector
 * thread then applies registrations and interest changes in processCommands before dispatching
 * ready keys to finishConnect, writeChannel, readChannel or acceptConnection. Every path checks
 * that the channel id is still in the slot's entries and that errorCode holds the value it
 * expects, so removing an entry on close stops all later work on that channel; TCP connects run on
 * their own ConnectWorker threads, and close notifications go through an event queue drained by
 * one callback thread.
 */
package app.net.transport;

import app.logging.Assertions;
import app.logging.EventQueue;
import app.logging.LogEvent;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SelectorChannelManager  extends ChainedService {

    /**
     * Hands out a new manager through the private constructor, so code outside this class gets
     * instances only through this holder.
     */
    public static ServiceHolder FACTORY  = new ServiceHolder() {
        @Override
        public RudpServiceApi getService() {
            return new SelectorChannelManager();
        }
    };

    /**
     * Item posted to the event queue and run by runCallbacks; KIND_NOTIFY delivers onClose, and
     * KIND_COMPLETE delivers onSendComplete and onWritable, each with the stored status.
     */
    private class Callback
    {
        static final int KIND_NOTIFY = 1;
        static final int KIND_COMPLETE = 2;

        int kind;
        Connection channel;
        CallbackResult status;
    }

    /**
     * Request for the selector thread of one slot; processCommands reads code and applies it to
     * channel on that thread.
     */
    private class Command
    {
        static final int REGISTER_CONNECT = 0;
        static final int ENABLE_WRITE = 1;
        static final int ENABLE_READ = 2;
        static final int DISABLE_READ = 3;
        static final int CLOSE = 4;
        static final int REGISTER_ACCEPT = 5;
        static final int DRAIN_READ = 6;

        NioChannel channel;
        int code;
    }

    /**
     * Arguments for one ConnectWorker; delay is the timeout passed to pool.schedule once the
     * connect has been started.
     */
    class ConnectRequest
    {
        Connection channel;
        SocketAddress address;
        int delay;
    }

    /**
     * Thread that runs a single connect request; it lists itself in activeWorkers while running so
     * drainPending can interrupt it.
     */
    class ConnectWorker extends Thread
    {
        ConnectRequest request = null;

        @Override
        public void run() {

            activeWorkers.add(this);

            runConnect(request);

            activeWorkers.remove(this);
        }
    }

    /**
     * One selector per slot, with the commands queued for its selector thread.
     */
    private class SelectorSlot extends Slot {
        Queue<Command> commands = new ConcurrentLinkedQueue<>();
        Selector selector = null;
    }

    /**
     * Connect threads currently running; the copy-on-write list lets drainPending iterate while
     * workers add and remove themselves concurrently.
     */
    protected final CopyOnWriteArrayList<ConnectWorker> activeWorkers = new CopyOnWriteArrayList<>();

    private SelectorChannelManager() {
    }

    /**
     * Selector loop for the slot whose index is arg; returns -1 for an index outside slots,
     * otherwise runs until the scheduler stops the worker, select throws, or the slot is closed.
     */
    private int runSelectLoop(Thread worker, int itc, Object itv, long arg) {
        if (arg < 0 || arg >= slots.length) {
            return -1;
        }

        int slotIndex = (int) arg;

        SelectorSlot slot = (SelectorSlot) slots[slotIndex];

        while (!scheduler.isRunning(worker)) {
            int selectCount = 0;
            try {
                // Blocks until a key is ready or another thread calls wakeup; a plain wakeup
                // returns 0.
                selectCount = slot.selector.select();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }

            // Runs on every wake, even with no ready keys, because wakeup is how other threads get
            // their queued commands applied on this thread.
            processCommands(slotIndex);

            // On a closed slot the selector is closed and the loop ends; if close throws, the loop
            // goes on and tries again on the next wake.
            if (slot.closed) {
                try {
                    slot.selector.close();
                    break;
                } catch (IOException e) {
                }
            }

            if (selectCount == 0) {
                continue;
            }

            Iterator<SelectionKey> keyIt = slot.selector.selectedKeys().iterator();
            while (keyIt.hasNext()) {
                SelectionKey key = keyIt.next();

                // Only one operation is handled per key per pass, checked in the order connect,
                // write, read, accept; a key ready for both write and read gets its read on a
                // later select.
                if (key.isValid()) {
                    if (key.isConnectable()) {
                        finishConnect(key);
                    } else if (key.isWritable()) {
                        writeChannel(key);
                    } else if (key.isReadable()) {
                        readChannel(key);
                    } else if (key.isAcceptable()) {
                        acceptConnection(key);
                    }
                }

                // The selector does not remove handled keys from its selected set itself, so each
                // one is removed here before the next select.
                keyIt.remove();
            }
        }

        return 0;
    }

    /**
     * Callback worker: takes events from sockets[0] until take fails or the manager is no longer
     * active; only type 2 events, which closeChannel posts with a Callback payload, are handled.
     */
    private int runCallbacks(Thread worker, int itc, Object itv, long iterations) {
        LogEvent event = new LogEvent();
        Callback cb;

        while (sockets[0].take(event) && isActive()) {
            if (event.type == 2) {
                cb = (Callback) event.payload;
                // Completion callbacks for a channel that no longer reports active are dropped.
                if (cb.kind != Callback.KIND_NOTIFY && !cb.channel.isActive()) {
                    continue;
                }

                // The manager-wide listener is called first and the channel's own handler second,
                // the same order used by the direct callbacks elsewhere in this class.
                if (cb.kind == Callback.KIND_NOTIFY) {
                    if (listener != null) {
                        listener.onClose(cb.status, cb.channel);
                    }

                    if (cb.channel.getHandler() != null) {
                        cb.channel.getHandler().onResult(cb.status, cb.channel);
                    }
                } else if (cb.kind == Callback.KIND_COMPLETE) {
                    if (listener != null) {
                        listener.onAbort(cb.status, cb.channel);
                    }

                    if (cb.channel.getHandler() != null) {
                        cb.channel.getHandler().onSendComplete(cb.status, cb.channel);

                        cb.channel.getHandler().onComplete(cb.status, cb.channel, true);
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Executed by a ConnectWorker thread, one worker for each connect request.
     */
    private void runConnect(ConnectRequest req)
    {
        // The channel's type is used as its slot index, here and in every other per-channel
        // method.
        NioChannel chn = (NioChannel)req.channel;
        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        boolean connect = false;

        slot.lock.lock();

        try {
            // A channel already removed by closeChannel gets no callback at all.
            if (!slot.entries.containsKey(chn.getId())) {
                return;
            }

            // Only a channel that is open, not connected and at errorCode -1 may start. Setting 1
            // under the lock makes a second concurrent request for the same channel fall through
            // to the FAIL callback.
            if (chn.isOpen2() && !chn.isConnected() && chn.errorCode == -1) {
                chn.errorCode = 1;
                connect = true;
            }
        } finally {
            slot.lock.unlock();
        }

        if (connect) {
            connect = false;

            // The open runs outside the slot lock, so other users of the slot are not held while
            // it runs.
            if (chn.openWithTimeout(req.address,0)) {
                slot.lock.lock();

                try {
                    // Re-checked because the channel may have been closed while the lock was
                    // released.
                    if (!slot.entries.containsKey(chn.getId())) {
                        return;
                    }

                    // errorCode still at 1 means nothing changed the channel meanwhile; moving it
                    // to 2 is the state processCommands and finishConnect wait for.
                    if (chn.errorCode == 1) {
                        chn.errorCode = 2;

                        Command cmd = new Command();
                        cmd.channel = chn;
                        cmd.code = Command.REGISTER_CONNECT;

                        slot.commands.add(cmd);

                        long timerId = 0x80000003L | (long) chn.getId() << 32;

                        // schedule the connect timeout for the channel
                        pool.schedule(timerId,req.delay,chn,null,0,false);

                        // notify slot's selector to update key.op
                        slot.selector.wakeup();

                        connect = true;
                    }
                } finally {
                    slot.lock.unlock();
                }
            }
        }

        // Reached when the channel was not eligible, the open failed, or errorCode left 1 while
        // unlocked; errorCode 4 is reported as TIMEOUT, any other value as FAIL.
        if (!connect) {
            if (listener != null) {
                listener.onOpen(chn.errorCode != 4 ? CallbackResult.FAIL: CallbackResult.TIMEOUT,chn);
            }

            if (chn.handler != null) {
                chn.handler.onStatus(chn.errorCode != 4 ? CallbackResult.FAIL: CallbackResult.TIMEOUT,chn);
            }
        }
    }

    /**
     * Accepts one pending connection on a listening key. The new NioTcpChannel goes into the slot
     * selectSlot gives for tag 0 when the server reuses addresses and tag 1 otherwise. It starts
     * at errorCode 3 so reads and writes are allowed at once, and it is handed to
     * listener.onAccept outside the lock. Without a listener the socket is closed, and I/O errors
     * are printed and dropped.
     */
    private void acceptConnection(SelectionKey key)
    {
        ServerSocketChannel channel  = (ServerSocketChannel) key.channel();
        ServerChannel server = (ServerChannel)key.attachment();

        try {
            SocketChannel accepted = channel.accept();

            if (listener != null) {
                int slotIndex = selectSlot(server.isReuseAddress() ? 0 : 1);

                int id = makePacketId(slotIndex);

                SelectorSlot slot = (SelectorSlot) slots[slotIndex];

                BaseConnection chn;

                slot.lock.lock();

                try {
                    // Nothing is registered with a selector here; reading starts when scheduleSend
                    // asks for bytes and queues ENABLE_READ.
                    chn = new NioTcpChannel(this,id,accepted);

                    chn.errorCode = 3;

                    chn.active = true;

                    slot.entries.put(chn.getId(), chn);
                } finally {
                    slot.lock.unlock();
                }

                listener.onMigrate(CallbackResult.SUCCESS, server, chn);
            } else {
                accepted.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void finishConnect(SelectionKey key) {
        SocketChannel channel  = (SocketChannel) key.channel();
        BaseConnection chn = (NioChannel)key.attachment();

        Assertions.assertTrue(chn instanceof NioChannel);

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        boolean finished = false;

        // finishConnect is called only while a connect is pending; an exception leaves finished
        // false, so the attempt is treated as failed.
        if (channel.isConnectionPending()) {
            try {
                finished = channel.finishConnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean completed = false;

        CallbackResult status = CallbackResult.FAIL;

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId()))
            {
                return;
            }

            // Success moves errorCode 2 to 3, the value all read and write paths require; failure
            // moves it back to -1, the value runConnect needs to start again.
            if (chn.errorCode == 2) {
                chn.errorCode = finished ? 3 : -1;
                completed = true;
                chn.lastWriteTime = chn.lastReadTime = System.currentTimeMillis();

                if (finished) {
                    status = CallbackResult.SUCCESS;
                }
            } else if (chn.errorCode == 4) {
                chn.errorCode = -1;
                completed = true;
                status = CallbackResult.TIMEOUT;
            }
        } finally {
            slot.lock.unlock();
        }

        if (completed) {
            if (listener != null) {
                listener.onOpen(status,chn);
            }

            if (chn.handler != null) {
                chn.handler.onStatus(status,chn);
            }
        }

        // A failed connect cancels the key; a finished one only drops OP_CONNECT, keeping any read
        // or write interest already added.
        if (key.isValid()) {
            if (!finished) {
                key.cancel();
            } else {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
            }
        }
    }

    /**
     * Delivers received bytes. A connected channel loops, reading what is available; once
     * readBuffer holds at least pendingCount bytes, the whole readArray and its filled length go
     * to onReceive. The larger of the listener's and handler's return values is the number of
     * bytes consumed, and these are discarded at the top of the next pass. The loop ends when
     * pendingCount is 0, a read returns 0 short of pendingCount, or the peer closes; an
     * unconnected channel does one receiveFrom and hands the datagram and sender to onReceiveFrom.
     */
    private void readChannel(SelectionKey key){

        NioChannel chn = (NioChannel) key.attachment();

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        byte[] arr;
        int len;

        if (chn.isConnected()) {
            int acc = 0;

            arr = null;

            len = 0;

            boolean fail = false;

            while (true) {
                boolean complete = false;

                slot.lock.lock();

                try {
                    // Checked on every pass because the callbacks below run without the lock and
                    // may close the channel.
                    if (!slot.entries.containsKey(chn.getId()) || chn.errorCode != 3) {
                        return;
                    }

                    // registered is set true only when a full block has been handed out;
                    // scheduleSend queues DRAIN_READ only while it is false.
                    chn.registered = false;

                    if (acc > 0) {
                        // drop the bytes consumed by the handler and move the unread rest to the front
                        chn.readBuffer.flip();

                        // Example: with 10 bytes buffered and 4 consumed, flip sets limit 10,
                        // position moves to 4, and compact leaves the 6 unread bytes at index 0
                        // with position 6.
                        chn.readBuffer.position(acc);

                        chn.readBuffer.compact();

                        acc = 0;
                    }

                    // pendingCount 0 means no reader wants bytes, so nothing more is read.
                    if (chn.pendingCount == 0) {
                        break;
                    }

                    int n = chn.read(chn.readBuffer);

                    // A negative count means end of stream: the buffer is emptied, the key
                    // cancelled, and onClose(FAIL) follows outside the lock.
                    if (n < 0) {
                        chn.readBuffer.clear();

                        chn.errorCode = -1;

                        key.cancel();

                        fail = true;
                    } else {
                        if (n != 0) {
                            chn.lastWriteTime = System.currentTimeMillis();
                        }

                        len = chn.readBuffer.position();

                        // arr is the buffer's backing array and len its filled length; the
                        // callbacks below read them after the lock is dropped.
                        if (len >= chn.pendingCount) {
                            chn.registered = true;

                            arr = chn.readArray;

                            complete = true;
                        } else {
                            // Example: pendingCount 100, capacity 64, 40 bytes held: a 100-byte
                            // array receives the 40 bytes, and the new buffer has position 40 and
                            // limit 100.
                            if (chn.readBuffer.capacity() < chn.pendingCount) {
                                // grow the read buffer so it can hold pendingCount bytes
                                byte[] tmp = new byte[chn.pendingCount];

                                System.arraycopy(chn.readArray,0,tmp,0,len);

                                chn.readBuffer = ByteBuffer.wrap(tmp,len,chn.pendingCount-len);

                                chn.readArray = tmp;
                            }

                            // A zero-byte read short of pendingCount ends the loop; the selector
                            // reports the key again when more data arrives.
                            if (n == 0) {
                                break;
                            }
                        }
                    }
                } finally {
                    slot.lock.unlock();
                }

                if (fail) {
                    if (listener != null) {
                        listener.onClose(CallbackResult.FAIL,chn);
                    }

                    if (chn.handler != null) {
                        chn.handler.onResult(CallbackResult.FAIL,chn);
                    }

                    break;
                }

                if (complete) {
                    if (listener != null) {
                        acc = listener.onSend(CallbackResult.SUCCESS, chn, arr, len);
                    } else {
                        acc = 0;
                    }

                    if (chn.handler != null) {
                        // The larger of the two consumed counts wins; with 0 nothing is discarded,
                        // and the next pass reads on top of the same bytes.
                        acc = Math.max(chn.handler.onReceive(CallbackResult.SUCCESS, chn, arr, len),acc);
                    }

                    if (acc != 0) {
                        chn.bytesSent++;
                    }
                }
            }
        } else {
            SocketAddress remoteAddress = null;

            boolean fail = false;

            arr = null;

            len = 0;

            slot.lock.lock();

            try {
                if (!slot.entries.containsKey(chn.getId()) || chn.errorCode != 3) {
                    return;
                }

                chn.registered = false;

                if (chn.pendingCount == 0) {
                    return;
                }

                try {

                    // A null address means no datagram was waiting; registered then stays false
                    // and nothing is delivered.
                    remoteAddress = chn.receiveFrom(chn.readBuffer);

                    if (remoteAddress == null || chn.readBuffer.position() <= 0) {
                        return;
                    }

                    chn.lastWriteTime = System.currentTimeMillis();

                    len = chn.readBuffer.position();

                    arr = chn.readArray;

                    chn.registered = true;

                    // clear only resets position and limit; the datagram bytes stay in readArray
                    // for the callbacks below.
                    chn.readBuffer.clear();

                } catch (IOException e) {
                    chn.readBuffer.clear();
                    chn.errorCode = -1;
                    key.cancel();

                    fail = true;
                }
            } finally {
                slot.lock.unlock();
            }

            if (fail) {
                if (listener != null) {
                    listener.onClose(CallbackResult.FAIL,chn);
                }

                if (chn.handler != null) {
                    chn.handler.onResult(CallbackResult.FAIL,chn);
                }

                return;
            }

            chn.bytesSent++;

            if (listener != null) {
                listener.onReceiveFrom(CallbackResult.SUCCESS,chn,arr,len,remoteAddress);
            }

            if (chn.handler != null) {
                chn.handler.onReceiveFrom(CallbackResult.SUCCESS,chn,arr,len,remoteAddress);
            }
        }
    }

    /**
     * Writes at most one buffer per writable event: emptyBuffer holds the array being written, and
     * when it is used up the next array comes from sendQueue. Listener callbacks run without the
     * lock. A second locked pass then removes OP_WRITE only if nothing is still pending, since
     * sendNow may have queued more during the callbacks.
     */
    private void writeChannel(SelectionKey key){
        NioChannel chn = (NioChannel) key.attachment();

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        boolean complete = false;
        boolean fail = false;

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return;
            } else if (chn.errorCode != 3) {
                return;
            }

            // Having nothing pending at all still counts as a completed send.
            if (!chn.emptyBuffer.hasRemaining() && chn.sendQueue.isEmpty()) {
                complete = true;
                fail = false;
            } else {
                if (!chn.emptyBuffer.hasRemaining()) {
                    chn.emptyBuffer = ByteBuffer.wrap(chn.sendQueue.remove());
                }

                int n = chn.write(chn.emptyBuffer);

                if (n < 0) {
                    chn.emptyBuffer.clear();
                    chn.errorCode = -1;
                    key.cancel();
                    fail = true;
                } else {
                    if (n != 0) {
                        chn.lastReadTime = System.currentTimeMillis();
                    } else if (chn instanceof NioUdpChannel) {
                        chn.emptyBuffer.position(chn.emptyBuffer.limit());
                    }

                    // lastActivity counts fully written buffers; complete is set only once the
                    // queue is empty too.
                    if (!chn.emptyBuffer.hasRemaining()) {
                        chn.lastActivity++;

                        if (chn.sendQueue.isEmpty()) {
                            complete = true;
                        }
                    }
                }
            }
        } finally {
            slot.lock.unlock();
        }

        if (fail) {
            if (listener != null) {
                listener.onClose(CallbackResult.FAIL,chn);
            }

            if (chn.handler != null) {
                chn.handler.onResult(CallbackResult.FAIL,chn);
            }
        } else if (complete) {
            if (listener != null) {
                listener.onAbort(CallbackResult.SUCCESS,chn);
            }

            if (chn.handler != null) {
                chn.handler.onSendComplete(CallbackResult.SUCCESS,chn);

                chn.handler.onComplete(CallbackResult.SUCCESS,chn,false);
            }
        }

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId()))
            {
                return;
            }

            if (chn.errorCode != 3) {
                return;
            }

            // Clearing OP_WRITE only when both emptyBuffer and sendQueue are empty stops a
            // writable socket from waking the selector with nothing to send.
            if (!chn.emptyBuffer.hasRemaining() && chn.sendQueue.isEmpty()) {
                if (key.isValid()) {
                    key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                }
            }
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * Drains every queued command for one slot on its selector thread, in queue order.
     */
    private void processCommands(int slot) {
        SelectorSlot entry = (SelectorSlot) slots[slot];

        while (true) {
            Command cmd = entry.commands.poll();

            if (cmd == null) {
                break;
            }

            // CLOSE is handled before the entries check because closeChannel removes the entry
            // before queueing this command.
            if (cmd.code == Command.CLOSE) {
                cmd.channel.isReady();
                if (cmd.channel.selectionKey != null && cmd.channel.selectionKey.isValid()) {
                    cmd.channel.selectionKey.cancel();
                }
                continue;
            }

            // DRAIN_READ runs readChannel here, outside the slot lock, since readChannel takes
            // that lock itself and calls listeners with it released.
            if (cmd.code == Command.DRAIN_READ) {
                SelectionKey key = cmd.channel.selectionKey;
                if (key.isValid()) {
                    readChannel(key);
                }
                continue;
            }

            entry.lock.lock();

            try {
                // Any other command for a channel that has since been closed is dropped.
                if (!entry.entries.containsKey(cmd.channel.getId())) {
                    continue;
                }

                // Each command acts only if errorCode still holds the value it was queued for: 2
                // for the connect registration, 3 for the rest.
                if (cmd.code == Command.REGISTER_CONNECT && cmd.channel.errorCode == 2) {
                    cmd.channel.selectionKey = cmd.channel.register(entry.selector, SelectionKey.OP_CONNECT, cmd.channel);
                } else if (cmd.code == Command.ENABLE_WRITE && cmd.channel.errorCode == 3) {
                    if (cmd.channel.selectionKey != null && cmd.channel.selectionKey.isValid()) {
                        cmd.channel.selectionKey.interestOps(cmd.channel.selectionKey.interestOps() | SelectionKey.OP_WRITE);
                    } else if (cmd.channel.selectionKey == null) {
                        cmd.channel.selectionKey = cmd.channel.register(entry.selector, SelectionKey.OP_WRITE, cmd.channel);
                    }
                } else if (cmd.code == Command.ENABLE_READ && cmd.channel.errorCode == 3) {
                    if (cmd.channel.selectionKey != null && cmd.channel.selectionKey.isValid()) {
                        cmd.channel.selectionKey.interestOps(cmd.channel.selectionKey.interestOps() | SelectionKey.OP_READ);
                    } else if (cmd.channel.selectionKey == null) {
                        cmd.channel.selectionKey = cmd.channel.register(entry.selector, SelectionKey.OP_READ, cmd.channel);
                    }
                } else if (cmd.code == Command.DISABLE_READ && cmd.channel.errorCode == 3) {
                    if (cmd.channel.selectionKey != null && cmd.channel.selectionKey.isValid()) {
                        cmd.channel.selectionKey.interestOps(cmd.channel.selectionKey.interestOps() & ~SelectionKey.OP_READ);
                    }
                } else if (cmd.code == Command.REGISTER_ACCEPT && cmd.channel.errorCode == 3) {
                    cmd.channel.selectionKey = cmd.channel.register(entry.selector, SelectionKey.OP_ACCEPT, cmd.channel);
                }
            } finally {
                entry.lock.unlock();
            }
        }
    }

    /**
     * Disconnects a UDP channel that is still in its slot; returns false for null, non-UDP or
     * closed channels.
     */
    @Override
    boolean handleRequest(Connection connection) {
        if (connection == null) {
            return false;
        }

        if (!(connection instanceof NioUdpChannel)) {
            return false;
        }

        NioChannel chn = (NioChannel) connection;

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return false;
            }

            chn.isOpen();
        } finally {
            slot.lock.unlock();
        }

        return true;
    }

    /**
     * Drops the slot's queued commands and wakes its selector, so runSelectLoop returns from
     * select, finds no commands, and checks the slot's closed flag.
     */
    @Override
    void releaseSlot(int index) {
        SelectorSlot slot = (SelectorSlot) slots[index];

        slot.commands.clear();

        slot.selector.wakeup();
    }

    /**
     * Starts a TCP connect to address on a new ConnectWorker and returns true once the thread
     * starts; success, failure or timeout arrives later through onConnect. Any other channel type
     * trips Assertions.assertFalse and returns false.
     */
    @Override
    boolean sendImmediate(Connection chn, SocketAddress address, int timeoutMillis) {
        if (chn == null) {
            return false;
        }

        if (!(chn instanceof NioTcpChannel)) {
            Assertions.assertFalse(true);

            return false;
        }

        boolean ok = false;

        ConnectRequest req = new ConnectRequest();
        req.delay = timeoutMillis;
        req.channel = chn;
        req.address = address;

        ConnectWorker worker = new ConnectWorker();

        worker.request = req;

        worker.start();

        ok = true;

        return ok;
    }

    /**
     * Connects an unconnected UDP channel to address under the slot lock; if that fails, isReady
     * is called and the channel is removed from its slot, so later calls treat it as closed.
     */
    @Override
    boolean sendTo(Connection chn, SocketAddress address) {
        if (chn == null) {
            return false;
        }

        if (!(chn instanceof NioUdpChannel)) {
            return false;
        }

        NioChannel nioChannel = (NioChannel) chn;

        SelectorSlot slot = (SelectorSlot) slots[nioChannel.getType()];

        boolean ok = false;

        slot.lock.lock();

        try {
            if (slot.entries.containsKey(nioChannel.getId()) && nioChannel.isOpen2() && !nioChannel.isConnected()) {
                if (nioChannel.openWithTimeout(address, 0)) {
                    ok = true;
                } else {
                    nioChannel.isReady();
                    slot.entries.remove(nioChannel.getId());
                }
            }
        } finally {
            slot.lock.unlock();
        }

        return ok;
    }

    /**
     * Sets how many buffered bytes the reader wants before readChannel delivers. Read interest
     * changes only on transitions: 0 to non-zero queues ENABLE_READ, and non-zero to 0 queues
     * DISABLE_READ. If readBuffer already holds the requested bytes and no block is handed out,
     * DRAIN_READ makes the selector thread deliver them without waiting for new data; for example,
     * 30 bytes buffered and length 20 queues it.
     */
    @Override
    boolean scheduleSend(Connection connection, int length) {
        if (connection == null) {
            return false;
        }

        if (!(connection instanceof NioChannel)) {
            return false;
        }

        NioChannel chn = (NioChannel) connection;

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return false;
            } else if (chn.errorCode != 3) {
                return false;
            }

            int old = chn.pendingCount;
            chn.pendingCount = length;

            if (length == 0) {
                if (old > 0) {
                    Command cmd = new Command();
                    cmd.channel = chn;
                    cmd.code = Command.DISABLE_READ;

                    slot.commands.add(cmd);

                    slot.selector.wakeup();
                }
            } else {
                if (old == 0) {
                    Command cmd = new Command();
                    cmd.channel = chn;
                    cmd.code = Command.ENABLE_READ;

                    slot.commands.add(cmd);

                    slot.selector.wakeup();
                }

                if (!chn.registered && chn.readBuffer.position() >= length) {
                    Command cmd = new Command();
                    cmd.channel = chn;
                    cmd.code = Command.DRAIN_READ;

                    slot.commands.add(cmd);

                    slot.selector.wakeup();
                }
            }
        } finally {
            slot.lock.unlock();
        }

        return true;
    }

    /**
     * Sends on a connected channel. A UDP channel writes the datagram at once. A TCP channel
     * copies the bytes, so the caller may reuse its array, and appends them to sendQueue for
     * writeChannel; ENABLE_WRITE is queued when there is no key yet, or when the key is valid and
     * OP_WRITE is not yet set.
     */
    @Override
    boolean sendNow(Connection connection, byte[] bytes, int offset, int length) {
        if (connection == null) {
            return false;
        }

        if (!(connection instanceof NioChannel)) {
            return false;
        }

        NioChannel chn = (NioChannel) connection;

        if (!chn.isOpen2() || !chn.isConnected()) {
            return false;
        }

        CallbackResult status =  CallbackResult.SUCCESS;

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return false;
            } else if (chn.errorCode != 3) {
                return false;
            }

            boolean enableWrite = false;

            if (chn instanceof NioUdpChannel) {
                chn.emptyBuffer = ByteBuffer.wrap(bytes,offset,length);

                chn.write(chn.emptyBuffer);

                chn.lastReadTime = System.currentTimeMillis();

                chn.lastActivity++;
            } else {
                enableWrite = (chn.selectionKey == null || (chn.selectionKey.isValid() && ((chn.selectionKey.interestOps() & SelectionKey.OP_WRITE) == 0)));

                byte[] copy = new byte[length];

                System.arraycopy(bytes,offset,copy,0,length);

                chn.sendQueue.add(copy);
            }

            if (enableWrite) {
                Command cmd = new Command();
                cmd.channel = chn;
                cmd.code = Command.ENABLE_WRITE;

                slot.commands.add(cmd);

                slot.selector.wakeup();
            }
        } finally {
            slot.lock.unlock();
        }

        return true;
    }

    /**
     * Sends one datagram to address on an unconnected UDP channel and returns the count from
     * sendTo. It returns -1 when the channel is null, of the wrong kind, connected, removed or not
     * at errorCode 3; lastActivity counts only sends of the full length.
     */
    @Override
    int sendDatagram(Connection connection, SocketAddress address, byte[] bytes, int offset, int length) {
        if (connection == null) {
            return -1;
        }

        if (!(connection instanceof NioUdpChannel)) {
            return -1;
        }

        NioChannel chn = (NioChannel) connection;

        if (!chn.isOpen2() || chn.isConnected()) {
            return -1;
        }

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return -1;
            } else if (chn.errorCode != 3) {
                return -1;
            }

            chn.emptyBuffer = ByteBuffer.wrap(bytes,offset,length);

            int n = chn.sendTo(chn.emptyBuffer,address);

            if (n == length) {
                chn.lastActivity++;
            }

            return n;
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * After the base drain, interrupts every running connect worker and forgets them.
     */
    @Override
    public void drainPending()
    {
        super.drainPending();

        Iterator<ConnectWorker> it = activeWorkers.iterator();

        while (it.hasNext()) {
            it.next().interrupt();
        }

        activeWorkers.clear();
    }

    /**
     * Entry point for threads the scheduler starts with the codes used in initialize; any other
     * code returns -1.
     */
    @Override
    int runTask(Thread worker, int itc, Object itv, long arg) {

        if (itc == 100) {
            // selector loop of one slot
            return runSelectLoop(worker,itc,itv,arg);
        } else if (itc == 104) {
            // callback worker
            return runCallbacks(worker, itc, itv, arg);
        } else {
            return -1;
        }
    }

    /**
     * Creates an unconnected NioTcpChannel in the slot chosen by tag and records it as active;
     * nothing is registered with the selector until sendImmediate connects it. A constructor
     * failure returns null.
     */
    @Override
    Connection newConnection(int tag) {
        int slotIndex = selectSlot(tag);

        int id = makePacketId(slotIndex);

        SelectorSlot slot = (SelectorSlot) slots[slotIndex];

        BaseConnection chn = null;

        try {
            chn = new NioTcpChannel(this,id);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        slot.lock.lock();

        try {
            slot.entries.put(chn.getId(), chn);

            chn.active = true;

            return chn;
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * Creates a NioUdpChannel in the slot chosen by tag, binding it first when address is non-null;
     * a failed bind returns null before the channel is recorded. The channel starts at errorCode
     * 3, as sendDatagram and sendTo require.
     */
    @Override
    Connection newBoundConnection(SocketAddress address, int tag) {
        int slotIndex = selectSlot(tag);

        int id = makePacketId(slotIndex);

        SelectorSlot slot = (SelectorSlot) slots[slotIndex];

        BaseConnection chn = null;

        try {
            chn = new NioUdpChannel(this,id);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        slot.lock.lock();

        try {
            if (address != null && !((NioUdpChannel) chn).bind2(address)) {
                return null;
            }

            slot.entries.put(chn.getId(), chn);

            chn.active = true;

            chn.errorCode = 3;

            return chn;
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * Creates a listening ServerChannel, records it at errorCode 3, queues REGISTER_ACCEPT and
     * wakes that slot's selector so the registration is applied.
     */
    @Override
    public Connection listenAddress(SocketAddress bindAddress, boolean reuseAddress) {
        int slotIndex = selectSlot(reuseAddress ? 0 : 1);

        int id = makePacketId(slotIndex);

        SelectorSlot slot = (SelectorSlot) slots[slotIndex];

        ServerChannel chn = null;

        try {
            chn = new ServerChannel(this,id,bindAddress, reuseAddress);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        slot.lock.lock();

        try {
            slot.entries.put(chn.getId(), chn);

            chn.active = true;

            chn.errorCode = 3;

            Command cmd = new Command();
            cmd.channel = chn;
            cmd.code = Command.REGISTER_ACCEPT;

            slot.commands.add(cmd);

            slot.selector.wakeup();

            return chn;
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * Closes a channel still in its slot. Its scheduled timer is cancelled by id, and it is marked
     * inactive and removed from entries, which makes every other path here ignore it. CLOSE is
     * queued so the selector thread cancels its key. With notify, a KIND_NOTIFY callback with
     * status CALLBACK goes to the event queue for runCallbacks.
     */
    @Override
    boolean doClose(Connection connection, boolean notify) {
        if (connection == null) {
            return false;
        }

        if (!(connection instanceof NioChannel)) {
            return false;
        }

        if (slots == null) {
            return false;
        }

        NioChannel chn = (NioChannel) connection;

        SelectorSlot slot = (SelectorSlot) slots[chn.getType()];

        slot.lock.lock();

        try {
            if (!slot.entries.containsKey(chn.getId())) {
                return false;
            }

            pool.cancel(chn.getId());

            chn.active = false;

            slot.entries.remove(chn.getId());

            Command cmd = new Command();
            cmd.channel = chn;
            cmd.code = Command.CLOSE;

            slot.commands.add(cmd);

            slot.selector.wakeup();

            if (notify) {
                Callback cb = new Callback();
                cb.channel = chn;
                cb.kind = Callback.KIND_NOTIFY;
                cb.status = CallbackResult.CALLBACK;
                sockets[0].enqueue(2, cb, 0L);
            }

            return true;
        } finally {
            slot.lock.unlock();
        }
    }

    /**
     * Creates one selector slot for each of the in, out and io counts and starts a thread for each
     * with code 100 and the slot index, then one event queue and one callback thread with code
     * 104. If a selector fails to open it returns false, and the slots and threads created so far
     * stay in place.
     */
    @Override
    boolean initialize() {
        // Setting java.net.preferIPv6Addresses to false makes name lookups prefer IPv4 addresses;
        // it is set before this method opens any selector or socket.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        slots = new SelectorSlot[inCount + outCount + ioCount];

        for (int i = 0; i < inCount + outCount + ioCount; i++) {
            SelectorSlot slot = new SelectorSlot();

            slots[i] = slot;

            try {
                slot.selector = Selector.open();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            scheduler.submit(100, "ChannelMgr_Selector" + Integer.toString(i), null,i);
        }

        sockets = new EventQueue[1];
        sockets[0] = new EventQueue();
        scheduler.submitCopies(104,1,"ChannelMgr_Work",null,0);
        return true;
    }
}
