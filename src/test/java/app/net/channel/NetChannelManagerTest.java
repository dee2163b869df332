/*
 * Drives NetChannelManager over loopback for TCP, UDP and its reliable-UDP channels. Every
 * callback is recorded into one blocking queue, which next() drains with a 5 s limit. The TCP
 * tests accept a connection, ask the accepted channel for a byte count with isEnabled and expect
 * the data in onSend. The RUDP tests connect a client to an accepting channel and check ordered
 * delivery, and a resend after a relay drops a packet. The last tests check header parsing and
 * that channels passed to registerChannel send nothing.
 */
package app.net.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import app.codec.WireBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetChannelManagerTest {
    private static final String HOST = "127.0.0.1";
    /**
     * A new manager for each test, stopped in stop() afterwards.
     */
    private IChannelManager manager;
    /**
     * Shared by every Recorder, so the listener's and the client's events interleave in arrival
     * order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /** Records what the manager reports, under the callback names ChannelHandler declares. */
    class Recorder extends DefaultChannelHandler {
        /**
         * The accepted channel itself is queued so the test can drive it.
         */
        @Override public void onAccepted(EventResult r, IChannel channel, IChannel listener) { events.add(channel); }
        /**
         * Connect results arrive here; r is queued as text, so a successful connect reads
         * "connected SUCCESS".
         */
        @Override public void onIdle(EventResult r, IChannel channel) { events.add("connected " + r); }
        /**
         * Returning count tells the channel the whole chunk was taken.
         */
        @Override public int onSend(EventResult r, IChannel c, byte[] data, int offset, int count) {
            events.add("tcp " + new String(data, offset, count));
            return count;
        }
        @Override public void onReceiveFrom(EventResult r, IChannel c, byte[] data, int count, SocketAddress from) {
            events.add("udp " + new String(data, 0, count));
        }
        /**
         * type is the value the sender gave to sendBytes, 7 in these tests.
         */
        @Override public int onReceiveData(EventResult r, IChannel c, int type, byte[] data, int count) {
            events.add("rudp " + type + " " + new String(data, 0, count));
            return count;
        }
    }

    @Before
    public void start() {
        manager = NetChannelManager.FACTORY.getChannel();
        assertTrue(manager.setChannelOption(2, true, 2));
    }

    @After
    public void stop() {
        manager.stop();
    }

    private Object next() throws InterruptedException {
        // The timeout turns a missing callback into a failed assertion instead of a hang.
        Object e = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event within 5 s", e);
        return e;
    }

    private static int port(IChannel channel) {
        // Channels are created with port 0, so the system picks a port; this reads it back for the
        // peer to connect to.
        return ((InetSocketAddress) channel.getLocalAddress()).getPort();
    }

    @Test
    public void tcpChannelsExchangeData() throws Exception {
        IChannel listener = manager.createChannel(ChannelType.IST_ACCEPT_TCP, HOST, 0, new Recorder());
        assertTrue(listener.isReady());
        // The client is created unbound, with a null host and port 0, and connects afterwards.
        IChannel client = manager.createChannel(ChannelType.IST_TCP, null, 0, new Recorder());
        assertTrue(client.connectToHost(HOST, port(listener), 0));
        Object first = next();
        Object second = next();
        // The accept and the client's connect result come from different channels and can arrive
        // in either order, so the two events are told apart by type.
        IChannel accepted = (IChannel) (first instanceof IChannel ? first : second);
        assertEquals("connected SUCCESS", first instanceof IChannel ? second : first);
        // ask for the 5 bytes of the message, then send it
        assertTrue(accepted.isEnabled(5));
        assertTrue(client.writeAll("hello".getBytes(), 0, 5));
        assertEquals("tcp hello", next());
    }

    @Test
    public void readRequestedInTheAcceptCallbackIsServed() throws Exception {
        // the accepted connection shares the listener's selector and has no key yet
        IChannel listener = manager.createChannel(ChannelType.IST_ACCEPT_TCP, HOST, 0, new Recorder() {
            @Override public void onAccepted(EventResult r, IChannel channel, IChannel l) {
                // The read is requested inside the callback, and isEnabled must still accept it; a
                // refusal fails the assertion here.
                assertTrue(channel.isEnabled(5));
                super.onAccepted(r, channel, l);
            }
        });
        assertTrue(listener.isReady());
        IChannel client = manager.createChannel(ChannelType.IST_TCP, null, 0, new Recorder());
        assertTrue(client.connectToHost(HOST, port(listener), 0));
        // The accept and the connect result are drained in either order; the previous test checks
        // their content.
        next();
        next();
        assertTrue(client.writeAll("hello".getBytes(), 0, 5));
        assertEquals("tcp hello", next());
    }

    @Test
    public void bufferedBytesServeARequestForExactlyThatMany() throws Exception {
        // the handler takes 4 bytes a call and asks for nothing more
        IChannel listener = manager.createChannel(ChannelType.IST_ACCEPT_TCP, HOST, 0, new Recorder() {
            @Override public int onSend(EventResult r, IChannel c, byte[] data, int offset, int count) {
                // Only the first 4 bytes are logged and claimed, whatever count is.
                events.add("tcp " + new String(data, offset, 4));
                return 4;
            }
        });
        assertTrue(listener.isReady());
        IChannel client = manager.createChannel(ChannelType.IST_TCP, null, 0, new Recorder());
        assertTrue(client.connectToHost(HOST, port(listener), 0));
        Object first = next();
        Object second = next();
        IChannel accepted = (IChannel) (first instanceof IChannel ? first : second);
        // 8 bytes are asked for, and the first onSend takes only 4 of them.
        assertTrue(accepted.isEnabled(8));
        assertTrue(client.writeAll("abcdefgh".getBytes(), 0, 8));
        assertEquals("tcp abcd", next());
        // once the callback has returned, the other 4 bytes wait in the channel's buffer
        NioChannel channel = (NioChannel) accepted;
        // Polls readOffset for up to 5 s (500 × 10 ms) until it reaches 4, so the next request
        // comes only after the first callback's return was applied.
        for (int i = 0; i < 500 && channel.readOffset != 4; i++)
            Thread.sleep(10);
        // This request for exactly the 4 buffered bytes is served without new input from the
        // client.
        assertTrue(accepted.isEnabled(4));
        assertEquals("tcp efgh", next());
    }

    @Test
    public void udpChannelsExchangeDatagram() throws Exception {
        IChannel a = manager.createChannel(ChannelType.IST_UDP, HOST, 0, new Recorder());
        IChannel b = manager.createChannel(ChannelType.IST_UDP, HOST, 0, new Recorder());
        // b asks to read before a sends. sendTo answers 0 here, against the -1 of a registered
        // channel below.
        assertTrue(b.isEnabled(1));
        assertEquals(0, a.sendTo(b.getLocalAddress(), "ping".getBytes(), 0, 4));
        assertEquals("udp ping", next());
    }

    /**
     * Makes an accepting RUDP channel and a client connected to it. A positive serverPort sends
     * the client there instead of to the listener's own port.
     */
    private IChannel[] rudpPair(int serverPort) throws Exception {
        IChannel listener = manager.createChannel(ChannelType.IST_ACCEPT_RUDP, HOST, 0, new Recorder());
        assertTrue(listener.isReady());
        IChannel client = manager.createChannel(ChannelType.IST_RUDP, null, 0, new Recorder());
        assertTrue(client.connectToHost(HOST, serverPort > 0 ? serverPort : port(listener), 0));
        return new IChannel[] {listener, client};
    }

    @Test
    public void rudpSessionDeliversMessagesInOrder() throws Exception {
        IChannel client = rudpPair(0)[1];
        // The accept is expected to be queued before the client's connect result.
        assertTrue(next() instanceof IChannel);
        assertEquals("connected SUCCESS", next());
        // Five two-byte messages of type 7, "m0" to "m4", must arrive in send order.
        for (int i = 0; i < 5; i++) {
            assertTrue(client.sendBytes(7, ("m" + i).getBytes(), 0, 2));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals("rudp 7 m" + i, next());
        }
    }

    @Test
    public void rudpResendsLostPacket() throws Exception {
        IChannel listener = manager.createChannel(ChannelType.IST_ACCEPT_RUDP, HOST, 0, new Recorder());
        assertTrue(listener.isReady());
        // a loopback relay in front of the listener that drops the first message packet (type 7)
        final DatagramSocket relay = new DatagramSocket(new InetSocketAddress(HOST, 0));
        final InetSocketAddress server = new InetSocketAddress(HOST, port(listener));
        Thread t = new Thread(() -> {
            SocketAddress client = null;
            boolean dropped = false;
            byte[] buf = new byte[2048];
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    relay.receive(p);
                    // Packets from the listener's address go back to the last client address seen;
                    // any other sender is taken to be the client.
                    boolean fromServer = p.getSocketAddress().equals(server);
                    if (!fromServer) {
                        client = p.getSocketAddress();
                    }
                    // Only the first client packet longer than 6 bytes that starts with 255 and
                    // holds 7 at offset 4 is dropped. Later matches pass, so the resend gets
                    // through.
                    if (!fromServer && !dropped && p.getLength() > 6 && (buf[0] & 0xFF) == 255
                            && WireBuffer.decodeShortBoxValue(buf, 4) == 7) {
                        dropped = true;
                        events.add("dropped");
                        continue;
                    }
                    if (fromServer && p.getLength() == 12 && (buf[0] & 0xFF) == 163) {
                        // the ping answer names the port to use: keep the client on the relay
                        WireBuffer.encodeFixed16(buf, 10, (short) relay.getLocalPort());
                    }
                    // Forwarded with the received length: to the client if it came from the
                    // listener, else to the listener.
                    relay.send(new DatagramPacket(buf, p.getLength(), fromServer ? client : server));
                }
            } catch (Exception closed) {
                // relay closed at the end of the test
            }
        });
        t.start();
        try {
            IChannel client = manager.createChannel(ChannelType.IST_RUDP, null, 0, new Recorder());
            // The client connects to the relay's port, not the listener's.
            assertTrue(client.connectToHost(HOST, relay.getLocalPort(), 0));
            assertTrue(next() instanceof IChannel);
            assertEquals("connected SUCCESS", next());
            assertTrue(client.sendBytes(7, "again".getBytes(), 0, 5));
            // "dropped" must come before the delivery, so the delivered copy is the resend.
            assertEquals("dropped", next());
            assertEquals("rudp 7 again", next());
        } finally {
            // Closing the socket makes receive throw, which ends the relay thread.
            relay.close();
        }
    }

    @Test
    public void shortHeaderIsRejected() {
        byte[] header = {0, 20, 1, 0, 7, 0, 0};
        // readHeader must answer false for these seven bytes rather than throw.
        assertFalse(BaseChannel.readHeader(new WireBuffer(header, 0, header.length, true), new ChannelConfig()));
    }

    @Test
    public void closedChannelsSendNothing() throws Exception {
        IChannel udp = manager.createChannel(ChannelType.IST_UDP, HOST, 0, new Recorder());
        IChannel tcp = manager.createChannel(ChannelType.IST_TCP, null, 0, new Recorder());
        // After registerChannel, sendTo returns -1, and writeAll and connectToHost return false.
        manager.registerChannel(udp);
        manager.registerChannel(tcp);
        assertEquals(-1, udp.sendTo(new InetSocketAddress(HOST, 9), "x".getBytes(), 0, 1));
        assertFalse(tcp.writeAll("x".getBytes(), 0, 1));
        assertFalse(tcp.connectToHost(HOST, 9, 0));
    }
}
