/*
 * Exercises two RudpServiceApi providers over loopback. SelectorChannelManager is tested for UDP
 * exchange, TCP connect, accept, direct send and close. PollingChannelManager is tested for a TCP
 * connection that must report the peer's close and keep taking bytes after a large burst.
 * Callbacks push strings or connections onto blocking queues, which the tests poll with a 5 s
 * limit. Each test opens the service first and closes it in a finally or try-with-resources block.
 */
package app.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SelectorChannelManagerTest {

    @Test
    public void udpConnectionsExchangeDatagramAndTcpConnects() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        ChannelListener recorder = new ChannelListenerAdapter() {
            @Override public void onReceiveFrom(CallbackResult r, Connection c, byte[] data, int len, SocketAddress from) {
                events.add("udp " + new String(data, 0, len));
            }
            @Override public void onStatus(CallbackResult r, Connection c) {
                events.add("connect " + r);
            }
        };
        RudpServiceApi service = SelectorChannelManager.FACTORY.getService();
        assertTrue(service.open(1, 1, false));
        try {
            // Both UDP connections are bound to loopback with port 0; b's actual address is read
            // back with getLocalAddress.
            Connection a = service.connectAddress(new InetSocketAddress("127.0.0.1", 0));
            Connection b = service.connectAddress(new InetSocketAddress("127.0.0.1", 0));
            b.setHandler(recorder);
            // b gets its handler and cancel(1) before a sends, the same order PolledTcp uses for
            // its connection.
            assertTrue(b.cancel(1));
            // receiveFrom on a sends the 4 bytes to b's address and returns the count sent.
            assertEquals(4, a.receiveFrom(b.getLocalAddress(), "ping".getBytes(), 0, 4));
            assertEquals("udp ping", events.poll(5, TimeUnit.SECONDS));

            Connection listener = service.listenAddress(new InetSocketAddress("127.0.0.1", 0), true);
            Connection client = service.createSocket();
            client.setHandler(recorder);
            assertTrue(client.connect(listener.getLocalAddress(), 0));
            // The client's connect result reaches its handler's onStatus and is queued as "connect
            // SUCCESS".
            assertEquals("connect SUCCESS", events.poll(5, TimeUnit.SECONDS));
        } finally {
            service.close();
        }
    }

    @Test
    public void aListenerAcceptsAndTheAcceptedConnectionSendsAndReportsItsClose() throws Exception {
        final BlockingQueue<Connection> accepted = new LinkedBlockingQueue<>();
        final BlockingQueue<Connection> closed = new LinkedBlockingQueue<>();
        RudpServiceApi service = SelectorChannelManager.FACTORY.getService();
        // The service-wide listener is set before open. Accepted connections arrive through
        // onMigrate, alongside the listening connection.
        service.setListener(new NoOpEventListener() {
            @Override public void onMigrate(CallbackResult r, Connection server, Connection c) {
                accepted.add(c);
            }
            @Override public void onClose(CallbackResult r, Connection c) {
                closed.add(c);
            }
        });
        assertTrue(service.open(1, 1, false));
        try (Socket peer = new Socket()) {
            Connection listener = service.listenAddress(new InetSocketAddress("127.0.0.1", 0), true);
            // A plain blocking socket is the peer, so only the service's accepting side is under
            // test.
            peer.connect(listener.getLocalAddress(), 5000);
            Connection c = accepted.poll(5, TimeUnit.SECONDS);
            assertNotNull(c);

            // The peer reads the two bytes with a 5 s timeout, so a lost send fails instead of
            // blocking.
            assertTrue(c.sendDirect("hi".getBytes(), 0, 2));
            peer.setSoTimeout(5000);
            byte[] got = new byte[2];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertEquals("hi", new String(got));

            // close(c, true) must succeed and report this same connection through onClose.
            assertTrue(service.close(c, true));
            assertEquals(c, closed.poll(5, TimeUnit.SECONDS));
        } finally {
            service.close();
        }
    }

    /** A polling manager's TCP connection to a loopback server; the handler keeps every byte. */
    static class PolledTcp implements AutoCloseable {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final RudpServiceApi service = PollingChannelManager.PROVIDER.getService();
        /**
         * A loopback server socket with a backlog of 1, enough for the one connection.
         */
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        final Socket peer;

        PolledTcp() throws Exception {
            assertTrue(service.open(1, 1, false));
            Connection c = service.createSocket();
            c.setHandler(new ChannelListenerAdapter() {
                // len is queued as reported. With 0 returned, the count keeps growing across
                // calls, from 131072 to 131073 in the test below.
                @Override public int onReceive(CallbackResult r, Connection conn, byte[] data, int len) {
                    events.add("received " + len);
                    return 0;
                }
                @Override public void onStatus(CallbackResult r, Connection conn) {
                    events.add("connect " + r);
                }
                @Override public void onError(CallbackResult r, Connection conn) {
                    events.add("error " + r);
                }
            });
            assertTrue(c.cancel(1));
            // The connect must be reported before accept() is called, so the peer is the server's
            // end of this connection.
            assertTrue(c.connectWithTimeout(server.getLocalSocketAddress(), 5000));
            assertEquals("connect SUCCESS", events.poll(5, TimeUnit.SECONDS));
            peer = server.accept();
        }

        String next() throws InterruptedException {
            String e = events.poll(5, TimeUnit.SECONDS);
            // A timeout yields text that fails any later comparison, instead of a null.
            return e == null ? "nothing within 5 s" : e;
        }

        @Override public void close() throws Exception {
            // Closed in order: the peer, then the server socket, then the service.
            peer.close();
            server.close();
            service.close();
        }
    }

    @Test
    public void aPolledTcpConnectionReportsThePeersClose() throws Exception {
        try (PolledTcp tcp = new PolledTcp()) {
            // The peer's close must surface through onError with FAIL.
            tcp.peer.close();
            assertEquals("error FAIL", tcp.next());
        }
    }

    @Test
    public void aPolledTcpConnectionWithAFullBufferTakesFurtherBytes() throws Exception {
        try (PolledTcp tcp = new PolledTcp()) {
            OutputStream out = tcp.peer.getOutputStream();
            // 128 KiB written at once can come in several onReceive calls; the loop skips the
            // partial counts until 131072 is reported.
            out.write(new byte[131072]);
            String e;
            do {
                e = tcp.next();
            } while (e.startsWith("received ") && !e.equals("received 131072"));
            assertEquals("received 131072", e);
            // One more byte after the burst must still be taken, raising the count to 131073.
            out.write(1);
            assertEquals("received 131073", tcp.next());
        }
    }
}
