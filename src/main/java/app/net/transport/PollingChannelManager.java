/*
 * Manages TCP and UDP channels by spreading them over locked slots. Each slot has its own send and
 * receive polling task, and one work task takes blocking TCP connects and close notices from an
 * event queue. start() builds the slots and the queue, so it must run before any channel is
 * created or used. Each operation looks the channel up in its slot under the slot lock and refuses
 * channels that are no longer registered. closeChannel removes a channel from its slot, which is
 * how every task learns to skip it.
 */
package app.net.transport;

import app.logging.EventQueue;
import app.logging.LogEvent;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * UDP、TCP 下层链路管理器。
 *
 * */
public final class PollingChannelManager extends ChainedService {

    /**
     * Concrete slot type stored in slots; every method here casts slots[i] to it, which holds
     * because start() fills the array only with this class, using the lock, entries map and closed
     * flag it inherits.
     */
    private class LockedChannelSlot extends ChannelManager.Slot {
    }

    /**
     * One queued TCP connect, carried as the payload of a type 2 event from sendImmediate to
     * workLoop.
     */
    private class SendRequest {
        SocketAddress address = null;
        /**
         * Default of 60000 ms; sendImmediate always overwrites it with the caller's timeout, which
         * TcpChannel passes to Socket.connect in milliseconds.
         */
        int timeout = 1*60*1000;
        app.net.transport.TcpChannel channel = null;
    }

    /**
     * The constructor is private, so each getService() call here is the way to obtain a new
     * manager, not yet started.
     */
    public static ServiceHolder PROVIDER = new ServiceHolder() {
        @Override
        public RudpServiceApi getService() {
            return new PollingChannelManager();
        }
    };

    //-------------------------------------------------------------
    private PollingChannelManager() {}

