/*
 * Tests two P2PService peers, alice and bob, that reach each other through a RelayServer on the
 * loopback address. Before each test a new relay starts, each service gets a Recorder listener,
 * opens its channel and connects to the relay. Teardown stops both services before closing the
 * relay. The tests run the handshake by hand. Each side calls connect naming the other and reads
 * its own net info with readData. That info is handed across with setRemoteNetInfo or sendBatch,
 * and then both sides call onLocalNetInfoReceived. Connect and data events are then taken from the
 * Recorder queues in arrival order.
 */
package app.transport.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import app.net.channel.EventResult;
import net.p2p.tunnel.SessionKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import p2p.RelayServer;

public class P2PServiceTest {
    private static final String HOST = "127.0.0.1";
    /**
     * Passed as the channel-type argument of every call; the recorded events show it back as
     * channel 0.
     */
    private static final short UDP = 0;
    private RelayServer relay;
    private final P2PService alice = new P2PService();
    private final P2PService bob = new P2PService();

    /** Records what a service reports to its listener. */
    static class Recorder extends NoOpConnectionListener {
        /**
         * Callbacks add to this unbounded queue and next() drains it on the test thread, so
         * assertions see events in the order they were raised.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        @Override public void onSuccess(EventResult r, String peer, short ch, P2pConnection c) {
            events.add("connect " + r + " " + peer + " " + ch);
        }
        @Override public int onData(EventResult r, String peer, short ch, P2pConnection c, byte[] b, int off, int len) {
            events.add("data " + peer + " " + ch + " " + new String(b, off, len));
            // Returning len reports every delivered byte as consumed.
            return len;
        }
        String next() throws InterruptedException {
            String e = events.poll(10, TimeUnit.SECONDS);
            // A timeout yields a readable string instead of null, so the following assertEquals
            // names what never arrived.
            return e == null ? "nothing within 10 s" : e;
        }
    }

    private final Recorder aliceEvents = new Recorder();
    private final Recorder bobEvents = new Recorder();

    @Before
    public void start() throws Exception {
        relay = new RelayServer(HOST);
        // Listeners are added before the channels open and connect, so the recorders are in place
        // for every event these calls can raise.
        alice.addListener(aliceEvents);
        bob.addListener(bobEvents);
        assertTrue(alice.openChannel(null, "alice", 0, 0));
        assertTrue(bob.openChannel(null, "bob", 0, 0));
        alice.connectTo(HOST, relay.getPort());
        bob.connectTo(HOST, relay.getPort());
    }

    @After
    public void stop() {
        // Both services stop before the relay closes.
        alice.stop();
        bob.stop();
        relay.close();
    }

    /**
     * Builds a new one-element array on each call, aimed at the port the relay actually bound; the
     * count 1 passed next to it in connect and setRemoteNetInfo matches that length.
     */
    private SessionKey[] relayKeys() {
        SessionKey key = new SessionKey();
        key.sessionId.address = new InetSocketAddress(HOST, relay.getPort());
        key.port = 0; // a UDP relay
        return new SessionKey[]{key};
    }

    @Test
    public void peersConnectThroughTheRelayAndExchangeData() throws Exception {
        assertTrue(alice.connect("bob", UDP, relayKeys(), 1, null, 0));
        assertTrue(bob.connect("alice", UDP, relayKeys(), 1, null, 0));
        // the net info each side hands the other through the app's own signalling
        byte[] fromAlice = alice.readData("bob", UDP);
        byte[] fromBob = bob.readData("alice", UDP);
        // The infos cross over: bob receives alice's bytes and alice receives bob's.
        assertTrue(bob.setRemoteNetInfo("alice", UDP, fromAlice, 0, fromAlice.length, relayKeys(), 1));
        assertTrue(alice.setRemoteNetInfo("bob", UDP, fromBob, 0, fromBob.length, relayKeys(), 1));
        assertTrue(alice.onLocalNetInfoReceived("bob", UDP));
        assertTrue(bob.onLocalNetInfoReceived("alice", UDP));

        assertEquals("connect SUCCESS bob 0", aliceEvents.next());
        assertEquals("connect SUCCESS alice 0", bobEvents.next());
        assertTrue(alice.sendData("bob", UDP, "hello bob".getBytes(), 0, 9));
        assertEquals("data alice 0 hello bob", bobEvents.next());
        assertTrue(bob.sendData("alice", UDP, "hi alice".getBytes(), 0, 8));
        assertEquals("data bob 0 hi alice", aliceEvents.next());
    }

    @Test
    public void aConnectionHandleTakesNetInfoFromTheMiddleOfAnArray() throws Exception {
        assertTrue(alice.connect("bob", UDP, relayKeys(), 1, null, 0));
        assertTrue(bob.connect("alice", UDP, relayKeys(), 1, null, 0));
        byte[] fromAlice = alice.readData("bob", UDP);
        byte[] fromBob = bob.readData("alice", UDP);
        // one message carrying bob's own net info followed by alice's
        byte[] message = new byte[fromBob.length + fromAlice.length];
        System.arraycopy(fromBob, 0, message, 0, fromBob.length);
        System.arraycopy(fromAlice, 0, message, fromBob.length, fromAlice.length);
        // With offset fromBob.length and length fromAlice.length only the second half is taken.
        // For example, 40 bytes from bob plus 30 from alice make a 70-byte message read from 40
        // for 30 bytes. Bob gets alice's info this way instead of through setRemoteNetInfo.
        assertTrue(bob.getConnection().sendBatch("alice", UDP, message, fromBob.length, fromAlice.length, relayKeys()));
        assertTrue(alice.setRemoteNetInfo("bob", UDP, fromBob, 0, fromBob.length, relayKeys(), 1));
        assertTrue(alice.onLocalNetInfoReceived("bob", UDP));
        assertTrue(bob.onLocalNetInfoReceived("alice", UDP));

        assertEquals("connect SUCCESS bob 0", aliceEvents.next());
        assertEquals("connect SUCCESS alice 0", bobEvents.next());
    }
}
