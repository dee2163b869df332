/*
 * Common base for TCP and UDP channels: callers queue outgoing bytes with writeBytes, the
 * manager's send task drains them through onWritable, and pendingCount set by setMinReadSize gates
 * reading.
 */
package app.net.transport;

import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

abstract class AbstractChannel extends ExtendedConnection {

    /**
     * Concurrent because writeBytes runs on caller threads while onWritable polls it on a send
     * task.
     */
    final Queue<byte[]> writeQueue = new ConcurrentLinkedQueue<>();

    /**
     * Receive buffer of 131072 bytes used by UdpChannel; TcpChannel keeps its own.
     */
    byte[] buffer = new byte[131072];
    int bufferCapacity = 131072;
    int bufferPos = 0;

    //-----------------------------------------------------------------------------
    public AbstractChannel(ChainedService mgr, int id) {
        super(mgr, id);
    }

    //-----------------------------------------------------------------------------
    public void writeBytes(byte[] data, int offset, int bytes) {
        // Copies the range so the caller may reuse its array.
        byte[] copy = new byte[bytes];
        System.arraycopy(data, offset, copy, 0, bytes);
        this.writeQueue.add(copy);
    }

    abstract void onReadable(EventListener listener);

    abstract void onWritable(EventListener listener);

    /*
     * Sends a datagram to the given address; returns the sent length or -1.
     * */
    abstract int sendTo(byte[] data, int offset, int bytes, SocketAddress address);

    boolean setMinReadSize(int bytes) {
        // Synchronized like the pendingCount reads in onReadable; always returns true.
        synchronized (this) {
            this.pendingCount = bytes;
            return true;
        }
    }
}
