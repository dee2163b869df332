/*
 * Wraps a DatagramSocket as a channel with two receive modes. When connected, datagrams append to
 * the shared buffer and go to the listener's onSend and the handler's onReceive, which are
 * expected to consume all of it; when unconnected, each datagram goes to onReceiveFrom with its
 * sender address. Outgoing data goes either through the write queue to the connected peer, one
 * datagram per onWritable call, or straight to an explicit address through sendTo. openWithTimeout
 * connects, isOpen disconnects and isReady closes the socket.
 */
package app.net.transport;

import app.logging.Assertions;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpChannel extends AbstractChannel{
    private DatagramSocket datagramSocket;

    public UdpChannel(ChainedService mgr, int id, SocketAddress local) throws SocketException {
        super(mgr, id);
        // Creates the socket unbound so SO_REUSEADDR can be set before binding; a null local binds
        // to an ephemeral port on the wildcard address.
        if(this.datagramSocket == null){
            this.datagramSocket = new DatagramSocket(null);
            try {
                this.datagramSocket.setReuseAddress(true);
                this.datagramSocket.bind( local);
            } catch (SocketException e) {
                this.datagramSocket.close();
                throw e;
            }
        }
        // A 200 ms receive timeout keeps onReadable from blocking the slot's receive task
        // indefinitely; a timeout counts as no data.
        this.datagramSocket.setSoTimeout(200);
    }

    @Override
    void onReadable(EventListener listener) {
        if(this.datagramSocket.isConnected()){
            boolean success = false;
            synchronized (this) {
                // Rechecked under the lock together with pendingCount, where 0 switches reading
                // off.
                if(! this.datagramSocket.isConnected() || this.pendingCount == 0){
                    return;
                }
            }
            try {
                // Receives after any bytes still held; the packet can use only buffer.length minus
                // bufferPos bytes, and a longer datagram is cut to that.
                DatagramPacket packet = new DatagramPacket(this.buffer, this.bufferPos, this.buffer.length-this.bufferPos);
                this.datagramSocket.receive(packet);
                this.receivedBytes += packet.getLength();
                this.bufferPos += packet.getLength();
                this.lastWriteTime = System.currentTimeMillis();
                success = true;
            } catch (SocketTimeoutException e){
                // A timeout just means nothing arrived: no callbacks and no delivery.
                success = false;
            } catch (IOException e) {
                success = false;
                if (this.active)
                {
                    if (listener != null)
                    {
                        listener.onTimeout(CallbackResult.FAIL, this);
                    }
                    if (this.handler != null)
                    {
                        this.handler.onError(CallbackResult.FAIL, this);
                    }
                }
                e.printStackTrace();
                return;
            }

            int sendCount = 0;
            while (success && active) {

                synchronized (this) {
                    // Example: a 100-byte datagram with pendingCount 1 is offered, the consumer
                    // returns 100, bufferPos drops to 0, and this check then ends the loop.
                    if(this.bufferPos < this.pendingCount || this.pendingCount == 0){
                        break;
                    }
                }

                sendCount = 0;

                if (listener != null)
                    sendCount = listener.onSend(CallbackResult.SUCCESS, this, buffer, bufferPos);
                if (this.handler != null)
                    sendCount = Math.max(handler.onReceive(CallbackResult.SUCCESS, this, buffer, bufferPos), sendCount);

                // Nothing consumed: the assertion is flagged and the buffered data is discarded,
                // so the next datagram starts at offset 0.
                if (sendCount == 0)
                {
                    Assertions.assertTrue(false);
                    this.bufferPos = 0;
                    break;
                }
                this.lastActivity += 1;
                this.bufferPos -= sendCount;
                // Consumers must take the whole buffer; a partial count is flagged here.
                Assertions.assertTrue(this.bufferPos == 0);
            }
        }
        else
        {
            // Not connected: receive from any address.
            synchronized (this) {
                // Unconnected reading is also switched off by a pendingCount of 0.
                if (this.pendingCount == 0) {
                    return;
                }
            }

            try {

                // Always received at offset 0 over the full buffer, ignoring bufferPos; the data
                // stays valid only during the callbacks, as the next receive reuses the same
                // array.
                DatagramPacket packet = new DatagramPacket(this.buffer, this.buffer.length);
                this.datagramSocket.receive(packet);
                this.receivedBytes += packet.getLength();
                this.lastActivity += 1;
                this.lastWriteTime = System.currentTimeMillis();
                if (this.active)
                {
                    if (listener != null)
                    {
                        listener.onReceiveFrom(CallbackResult.SUCCESS, this, buffer, packet.getLength(), packet.getSocketAddress());
                    }
                    if (this.handler != null)
                    {
                        this.handler.onReceiveFrom(CallbackResult.SUCCESS, this, buffer, packet.getLength(), packet.getSocketAddress());
                    }
                }
            } catch (SocketTimeoutException e){
            } catch (IOException e) {
                if (this.active)
                {
                    if (listener != null)
                    {
                        listener.onTimeout(CallbackResult.FAIL, this);
                    }
                    if (this.handler != null)
                    {
                        this.handler.onError(CallbackResult.FAIL, this);
                    }
                }
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    void onWritable(EventListener listener) {
        // Queued data carries no address, so it is sent only on a connected socket; unconnected
        // channels use sendTo.
        if (! isConnected())
        {
            return;
        }

        // One datagram per call, one per queued buffer.
        byte[] bytes = this.writeQueue.poll();
        if (bytes == null)
        {
            return;
        }
        try {
            DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length);
            this.datagramSocket.send(packet);
            this.lastReadTime = System.currentTimeMillis();
            this.sentCount += bytes.length;
            this.lastActivity += 1;
        } catch (IOException e) {
            // A failed datagram is dropped, not retried; errors are reported only while active.
            if (this.active)
            {
                if (listener != null)
                {
                    listener.onTimeout(CallbackResult.FAIL, this);
                }
                if (this.handler != null)
                {
                    this.handler.onError(CallbackResult.FAIL, this);
                }
            }
            e.printStackTrace();
            return;
        }
        // The same completion events as TcpChannel: onAbort with SUCCESS to the listener and
        // onSendComplete to the handler.
        if (this.writeQueue.isEmpty())
        {
            if (this.active){
                if (listener != null)
                {
                    listener.onAbort(CallbackResult.SUCCESS, this);
                }
                if (this.handler != null)
                {
                    this.handler.onSendComplete(CallbackResult.SUCCESS, this);
                }
            }
        }
    }

    @Override
    int sendTo(byte[] bytes, int offset, int len, SocketAddress address) {
        try{
            // Sends to the given address; the manager calls this only on an unconnected socket,
            // and the result is the packet length, or -1 after printing the error.
            DatagramPacket packet = new DatagramPacket(bytes, offset, len, address);
            this.datagramSocket.send(packet);
            int sent = packet.getLength();
            this.lastReadTime = System.currentTimeMillis();
            this.sentCount += sent;
            // lastActivity counts only whole sends.
            if (sent == len)
            {
                this.lastActivity += 1;
            }
            return sent;
        }
        catch (SocketException socketException) {
            socketException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    boolean openWithTimeout(SocketAddress remote, long timeout) {
        // Connects synchronously and ignores timeout, since a datagram connect exchanges no
        // packets; false if already connected or the connect fails.
        if(this.datagramSocket.isConnected()){
            return false;
        }
        try {
            this.datagramSocket.connect(remote);
            return true;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // Closes the socket; true only if this call closed it.
        if(! this.datagramSocket.isClosed()){
            this.datagramSocket.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean isClosed() {
        return this.datagramSocket.isClosed();
    }

    @Override
    public boolean isConnected() {
        return this.datagramSocket.isConnected();
    }

    @Override
    boolean isOpen() {
        // Disconnects a connected socket and returns true, while an unconnected one gives false;
        // afterwards onReadable switches to receiving from any sender.
        if(! this.datagramSocket.isConnected()){
            return false;
        }
        this.datagramSocket.disconnect();
        return true;
    }

    /**
     * Returns the send buffer size, or 0 on error.
     */
    @Override
    public int getState() {
        try {
            return this.datagramSocket.getSendBufferSize();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies the value as the receive buffer size.
     */
    @Override
    public void setState(int state) {
        try {
            this.datagramSocket.setReceiveBufferSize(state);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the receive buffer size, or 0 on error.
     */
    @Override
    public int getPriority() {
        try {
            return this.datagramSocket.getReceiveBufferSize();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies the value as the send buffer size.
     */
    @Override
    public void setLimit(int limit) {
        try {
            this.datagramSocket.setSendBufferSize(limit);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SocketAddress getLocalAddress() {
        return this.datagramSocket.getLocalSocketAddress();
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return this.datagramSocket.getRemoteSocketAddress();
    }

    @Override
    public ChannelType getPeer() {
        return ChannelType.UDP;
    }

    @Override
    public String toString() {
        return this.datagramSocket.toString();
    }
}
