/*
 * Runs two RudpManager instances in one JVM and links them through Peer handlers, so sessions,
 * retransmission and closing are tested without sockets. Each Peer passes every datagram its
 * manager sends straight into the other manager's onRawData, under a fixed source endpoint. A Peer
 * can also drop one chosen datagram and keeps a log of what its side sent. Callbacks from both
 * sides post text lines into one shared queue, which the tests poll with timeouts. connected()
 * opens a session on a channel and waits for both success events; each test uses its own channel
 * because the managers and queue last for the whole class.
 */
package net.beltelor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.beltelor.core.wire.DataPacket;
import net.beltelor.core.wire.Endpoint;
import net.beltelor.core.wire.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Two managers whose datagrams are handed to each other as if they came from 127.0.0.1. */
public class RudpManagerTest {
    /**
     * Both managers' callbacks post here; most tests clear it first because earlier tests can
     * leave entries behind.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private static final RudpManager client = new RudpManager();
    private static final RudpManager server = new RudpManager();
    /**
     * Static fields initialise in textual order, so client and server exist before these Peers
     * capture them. clientSide hands what the client sends to the server as coming from port 1001;
     * serverSide does the reverse from port 1002.
     */
    private static final Peer clientSide = new Peer(endpoint(1001), server);
    private static final Peer serverSide = new Peer(endpoint(1002), client);

    static Endpoint endpoint(int port) {
        Endpoint e = new Endpoint();
        e.address = new InetSocketAddress("127.0.0.1", port);
        return e;
    }

    static class Peer extends NoOpExtendedHandler {
        final Endpoint self;
        final RudpManager other;
        volatile long accepted = -1;
        /**
         * Checked against the last two bytes of each outgoing datagram and reset on a match, so
         * exactly one datagram is lost.
         */
        volatile String lose; // the next datagram ending in this text is lost
        /**
         * A StringBuffer because the manager's threads append while the test thread reads.
         */
        final StringBuffer sent = new StringBuffer();

        Peer(Endpoint self, RudpManager other) {
            this.self = self;
            this.other = other;
        }

        @Override public ReturnCode onDatagram(Endpoint to, byte[] data, int offset, int length) {
            // The tests send two-character payloads such as "s1", so a data segment is recognised
            // by its last two bytes.
            String tail = new String(data, offset + length - 2, 2);
            sent.append(tail).append(' ');
            if (tail.equals(lose)) {
                lose = null;
                // A dropped datagram returns the same first ReturnCode constant as a delivered
                // one, so the sender cannot tell them apart.
                return ReturnCode.values()[0];
            }
            other.onRawData(self, data, offset, length);
            return ReturnCode.values()[0];
        }
        @Override public void onEvent(ErrorCode e, long id, Endpoint from, short channel) {
            // Keeps the id this side reports, which tests then pass to the server's postReceive
            // and sendData.
            accepted = id;
            events.add("accepted " + e);
        }
        @Override public void onAccept(ErrorCode e, long id) { events.add("connected " + e); }
        @Override public int onRecvData(ErrorCode e, long id, byte[] data, int offset, int length) {
            events.add("data " + new String(data, offset, length));
            return length;
        }
    }

    // starting and stopping a manager pauses one second each, so both are shared by the tests
    @BeforeClass
    public static void start() {
        assertTrue(client.startThreads(clientSide));
        assertTrue(server.startThreads(serverSide));
    }

    @AfterClass
    public static void stop() {
        client.stopThreads();
        server.stopThreads();
    }

