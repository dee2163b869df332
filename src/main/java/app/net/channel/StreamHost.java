/*
 * Spreads a session's requests over a fixed set of underlying streams. Each stream gets its own
 * per-peer queue of sessions indexed by sequence number, and a shared key table rejects repeated
 * keys across all streams. New work goes to the stream with the fewest queued requests. reset2
 * closes every queued session and hands the streams back to their managers.
 */
package app.net.channel;

import app.logging.Assertions;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class StreamHost extends BaseChannel {
    /**
     * Holds one entry for every stream given to the constructor. reset2 empties it, after which
     * both address getters return null.
     */
    private final HashMap<IChannel, PeerQueue> peerQueues =
            new HashMap<IChannel, PeerQueue>();

    /**
     * Lists all the request keys that we've fielded.  It's used to reject
     * repeated keys.
     */
    private final HashMap<String, Object> pendingKeys =
            new HashMap<String, Object>();

    public StreamHost(ChannelManager ch, int sessionID, ChannelHandler handler,
            IChannel[] streams) {
        super(ch, sessionID, handler);

        // Each stream is tagged with this session's ID and gets an empty queue before any request
        // can be added for it.
        for (int i = 0; i < streams.length; i++) {
            IChannel stream = streams[i];

            // Initialize the queue.
            peerQueues.put(stream, new PeerQueue());

            stream.setProperty("SessionID", new Integer(sessionID));
            stream.isEnabled(1);
        }
    }

    int getPort2() {
        // Reports the local port of whichever stream is least loaded right now, so repeated calls
        // may return different ports.
        return ((InetSocketAddress)selectLeastLoaded().getLocalAddress())
                .getPort();
    }

    /**
     * Return the IChannel with the fewest pending requests.
     */
    private IChannel selectLeastLoaded() {
        synchronized(peerQueues) {
            int count = Integer.MAX_VALUE;
            IChannel leastLoadedStream = null;

            // For example, queue sizes 3, 1, 2 pick the stream with 1. The first empty queue wins
            // at once, and ties go to whichever comes first in HashMap iteration order.
            for (Map.Entry<IChannel, PeerQueue> e : peerQueues.entrySet()) {
                PeerQueue queue = e.getValue();
                IChannel stream = e.getKey();
    
                int size = queue.requests.size();
                if (size == 0) {
                    leastLoadedStream = stream;
                    break;
                } else if (size < count) {
                    leastLoadedStream = stream;
                    count = size;
                }
            }

            // With no streams the loop leaves the result null and this assertion fires.
            Assertions.assertTrue(leastLoadedStream != null);
            return leastLoadedStream;
        }
    }

    @Override boolean isOpen() {
        return true;
    }

    @Override void reset2() {
        // The -1 check makes reset2 run its body once; later calls return immediately.
        if (errorCode == -1) {
            return;
        }
        errorCode = -1;

        pendingKeys.clear();
        for (Map.Entry<IChannel, PeerQueue> e : peerQueues.entrySet()) {
            PeerQueue queue = e.getValue();
            IChannel stream = e.getKey();
            // Close all pending requests.
            for (Map.Entry<Integer, RudpSession> f : queue.requests.entrySet()) {
                RudpSession request = f.getValue();
                // Every queued session is closed through the owner before its queue is cleared.
                getTypedChannel().notifyClosed(request);
            }
            queue.requests.clear();

            // Return the stream to its manager.
            ((Channel)stream).getManager().registerChannel(stream);
        }

        // Once cleared, findRequest and addRequest have no queue for any stream.
        peerQueues.clear();
    }

    class PeerQueue {
        /**
         * All requests for this peer, by sequence number.
         */
        HashMap<Integer, RudpSession> requests = new HashMap<Integer, RudpSession>();
    }

    public RudpSession findRequest(IChannel stream, int sequenceNumber) {
        PeerQueue queue = peerQueues.get(stream);
        // The stream must be one passed to the constructor. An unknown sequence number returns
        // null.
        return queue.requests.get(sequenceNumber);
    }

    /**
     * Adds an entry to the pending list.
     * @return true if the request was added.  False if the key already exists.
     */
    boolean addRequest(RudpSession request, IChannel stream, String key) {
        // If this token wasn't already seen, add it.
        boolean code = false;
        // For example, adding key "k" returns true; adding "k" again returns false and stores
        // nothing, even on another stream.
        if (!pendingKeys.containsKey(key)) {
            pendingKeys.put(key, key);
            peerQueues.get(stream).requests.put(request.getPendingCount(),
                    request);
            code = true;
        }
        return code;
    }

    void removeRequest(RudpSession request, IChannel stream) {
        pendingKeys.remove(request.authToken);
        PeerQueue queue = peerQueues.get(stream);
        // A stream with no queue, for example after reset2, is skipped.
        if (queue != null) {
            queue.requests.remove(Integer.valueOf(request.getPendingCount()));
        }
    }
    
    /**
     * Buffer sizes always read as 0, and both setters ignore their argument.
     */
    @Override public int getSendBufferSize2() {
        return 0;
    }

    @Override public int getReceiveBufferSize2() {
        return 0;
    }

    @Override public void setReceiveBufferSize2(int size) {

    }

    @Override public void setSendBufferSize2(int size) {

    }

    @Override public SocketAddress getRemoteAddress() {
        // Uses the first stream in HashMap iteration order, so with several streams which one
        // answers is unspecified.
        Iterator<Map.Entry<IChannel, PeerQueue>> it = peerQueues.entrySet().iterator();
        if (it.hasNext()) {
            return it.next().getKey().getRemoteAddress();
        } else {
            return null;
        }
    }

    @Override public SocketAddress getLocalAddress() {
        Iterator<Map.Entry<IChannel, PeerQueue>> it = peerQueues.entrySet().iterator();
        if (it.hasNext()) {
            return it.next().getKey().getLocalAddress();
        } else {
            return null;
        }
    }
    
    @Override boolean isActive() {
        return true;
    }

    /**
     * Every entry is reported as handled without being used.
     */
    @Override boolean dispatch(ChannelEntry entry) {
        return true;
    }
}