    //-------------------------------------------------------------
    private void recvLoop(Thread thread, Object param1, long param2)
    {
        // Reused across passes; each pass adds every registered channel and drains the queue
        // completely unless the slot closes.
        Queue<AbstractChannel> queue = new LinkedList<AbstractChannel>();

        ChannelManager.Slot[] slots2 = this.slots;
        // param2 is the slot index given by start(), so each receive task only ever touches its
        // own slot's map.
        HashMap<Integer, BaseConnection> entries = slots2[(int) param2].entries;
        // Repeats until the scheduler's isRunning check for this thread returns true, or until the
        // slot is seen closed.
        while(! this.scheduler.isRunning(thread))
        {
            // The map is copied into the queue under the lock so the iteration cannot race with
            // create or close calls changing it.
            this.slots[(int) param2].lock.lock();
            try{
                for(Map.Entry<Integer, BaseConnection> entry : entries.entrySet())
                {
                    queue.add((AbstractChannel) entry.getValue());
                }
            }
            finally {
                this.slots[(int) param2].lock.unlock();
            }

            boolean isclosed = false;
            while(! queue.isEmpty())
            {
                AbstractChannel abstractChannel = queue.remove();
                this.slots[(int) param2].lock.lock();
                try{
                    // A closed slot ends this task entirely, not just the current pass.
                    if(this.slots[(int) param2].closed)
                    {
                        isclosed = true;
                        break;
                    }
                    // The channel may have been closed after the snapshot; skip it rather than
                    // read from a removed channel.
                    if (! entries.containsKey(Integer.valueOf(abstractChannel.getId())))
                    {
                        continue;
                    }
                }
                finally {
                    this.slots[(int) param2].lock.unlock();
                }
                // Called without the slot lock, so a slow read does not hold up other users of the
                // slot; for an unconnected UdpChannel the receive can wait up to its 200 ms socket
                // timeout, delaying every later channel in the pass.
                abstractChannel.onReadable(this.listener);
            }
            if (isclosed)
            {
                break;
            }
            try {
                // Pause of 10 ms between passes; an interrupt is swallowed, so it does not stop
                // the loop.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Same structure as recvLoop but drives onWritable, which sends at most one queued buffer per
     * call; a channel holding five buffers from sendNow therefore needs at least five passes, with
     * a 10 ms sleep after each.
     */
    private void sendLoop(Thread thread, Object param1, long param2)
    {
        Queue<AbstractChannel> queue = new LinkedList<AbstractChannel>();

        ChannelManager.Slot[] slots2 = this.slots;
        HashMap<Integer, BaseConnection> entries = slots2[(int) param2].entries;
        while(! this.scheduler.isRunning(thread))
        {
            this.slots[(int) param2].lock.lock();
            try{
                for(Map.Entry<Integer, BaseConnection> entry : entries.entrySet())
                {
                    queue.add((AbstractChannel) entry.getValue());
                }
            }
            finally {
                this.slots[(int) param2].lock.unlock();
            }

            boolean isClosed = false;
            while(! queue.isEmpty())
            {
                AbstractChannel abstractChannel = queue.remove();
                this.slots[(int) param2].lock.lock();
                try{
                    if(this.slots[(int) param2].closed)
                    {
                        isClosed = true;
                        break;
                    }
                    if (! entries.containsKey(Integer.valueOf(abstractChannel.getId())))
                    {
                        continue;
                    }
                }
                finally {
                    this.slots[(int) param2].lock.unlock();
                }
                // Called outside the lock as in recvLoop; the channel's own active flag guards its
                // callbacks if it is closed in between.
                abstractChannel.onWritable(this.listener);
            }
            if (isClosed)
            {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Drains the shared event queue: type 2 carries a SendRequest for a blocking TCP connect, type
     * 3 carries a channel closed with notify. The loop, and the task, ends once dequeue returns
     * false or when a request's slot is found closed.
     */
    private void workLoop(Thread thread, Object param1, long param2)
    {
        LogEvent event = new LogEvent();
        while(this.sockets[0].take(event))
        {
            if(event.type == 2){
                SendRequest requestor = (SendRequest) event.payload;
                // getType() is used as the slot index, so it must match the slot the channel was
                // registered in by createTcpChannel.
                int slot = requestor.channel.getType();
                LockedChannelSlot locked = (LockedChannelSlot) this.slots[slot];
                locked.lock.lock();
                try{
                    // break leaves the whole work loop, not just this request.
                    if(locked.closed){
                        break;
                    }
                    if (! locked.entries.containsKey(requestor.channel.getId())){
                        // channel was closed meanwhile; skip this request only
                        continue;
                    }
                }
                finally {
                    locked.lock.unlock();
                }
                // The connect runs outside the slot lock because it can block for up to the
                // requested timeout, and the slot's send and receive tasks need that lock for
                // every channel.
                boolean success = requestor.channel.openWithTimeout(requestor.address, requestor.timeout);
                if(success){
                    // 3 marks the channel connected; on failure errorCode stays at 2, so
                    // sendImmediate refuses further connect requests for it.
                    requestor.channel.errorCode = 3;
                }
                // Checked again because the channel may have been closed while connecting; in that
                // case no open callback is made.
                locked.lock.lock();
                try{
                    if(locked.closed){
                        break;
                    }
                    if (! locked.entries.containsKey(requestor.channel.getId())){
                        continue;
                    }
                }
                finally {
                    locked.lock.unlock();
                }
                if (this.listener != null)
                {
                    // Both the manager listener and the channel's own handler hear the outcome,
                    // SUCCESS or FAIL.
                    this.listener.onOpen(success ? CallbackResult.SUCCESS : CallbackResult.FAIL, requestor.channel);
                }
                if (requestor.channel.handler != null)
                {
                    requestor.channel.handler.onStatus(success ? CallbackResult.SUCCESS : CallbackResult.FAIL, requestor.channel);
                }
            }
            else if(event.type == 3){
                // No slot check here: closeChannel has already removed the channel before queuing
                // this event, so the report is always delivered, as CALLBACK.
                AbstractChannel channel = (AbstractChannel) event.payload;
                if (this.listener != null)
                {
                    this.listener.onTimeout(CallbackResult.CALLBACK, channel);
                }
                if (channel.handler != null)
                {
                    channel.handler.onStatus(CallbackResult.CALLBACK, channel);
                }
            }
        }
    }

    //-------------------------------------------------------------
    @Override
    boolean handleRequest(Connection connection) {
        // Accepts only registered UdpChannels; for those isOpen() disconnects a connected socket,
        // so true means a connection was dropped here and false means the socket was not
        // connected.
        if(null == connection){
            return false;
        }
        if(! (connection instanceof UdpChannel)){
            return false;
        }
        AbstractChannel abstractChannel = (AbstractChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[abstractChannel.getType()];
        slot.lock.lock();
        try{
            if(! slot.entries.containsKey(abstractChannel.getId())){
                return false;
            }
            return abstractChannel.isOpen();
        }
        finally {
            slot.lock.unlock();
        }
    }

    @Override
    boolean sendImmediate(Connection connection, SocketAddress address, int timeout) {
        // Queues an asynchronous connect for a registered TcpChannel; the outcome arrives later
        // from workLoop through onOpen and the handler's onStatus, so the return value only says
        // whether the request was queued.
        if(null == connection){
            return false;
        }
        if(! (connection instanceof TcpChannel)){
            return false;
        }
        TcpChannel channel = (TcpChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(! slot.entries.containsKey(channel.getId())){
                return false;
            }
            // Only a channel still at -1 may be queued; setting 2 below makes a repeated call for
            // the same channel return false.
            if(channel.errorCode != -1){
                return false;
            }
            SendRequest requestor = new SendRequest();
            requestor.address = address;
            requestor.timeout = timeout;
            requestor.channel = channel;
            // 2: connect queued, 3: connected
            requestor.channel.errorCode = 2;
            return this.sockets[0].enqueue(2, requestor, 0);
        }
        finally {
            slot.lock.unlock();
        }
    }

    @Override
    boolean sendTo(Connection connection, SocketAddress address) {
        // Connects a registered UdpChannel to address at once on the calling thread; UdpChannel
        // ignores the 0 timeout and returns false if the socket is already connected or the
        // connect fails.
        if(null == connection){
            return false;
        }
        if(! (connection instanceof UdpChannel)){
            return false;
        }
        AbstractChannel channel = (AbstractChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(slot.entries.containsKey(channel.getId()))
            {
                return channel.openWithTimeout(address, 0);
            }
        }
        finally {
            slot.lock.unlock();
        }
        return false;
    }

    @Override
    boolean scheduleSend(Connection connection, int bytes) {
        // Sets the channel's pendingCount, which onReadable uses as the minimum buffered bytes
        // before handing data on, with 0 stopping reads altogether; for example bytes = 4 makes a
        // TcpChannel deliver only once at least 4 bytes are buffered.
        if(null == connection){
            return false;
        }
        if(! (connection instanceof AbstractChannel)){
            return false;
        }
        AbstractChannel channel = (AbstractChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(slot.entries.containsKey(channel.getId()))
            {
                return channel.setMinReadSize(bytes);
            }
        }
        finally {
            slot.lock.unlock();
        }
        return false;
    }

    @Override
    boolean sendNow(Connection connection, byte[] data, int offset, int bytes) {
        // Only copies data into the channel's write queue; the bytes go out later when the slot's
        // send task calls onWritable, so true means queued, not sent.
        if(null == connection){
            return false;
        }
        if(! (connection instanceof AbstractChannel)){
            return false;
        }
        AbstractChannel channel = (AbstractChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(slot.entries.containsKey(channel.getId())){
                channel.writeBytes(data, offset, bytes);
            }
            else{
                return false;
            }
        }
        finally {
            slot.lock.unlock();
        }
        return true;
    }

    @Override
    int sendDatagram(Connection connection, SocketAddress address, byte[] data, int offset, int bytes) {
        // Sends one datagram synchronously under the slot lock, only on an unconnected UDP
        // channel, since a connected one sends queued data through sendNow and onWritable; returns
        // the sent length or -1.
        if(null == connection){
            return -1;
        }
        if(! (connection instanceof UdpChannel)){
            return -1;
        }
        AbstractChannel channel = (AbstractChannel) connection;
        if(channel.isConnected()){
            return -1;
        }
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(slot.entries.containsKey(channel.getId())){
                // createUdpChannel sets errorCode to 3, which this check requires.
                if(channel.errorCode != 3 ){
                    return -1;
                }
                return channel.sendTo(data, offset, bytes, address);
            }
            else{
                return -1;
            }
        }
        finally {
            slot.lock.unlock();
        }
    }

    //-------------------------------------------------------------
    // 102: send loop, 103: receive loop, 104: work loop
    @Override
    int runTask(Thread thread, int kind, Object param1, long param2) {
        // Each loop runs until it ends on its own; an unknown kind does nothing, and the result is
        // always 0.
        if(kind == 102){
            this.sendLoop(thread, param1, param2);
        }
        else if(kind == 103){
            this.recvLoop(thread, param1, param2);
        }
        else if(kind == 104){
            this.workLoop(thread, param1, param2);
        }
        return 0;
    }

    @Override
    Connection newConnection(int priority) {
        // The slot comes from selectSlot and the id from makePacketId for that slot; registration
        // and the active flag are set together under the lock, so the polling tasks see the
        // channel either not at all or fully registered.
        int round = this.selectSlot(priority);
        int id = ChannelManager.makePacketId(round);
        BaseConnection connection = new TcpChannel(this, id);
        this.slots[round].lock.lock();
        try{
            this.slots[round].entries.put(Integer.valueOf(connection.getId()), connection);
            connection.active = true;
        }
        finally {
            this.slots[round].lock.unlock();
        }
        return connection;
    }

    @Override
    Connection newBoundConnection(SocketAddress local, int priority) {
        UdpChannel connection;
        int round = this.selectSlot(priority);
        int id = ChannelManager.makePacketId(round);
        try {
            // If binding fails the error is printed and null is returned without registering
            // anything.
            connection = new UdpChannel(this, id, local);
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
        this.slots[round].lock.lock();
        try{
            this.slots[round].entries.put(Integer.valueOf(connection.getId()), connection);
            connection.active = true;
            // Marked ready for sendDatagram at once; unlike TCP there is no connect step before
            // sending to an explicit address.
            connection.errorCode = 3;
        }
        finally {
            this.slots[round].lock.unlock();
        }
        return connection;
    }

    @Override
    boolean doClose(Connection connection, boolean notify) {
        if(null == connection){
            return false;
        }
        if(! (connection instanceof AbstractChannel)){
            return false;
        }
        AbstractChannel channel = (AbstractChannel) connection;
        LockedChannelSlot slot = (LockedChannelSlot) this.slots[channel.getType()];
        slot.lock.lock();
        try{
            if(! slot.entries.containsKey(channel.getId())){
                return false;
            }
            // Under the slot lock: isReady() closes the socket, clearing active stops the
            // channel's callbacks, and removal from entries makes the polling tasks and the work
            // loop skip it.
            this.pool.release(channel.getId());
            channel.isReady();
            channel.active = false;
            slot.entries.remove(Integer.valueOf(channel.getId()));
            // With notify the close is reported later from workLoop as a type 3 event; either way
            // the result is true once the channel was found.
            if (notify)
            {
                this.sockets[0].enqueue(3, channel, 0);
                return true;
            }
        }
        finally {
            slot.lock.unlock();
        }
        return true;
    }

    @Override
    boolean initialize() {
        // Slot count is inCount + outCount + ioCount; for example 1, 1 and 2 give 4 slots and 8
        // polling tasks, each told its slot index through param2.
        this.slots = new LockedChannelSlot[this.inCount + this.outCount + this.ioCount];
        for(int n=0; n < (this.inCount + this.outCount + this.ioCount); ++n){
            this.slots[n] = new LockedChannelSlot();
            this.scheduler.submit(102, "ChannelMgr_Send" + Integer.toString(n), null, n);
            this.scheduler.submit(103, "ChannelMgr_Recv" + Integer.toString(n), null, n);
        }
        // The event queue is created before the work task is submitted because workLoop dequeues
        // from it; the send and receive tasks never use it.
        this.sockets = new EventQueue[1];
        this.sockets[0] = new EventQueue();
        this.scheduler.submit(104, "ChannelMgr_Work", null, 0);
        return true;
    }

    @Override
    public Connection listenAddress(SocketAddress local, boolean reuseAddr) {
        // No acceptor is created here; callers always get null.
        return null;
    }

    @Override
    void releaseSlot(int slot) {
    }
}