    @Test
    public void sessionDeliversDataInOrder() throws Exception {
        long id = connected((short) 5);
        // Three two-byte sends, m0 to m2, exactly fill the six-byte receive, so one "data" event
        // carries all three in send order.
        assertTrue(server.postReceive(serverSide.accepted, 6));
        for (int i = 0; i < 3; i++) {
            assertTrue(client.sendData(id, ("m" + i).getBytes(), 0, 2, false, null));
        }
        assertEquals("data m0m1m2", events.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void datagramShorterThanHeaderIsDropped() throws Exception {
        // The channel is opened first so the short datagram has something to reach. The queue is
        // cleared afterwards, so only a reaction to that datagram would show.
        assertTrue(server.accept((short) 6, null, 0, 1400, 65536, 65536) >= 0);
        events.clear();
        // Four bytes, fewer than the twelve-byte header fed in raw by the SACK test; nothing may
        // follow within 200 ms.
        server.onRawData(endpoint(1001), new byte[] {2, 5, 0, 0}, 0, 4);
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sackWhileNothingIsQueuedLeavesTheSessionWorking() throws Exception {
        events.clear();
        long id = connected((short) 7);
        // ACK|SACK header on channel 7 while the client's send queue is empty
        client.onRawData(endpoint(1002), new byte[] {7, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, 12);
        // After the stray acknowledgement, the session must still carry a two-byte message from
        // end to end.
        assertTrue(server.postReceive(serverSide.accepted, 2));
        assertTrue(client.sendData(id, "ok".getBytes(), 0, 2, false, null));
        assertEquals("data ok", events.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void selectiveAckKeepsTheSegmentsItCoversFromBeingSentAgain() throws Exception {
        events.clear();
        long id = connected((short) 9);
        assertTrue(server.postReceive(serverSide.accepted, 6));
        // The first datagram ending in "s0" is dropped. The log is cleared so it holds only this
        // test's datagrams.
        clientSide.lose = "s0";
        clientSide.sent.setLength(0);
        for (int i = 0; i < 3; i++) {
            assertTrue(client.sendData(id, ("s" + i).getBytes(), 0, 2, false, null));
        }
        // s1 and s2 arrive ahead of the lost s0, so the peer's SACKs cover them and only s0 goes again
        assertEquals("data s0s1s2", events.poll(5, TimeUnit.SECONDS));
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of "s1" matches. For example, "s0 s1 s2 s0 " gives two parts, a count of 1, while
        // a resent s1 would give 2.
        assertEquals(clientSide.sent.toString(), 1, clientSide.sent.toString().split("s1", -1).length - 1);
    }

    @Test
    public void closingReachesThePeer() throws Exception {
        events.clear();
        long id = connected((short) 8);
        long peer = serverSide.accepted;
        client.close2(id);
        // the peer's FIN drops its session, after which it refuses to send
        boolean open = true;
        // Retries up to 30 times at 100 ms, about three seconds. It stops as soon as the server's
        // sendData on its session returns false.
        for (int i = 0; i < 30 && open; i++) {
            Thread.sleep(100);
            open = server.sendData(peer, "x".getBytes(), 0, 1, false, null);
        }
        assertTrue("peer session still open after close", !open);
    }

    @Test
    public void dataPacketReadsBackWhatItWrote() {
        DataPacket sent = new DataPacket();
        sent.sequence = 7;
        sent.header = new Header();
        sent.header.seq = 7;
        sent.payload = "abc".getBytes();
        ByteBufferStream out = new ByteBufferStream();
        out.reserveDefault();
        sent.write(out);
        DataPacket got = new DataPacket();
        got.header = new Header();
        // Reads back exactly the bytes that write produced, from the stream's offset up to its
        // current position.
        got.read(new WireBuffer(out.getBuffer(), out.getOffset(), out.getPosition(), true));
        assertEquals(sent, got);
    }

    /** A client session on this channel, accepted by the server (both sides report success). */
    private static long connected(short channel) throws InterruptedException {
        // The server must be listening on the channel before the client connects.
        assertTrue(server.accept(channel, null, 0, 1400, 65536, 65536) >= 0);
        client.getConnection();
        // Port 1002 is the source the server's datagrams carry when they reach the client, so
        // replies match this session.
        long id = client.connect(endpoint(1002), channel, null, 0, 1400, 65536);
        assertTrue(id >= 0);
        // The two events come from different managers in either order, so both are polled and
        // checked on the joined text.
        String a = events.poll(3, TimeUnit.SECONDS), b = events.poll(3, TimeUnit.SECONDS);
        assertTrue(a + " " + b, (a + b).contains("accepted RUDP_E_SUCCESS") && (a + b).contains("connected RUDP_E_SUCCESS"));
        return id;
    }
}
