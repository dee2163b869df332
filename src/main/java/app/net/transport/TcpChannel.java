/*
 * Wraps a blocking java.net.Socket as a channel driven by the manager's polling tasks. onReadable
 * pulls the bytes already available into a growable buffer and hands them to the listener and
 * handler, and onWritable writes one queued buffer per call. The socket starts unconnected and is
 * connected later by openWithTimeout from the manager's work task; until then both polling methods
 * return at once. isReady closes the socket.
 */
package app.net.transport;

import app.logging.Assertions;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class TcpChannel extends AbstractChannel {
    Socket socket = null;

    byte[] tcpBuffer = new byte[131072];
    int tcpBufferCapacity = 131072;
    int tcpBufferPos = 0;

    //-----------------------------------------------------------------------------
    public TcpChannel(ChainedService mgr, int id) {
        super(mgr, id);

        this.socket = new Socket();
    }

    //-----------------------------------------------------------------------------
    @Override
    boolean isOpen() {
        return false;
    }

    @Override
    boolean openWithTimeout(SocketAddress address, long timeout) {
        // Refuses a second connect; the timeout is in milliseconds with 0 waiting without limit,
        // and any IOException, a timeout included, gives false.
        if(this.socket.isConnected()){
            return false;
        }
        try {
            this.socket.connect(address, (int)timeout);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isReady() {
        // Closes the socket; true only when this call did the closing.
        if(! this.socket.isClosed()){
            try {
                this.socket.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isClosed() {
        return this.socket.isClosed();
    }

    @Override
    public boolean isConnected() {
        return this.socket.isConnected();
    }

    /**
     * Returns the socket's send buffer size, or 0 after printing the error if it cannot be read.
     */
    @Override
    public int getState() {
        try {
            return this.socket.getSendBufferSize();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies the value as the socket's receive buffer size; a SocketException is only printed.
     */
    @Override
    public void setState(int state) {
        try {
            this.socket.setReceiveBufferSize(state);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the socket's receive buffer size, or 0 on error.
     */
    @Override
    public int getPriority() {
        try {
            return this.socket.getReceiveBufferSize();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies the value as the socket's send buffer size; a SocketException is only printed.
     */
    @Override
    public void setLimit(int limit) {
        try {
            this.socket.setSendBufferSize(limit);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SocketAddress getLocalAddress() {
        return this.socket.getLocalSocketAddress();
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return this.socket.getRemoteSocketAddress();
    }

    @Override
    public ChannelType getPeer() {
        return ChannelType.TCP;
    }

    @Override
    public String toString() {
        return this.socket.toString();
    }

    @Override
    void onReadable(EventListener listener) {

        // success starts true once reading is allowed and turns false if any read step fails,
        // which triggers the error callbacks below and skips delivery.
        boolean success = false;
        int bytes = 0;
        synchronized (this){
            if(! this.socket.isConnected() || this.pendingCount == 0){
                return;
            }
            success = true;
        }
        try {
            // Reads only what is already available so the receive task does not block. available()
            // is 0 both while nothing has arrived and once the peer has closed, so then one byte is
            // tried with a 1 ms timeout: end of stream fails the read, a timeout returns at once.
            int redline = this.socket.getInputStream().available();
            if(redline == 0){
                this.socket.setSoTimeout(1);
                redline = 1;
            }
            // Reads one byte first, then grows the buffer to fit the rest if needed, always
            // keeping one byte free for the next pass's first read; with tcpBufferPos 0 and 200000
            // bytes available, 199999 remain after the first byte, more than the 131071 free, so
            // the buffer is replaced by one of 200001 bytes.
            if((bytes = this.socket.getInputStream().read(this.tcpBuffer, this.tcpBufferPos, 1)) >= 0){
                this.receivedBytes += 1;
                this.tcpBufferPos += bytes;
                redline = redline - 1;
                if(redline >= (this.tcpBufferCapacity - this.tcpBufferPos)){
                    byte[] b = new byte[this.tcpBufferPos+redline+1];
                    System.arraycopy(this.tcpBuffer, 0, b, 0, this.tcpBufferPos);
                    this.tcpBuffer = b;
                    this.tcpBufferCapacity = this.tcpBufferPos + redline + 1;
                }
                if((bytes = this.socket.getInputStream().read(this.tcpBuffer, this.tcpBufferPos, redline)) >= 0){
                    this.receivedBytes += bytes;
                    this.tcpBufferPos += bytes;
                    // Records the receive time in lastWriteTime.
                    this.lastWriteTime = System.currentTimeMillis();
                }
                else{
                    success = false;
                }
            }
            else{
                success = false;
            }
        } catch (SocketTimeoutException e) {
            return;
        } catch (Exception ignored) {
            success = false;
        }
        if (! success)
        {
            // Errors are reported only while the channel is still active, so a channel closed by
            // closeChannel fails silently.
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
        }

        int sendCount = 0;
        while (success && active) {
            synchronized (this) {
                // Delivery needs at least pendingCount buffered bytes; 0 means reading is switched
                // off.
                if(this.tcpBufferPos < pendingCount || pendingCount == 0){
                    return;
                }
            }
            sendCount = 0;
            // The consumed count is the larger of what the listener and the handler report, so
            // whichever reports more decides how much is dropped.
            if (listener != null)
                sendCount = listener.onSend(CallbackResult.SUCCESS, this, this.tcpBuffer, this.tcpBufferPos);
            if (this.handler != null)
            {
                sendCount = Math.max(this.handler.onReceive(CallbackResult.SUCCESS, this, this.tcpBuffer, this.tcpBufferPos), sendCount);
            }
            if (sendCount != 0)
            {
                this.lastActivity += 1;
                // Example: 10 bytes buffered and 4 consumed leave 6, which are moved to the front
                // and offered again while at least pendingCount remain.
                this.tcpBufferPos -= sendCount;
                // An emptied buffer that had grown past 131072 bytes is replaced by a fresh one of
                // that size, giving back the extra memory.
                if (this.tcpBufferPos == 0 && this.tcpBufferCapacity > 131072)
                {
                    this.tcpBuffer = null;
                    this.tcpBuffer = new byte[131072];
                    this.tcpBufferCapacity = 131072;
                    continue;
                }
                System.arraycopy(this.tcpBuffer, sendCount, this.tcpBuffer, 0, this.tcpBufferPos);
            }
            else
            {
                // Nothing consumed: keep the data and wait for more bytes on a later pass.
                break;
            }
        }
    }

    @Override
    void onWritable(EventListener listener) {
        if (! isConnected())
        {
            return;
        }
        // One buffer per call; the send task calls again on its next pass.
        byte[] bytes = this.writeQueue.poll();
        if (bytes == null)
        {
            return;
        }
        try {
            this.socket.getOutputStream().write(bytes, 0, bytes.length);
            this.socket.getOutputStream().flush();
            this.lastReadTime = System.currentTimeMillis();
            this.sentCount += bytes.length;
            this.lastActivity += 1;
        } catch (IOException e) {
            // The failed buffer was already taken from the queue and is not retried; errors are
            // reported only while active.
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
        // An emptied queue is reported as listener.onAbort with SUCCESS and as the handler's
        // onSendComplete.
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
    int sendTo(byte[] dataBuffer, int offset, int bytesToSend, SocketAddress socketAddress) {
        // TCP channels do not send datagrams; the manager's sendDatagram only ever passes
        // UdpChannels.
        Assertions.assertFalse(true);
        return -1;
    }
}
