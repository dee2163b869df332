// Stand-in for the P2P relay/STUN server that app.transport.udp.P2PService talks to (a server that can't be had),
// written from the tree's own records (net.p2p.tunnel): answers the public-address probe on port+2, pairs two
// peers' relay connect requests into a connection id and forwards acks, keep-alives and relay data between them.
package p2p;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import net.p2p.tunnel.HandshakeMessageType;
import net.p2p.tunnel.PeerRecord;
import net.p2p.tunnel.TimedPairRecord;
import net.p2p.tunnel.UdpTunnelMessageType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

public class RelayServer {
    private DatagramSocket relay;
    private DatagramSocket stun;
    /** "user>peer" -> address that user's connect requests come from */
    private final Map<String, SocketAddress> waiting = new HashMap<>();
    /** "a|b" (names sorted) -> connection id */
    private final Map<String, Long> pairIds = new HashMap<>();
    /** connection id -> the two peers' addresses */
    private final Map<Long, SocketAddress[]> pairs = new HashMap<>();
    private long nextId = 1;

    /** Binds the relay to a free port on host and the probe answerer to that port + 2. */
    public RelayServer(String host) throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        for (int i = 0; ; i++) {
            DatagramSocket r = new DatagramSocket(new InetSocketAddress(addr, 0));
            try {
                stun = new DatagramSocket(new InetSocketAddress(addr, r.getLocalPort() + 2));
                relay = r;
                break;
            } catch (IOException e) {
                r.close();
                if (i == 20) throw e;
            }
        }
        serve(relay, true);
        serve(stun, false);
    }

    public int getPort() {
        return relay.getLocalPort();
    }

    public void close() {
        relay.close();
        stun.close();
    }

    private void serve(DatagramSocket socket, boolean isRelay) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    byte[] data = new byte[p.getLength()];
                    System.arraycopy(buf, 0, data, 0, data.length);
                    if (isRelay) onRelay(data, p.getSocketAddress());
                    else onProbe(data, (InetSocketAddress) p.getSocketAddress());
                } catch (IOException | RuntimeException e) {
                    // closed, or a packet that doesn't parse
                }
            }
        }, isRelay ? "RelayServer" : "RelayServer-stun");
        t.setDaemon(true);
        t.start();
    }

    /** Probe (type 1) -> type 2, the sender's IPv4 address and port as the server sees them. */
    private void onProbe(byte[] data, InetSocketAddress from) throws IOException {
        if (data.length < 1 || data[0] != 1) return;
        ByteBufferStream out = new ByteBufferStream();
        out.reserveDefault();
        out.writeByte((byte) 2);
        out.writeBytes(from.getAddress().getAddress(), 0, 4);
        out.writeIntAsFixed16(from.getPort());
        send(stun, out, from);
    }

    private synchronized void onRelay(byte[] data, SocketAddress from) throws IOException {
        int type = data[0] & 0xff;
        if (type == UdpTunnelMessageType.udpt_relay_data1.getValue()) {
            forward(WireBuffer.decodeShortBoxValue(data, 1), data, from);
        } else if (type == UdpTunnelMessageType.udpt_relay_data2.getValue()) {
            forward((data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16, data, from);
        } else if (type == UdpTunnelMessageType.udpt_relay_syn.getValue()) {
            WireBuffer in = new WireBuffer(data, 2, data.length - 2, true);
            int msg = data[1] & 0xff;
            if (msg == HandshakeMessageType.connect_req.getValue()) {
                PeerRecord req = new PeerRecord();
                req.read(in);
                onConnectRequest(req.userId, req.token, from);
            } else if (msg == HandshakeMessageType.connect_ack.getValue()
                    || msg == HandshakeMessageType.keep_alive_req.getValue()) {
                // both carry sequence, user, peer, then the connection id
                TimedPairRecord rec = new TimedPairRecord();
                rec.read(in);
                forward(rec.timestamp, data, from);
            }
        }
    }

    /** Once both peers asked for each other, each gets connect_rsp naming the other and the connection id. */
    private void onConnectRequest(String user, String peer, SocketAddress from) throws IOException {
        waiting.put(user + ">" + peer, from);
        SocketAddress other = waiting.get(peer + ">" + user);
        if (other == null) return;
        String key = user.compareTo(peer) < 0 ? user + "|" + peer : peer + "|" + user;
        Long id = pairIds.get(key);
        if (id == null) {
            id = nextId++;
            pairIds.put(key, id);
        }
        pairs.put(id, new SocketAddress[]{from, other});
        sendResponse(user, peer, id, other);
        sendResponse(peer, user, id, from);
    }

    private void sendResponse(String from, String to, long id, SocketAddress addr) throws IOException {
        TimedPairRecord rsp = new TimedPairRecord();
        rsp.sequence = System.currentTimeMillis();
        rsp.userId = from;
        rsp.token = to;
        rsp.timestamp = id;
        ByteBufferStream out = new ByteBufferStream();
        out.reserveDefault();
        out.writeShortAsByte((short) UdpTunnelMessageType.udpt_relay_syn.getValue());
        out.writeShortAsByte((short) HandshakeMessageType.connect_rsp.getValue());
        rsp.write(out);
        send(relay, out, addr);
    }

    /** Passes the packet unchanged to the other address of the connection. */
    private void forward(long id, byte[] data, SocketAddress from) throws IOException {
        SocketAddress[] pair = pairs.get(id);
        if (pair == null) return;
        SocketAddress to = pair[0].equals(from) ? pair[1] : pair[1].equals(from) ? pair[0] : null;
        if (to != null) relay.send(new DatagramPacket(data, data.length, to));
    }

    private static void send(DatagramSocket socket, WireBuffer out, SocketAddress to) throws IOException {
        socket.send(new DatagramPacket(out.getBuffer(), out.getPosition(), to));
    }
}
