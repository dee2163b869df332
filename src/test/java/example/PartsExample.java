/*
 * An example, not a test (README "Start", the line after it): calls three library parts that no screen
 * reaches as a caller would, on a plain JVM, and prints each result. Two P2PService peers
 * (app.transport.udp) connect through the relay stand-in (stubs/p2p) on loopback and send a text each
 * way; two RUDP engines (net.beltelor.core) send a text over loopback UDP sockets; a Wi-Fi setup
 * (wifi.setup) starts for an SSID against its device stand-in and reports through ConfigResultCallback.
 */
package example;

import app.net.channel.EventResult;
import app.transport.udp.NoOpConnectionListener;
import app.transport.udp.P2PService;
import app.transport.udp.P2pConnection;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.beltelor.core.ErrorCode;
import net.beltelor.core.NoOpExtendedHandler;
import net.beltelor.core.ReturnCode;
import net.beltelor.core.RudpManager;
import net.beltelor.core.wire.Endpoint;
import net.p2p.tunnel.SessionKey;
import p2p.RelayServer;
import wifi.setup.WifiConfigController;

public class PartsExample {
    private static final String HOST = "127.0.0.1";
    private static final short CHANNEL = 0;

    public static void main(String[] args) throws Exception {
        p2p();
        rudp();
        wifiSetup();
    }

    /** Two peers meet through the relay; each hands the other its net info (the app's own signalling). */
    static void p2p() throws Exception {
        RelayServer relay = new RelayServer(HOST);
        P2PService alice = new P2PService(), bob = new P2PService();
        BlockingQueue<String> toAlice = received(alice), toBob = received(bob);
        alice.openChannel(null, "alice", 0, 0);
        bob.openChannel(null, "bob", 0, 0);
        alice.connectTo(HOST, relay.getPort());
        bob.connectTo(HOST, relay.getPort());
        SessionKey[] relays = {new SessionKey()}; // port 0: a UDP relay
        relays[0].sessionId.address = new InetSocketAddress(HOST, relay.getPort());
        alice.connect("bob", CHANNEL, relays, 1, null, 0);
        bob.connect("alice", CHANNEL, relays, 1, null, 0);
        byte[] aliceInfo = alice.readData("bob", CHANNEL), bobInfo = bob.readData("alice", CHANNEL);
        bob.setRemoteNetInfo("alice", CHANNEL, aliceInfo, 0, aliceInfo.length, relays, 1);
        alice.setRemoteNetInfo("bob", CHANNEL, bobInfo, 0, bobInfo.length, relays, 1);
        alice.onLocalNetInfoReceived("bob", CHANNEL);
        bob.onLocalNetInfoReceived("alice", CHANNEL);
        System.out.println("P2P: alice " + toAlice.poll(10, TimeUnit.SECONDS) + ", bob " + toBob.poll(10, TimeUnit.SECONDS));
        alice.sendData("bob", CHANNEL, "hello bob".getBytes(), 0, 9);
        System.out.println("P2P: bob received \"" + toBob.poll(10, TimeUnit.SECONDS) + "\"");
        bob.sendData("alice", CHANNEL, "hi alice".getBytes(), 0, 8);
        System.out.println("P2P: alice received \"" + toAlice.poll(10, TimeUnit.SECONDS) + "\"");
        alice.stop();
        bob.stop();
        relay.close();
    }

    static BlockingQueue<String> received(P2PService service) {
        BlockingQueue<String> texts = new LinkedBlockingQueue<>();
        service.addListener(new NoOpConnectionListener() {
            @Override public void onSuccess(EventResult r, String peer, short ch, P2pConnection c) {
                texts.add("connected to " + peer + " (" + r + ")");
            }
            @Override public int onData(EventResult r, String peer, short ch, P2pConnection c, byte[] b, int off, int len) {
                texts.add(new String(b, off, len));
                return len;
            }
        });
        return texts;
    }

    /** An RUDP engine with its own UDP socket: the engine's datagrams go out of it, the socket's come in to it. */
    static class RudpPeer extends NoOpExtendedHandler {
        final RudpManager engine = new RudpManager();
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(HOST, 0));
        final BlockingQueue<String> texts = new LinkedBlockingQueue<>();
        volatile long accepted = -1;

        RudpPeer() throws Exception {
            engine.startThreads(this);
            Thread in = new Thread(() -> {
                byte[] buffer = new byte[2048];
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                while (!socket.isClosed()) {
                    try {
                        socket.receive(p);
                    } catch (Exception closed) {
                        return;
                    }
                    Endpoint from = new Endpoint();
                    from.address = (InetSocketAddress) p.getSocketAddress();
                    engine.onRawData(from, buffer, 0, p.getLength());
                }
            });
            in.setDaemon(true);
            in.start();
        }

        Endpoint endpoint() {
            Endpoint e = new Endpoint();
            e.address = (InetSocketAddress) socket.getLocalSocketAddress();
            return e;
        }

        @Override public ReturnCode onDatagram(Endpoint to, byte[] data, int offset, int length) {
            try {
                socket.send(new DatagramPacket(data, offset, length, to.address));
            } catch (Exception e) {
                return ReturnCode.RUDP_RET_ERROR;
            }
            return ReturnCode.RUDP_RET_SUCCESS;
        }
        @Override public void onEvent(ErrorCode e, long id, Endpoint from, short channel) {
            accepted = id;
            texts.add("accepted " + e);
        }
        @Override public void onAccept(ErrorCode e, long id) { texts.add("connected " + e); }
        @Override public int onRecvData(ErrorCode e, long id, byte[] data, int offset, int length) {
            texts.add(new String(data, offset, length));
            return length;
        }

        void close() {
            engine.stopThreads();
            socket.close();
        }
    }

    static void rudp() throws Exception {
        RudpPeer client = new RudpPeer(), server = new RudpPeer();
        short port = 5;
        server.engine.accept(port, null, 0, 1400, 65536, 65536);
        client.engine.getConnection();
        long id = client.engine.connect(server.endpoint(), port, null, 0, 1400, 65536);
        System.out.println("RUDP: client " + client.texts.poll(5, TimeUnit.SECONDS) + ", server " + server.texts.poll(5, TimeUnit.SECONDS));
        byte[] text = "rudp hello".getBytes();
        server.engine.postReceive(server.accepted, text.length); // deliver once that many bytes are in
        client.engine.sendData(id, text, 0, text.length, false, null);
        System.out.println("RUDP: server received \"" + server.texts.poll(5, TimeUnit.SECONDS) + "\"");
        client.close();
        server.close();
    }

    /**
     * Hotspot setup plus LAN discovery (way 3) for an SSID; a plain JVM has no Android context, and the
     * provider builds the service without one. The device stand-in has no camera: each way reports its
     * error (DeviceConfigService: 1 no hotspot, 2 no device on the LAN; 0 would be configured).
     */
    static void wifiSetup() {
        WifiConfigController setup = WifiConfigController.getInstance(null);
        setup.setCredentials("home-wifi", "secret", "");
        setup.setResultCallback(code -> System.out.println("Wi-Fi setup of home-wifi: ConfigResultCallback.onResult(" + code + ")"));
        setup.start(3);
        setup.stop();
    }
}
