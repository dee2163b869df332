/*
 * Stand-in for the DVS camera server (a device: not rebuilt), written from the client's own
 * protocol classes. It listens on 127.0.0.1 only: a TCP command port (the frames of
 * CommandChannelHandler: u16 command, u16 length, payload), a TCP video port (VideoChannelHandler's
 * frames) and the UDP LAN probe port 5002. It checks the client version, logs users in with the
 * challenge that EventDispatcher answers (the password is known to it as the MD5 digest the
 * client keys with), serves the device and channel lists and the session status (which announces
 * the device list as changed until the connection has fetched it), opens and closes
 * video streams by ticket, and streams generated H.264-like frames (a start code, an SPS on key
 * frames, the frame's number as payload) at each channel's frame rate; a camera listened to gets
 * a ticket too, whose audio (silence) comes over the video port. Seeded with one user and two
 * devices. The client keeps ports in a short, so the command port must be below 32768 (the
 * DVS uses 6666).
 */
package dvs;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel.ChannelConfig;
import app.logging.CipherUtil;
import app.logging.Md5;
import client.event.Command;
import client.session.ErrorCode;
import client.session.SessionConfig;
import client.session.SessionConfig.DeviceState;
import device.protocol.DeviceManager;
import protocol.PduHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DvsServer {
    /**
     * Codes in the first u16 of a command-port frame header; handle dispatches on them, and
     * DeviceManager.COMMAND is one more code taken from the client.
     */
    public static final int CMD_MAIN = 0x1000;
    public static final int CMD_STATUS = 0x1001;
    public static final int CMD_HEARTBEAT = 0x1002;
    public static final int CMD_VIDEO = 0x1004;
    public static final int CMD_SYNC = 0x1013;
    public static final int CMD_VERSION = 0x1014;
    /**
     * Video-port codes: a client's first VIDEO_TICKET or AUDIO_TICKET frame turns the connection
     * into a stream of VIDEO_FRAME or AUDIO_FRAME frames, and AUDIO_TICKET + 1 (210) acknowledges
     * an audio ticket.
     */
    public static final int VIDEO_TICKET = 200;
    public static final int VIDEO_FRAME = 202;
    public static final int AUDIO_TICKET = 209;
    public static final int AUDIO_FRAME = 211;
    /**
     * answerProbes replies only when this is the first u16 of a UDP datagram of at least 8 bytes;
     * any other datagram is dropped without an answer.
     */
    public static final int PROBE = 0x0065;

    /** One camera input of a device. */
    public static class Camera {
        public final long id;
        public final String name;
        /**
         * Frames per second for stream, which sleeps 1000 / frameRate ms per frame and re-reads it
         * each time, so 25 gives 40 ms and a change from video type 103 applies to a running
         * stream; volatile because a session thread writes it while a stream thread reads it.
         */
        public volatile int frameRate = 25;
        /** The last PTZ command code sent to this camera, -1 before any. */
        public volatile int lastControl = -1;

        Camera(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * A device with its cameras; camera ids restart at 1 in each unit, so a camera is found only
     * by device id and channel id together.
     */
    public static class Unit {
        public final long id;
        public final String name;
        public final String model;
        /**
         * Anything other than DEV_NORMAL makes a video open request fail with
         * CM_DCE_DEVICE_OFFLINE; nothing in this class changes it after construction, and getUnit
         * gives outside code the instance to change.
         */
        public volatile DeviceState state = DeviceState.DEV_NORMAL;
        public final List<Camera> cameras = new ArrayList<>();

        Unit(long id, String name, String model) {
            this.id = id;
            this.name = name;
            this.model = model;
        }
    }

    /**
     * User name to plain password; only names in this map get past challenge, and answer hashes
     * the stored password into the key.
     */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /**
     * Insertion order decides the order of the device list reply (Gate, then Classroom); filled
     * only by the constructor and afterwards only read by session threads.
     */
    private final Map<Long, Unit> units = new LinkedHashMap<>();
    /** Open video streams: ticket -> camera. */
    private final Map<String, Camera> tickets = new ConcurrentHashMap<>();
    /**
     * Every socket the server owns, so stop can close them; guarded by this object's monitor,
     * which start, stop and accept all hold while touching it.
     */
    private final List<java.io.Closeable> open = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * The client's own version string: CMD_VERSION passes only on an exact match, and the login
     * reply echoes it back.
     */
    private final String version = SessionConfig.version;
    private ServerSocket commands;
    private ServerSocket video;
    private DatagramSocket probe;
    /**
     * Read by every loop on another thread; clearing it alone does not wake a loop blocked in a
     * socket call, which is why stop also closes the sockets.
     */
    private volatile boolean running;

    /**
     * Seeds user demo and two units; ids 1 and 2 are what clients put in device and channel
     * requests, and both units have a camera 1.
     */
    public DvsServer() {
        passwords.put("demo", "demo123");
        Unit gate = addUnit(1, "Gate", "DVS-2");
        gate.cameras.add(new Camera(1, "Gate in"));
        gate.cameras.add(new Camera(2, "Gate out"));
        Unit room = addUnit(2, "Classroom", "DVS-1");
        room.cameras.add(new Camera(1, "Classroom 1"));
    }

    private Unit addUnit(long id, String name, String model) {
        // Replaces any unit already under the same id, and returns the unit so the caller can add
        // cameras.
        Unit unit = new Unit(id, name, model);
        units.put(id, unit);
        return unit;
    }

    public Unit getUnit(long id) {
        return units.get(id);
    }

    /** Starts listening on the command port (0 picks a free one). Returns the command port. */
    public synchronized int start(int port) throws IOException {
        // All three sockets bind to the loopback address only, with a backlog of 8 pending
        // connections on each server socket.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        commands = new ServerSocket(port, 8, loopback);
        // The system always picks the video port; clients learn it from the open-stream and listen
        // replies, which write video.getLocalPort().
        video = new ServerSocket(0, 8, loopback);
        // Unlike the others, the probe port is fixed at SessionConfig.serverPort, so only one
        // server per host can bind it at a time.
        probe = new DatagramSocket(new InetSocketAddress(loopback, SessionConfig.serverPort));
        open.add(commands);
        open.add(video);
        open.add(probe);
        // Set before the threads start, since each loop exits at once while running is false.
        running = true;
        spawn(() -> accept(commands, false));
        spawn(() -> accept(video, true));
        spawn(this::answerProbes);
        // The port actually bound, so start(0) tells the caller which free port the system chose.
        return commands.getLocalPort();
    }

    public synchronized void stop() {
        // Closing each socket makes a thread blocked in accept, receive or readFully on it throw,
        // which each loop takes as its end; stream and sound loops also stop once running is
        // false.
        running = false;
        for (java.io.Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    private static void spawn(Runnable r) {
        Thread t = new Thread(r, "dvs-stand-in");
        // Daemon threads, so open connections never keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    private void accept(ServerSocket server, boolean isVideo) {
        // Runs on its own thread until the server socket is closed; each accepted socket gets its
        // own thread, and isVideo picks the video-port or command-port protocol for it.
        while (running) {
            try {
                Socket socket = server.accept();
                // stop may be iterating open at the same time, so the add takes the same lock.
                synchronized (this) {
                    open.add(socket);
                }
                spawn(() -> serve(socket, isVideo));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void answerProbes() {
        // One 64-byte buffer is reused, so longer datagrams are cut to 64 bytes; a valid probe
        // gets a 6-byte reply of three u16 values, the last being the command port, sent back to
        // the sender's address.
        byte[] buf = new byte[64];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                probe.receive(p);
                if (p.getLength() >= 8 && PROBE == WireBuffer.decodeShortBoxValue(buf, 0)) {
                    byte[] answer = new byte[6];
                    WireBuffer.encodeIntAsFixed16(answer, 0, DeviceManager.PROBE_REPLY);
                    WireBuffer.encodeIntAsFixed16(answer, 2, 2);
                    WireBuffer.encodeIntAsFixed16(answer, 4, commands.getLocalPort());
                    probe.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket, boolean isVideo) {
        try {
            // Reads frames as a 4-byte header (command, then payload length) followed by exactly
            // that many payload bytes; readFully blocks until they arrive and throws at end of
            // stream, which ends the connection.
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Session session = new Session(socket);
            byte[] head = new byte[4];
            while (running) {
                in.readFully(head);
                byte[] payload = new byte[WireBuffer.decodeShortBoxValue(head, 2)];
                in.readFully(payload);
                int cmd = WireBuffer.decodeShortBoxValue(head, 0);
                WireBuffer wire = new WireBuffer(payload, 0, payload.length, true);
                // On the video port any frame other than a ticket is read and ignored; the first
                // ticket hands the thread to stream or sound, and the return after it closes the
                // socket once that stream ends.
                if (isVideo) {
                    if (VIDEO_TICKET == cmd) {
                        stream(socket, wire.readString());
                        return;
                    }
                    if (AUDIO_TICKET == cmd) {
                        sound(socket, wire.readString());
                        return;
                    }
                } else {
                    // Command-port frames go to the one Session of this connection, so login state
                    // is kept per connection.
                    session.handle(cmd, wire);
                }
            }
        } catch (IOException | RuntimeException closed) {
            // connection closed or a frame that does not parse: drop the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends frames of the camera while its ticket stays open; a key frame first and every 25th. */
    private void stream(Socket socket, String ticket) throws IOException {
        Camera camera = tickets.get(ticket);
        // An unknown or already closed ticket ends the connection without any frame.
        if (camera == null)
            return;
        OutputStream out = socket.getOutputStream();
        long start = System.currentTimeMillis();
        for (int index = 0; running && tickets.containsKey(ticket); index++) {
            // Index 0, 25, 50 and so on are key frames, so at 25 frames a second a key frame comes
            // once a second.
            boolean key = index % 25 == 0;
            long timestamp = System.currentTimeMillis() - start;
            ByteBufferStream frame = frame();
            frame.writeBoolean(key);
            // Only key frames carry the three u16 values 0, 320 and 240 after the flag.
            if (key) {
                frame.writeIntAsFixed16(0);
                frame.writeIntAsFixed16(320);
                frame.writeIntAsFixed16(240);
            }
            // Both start with the start code 0 0 0 1; the key frame then has 0x67, the H.264 SPS
            // NAL header, and the low byte of index, while other frames have 0x41 and index as two
            // bytes, high first, e.g. index 300 gives 0x01, 0x2C.
            byte[] nal = key ? new byte[] {0, 0, 0, 1, 0x67, 66, 0, 30, (byte) index}
                    : new byte[] {0, 0, 0, 1, 0x41, (byte) (index >> 8), (byte) index};
            // The NAL length plus 10, e.g. 19 for the 9-byte key frame and 17 for the 7-byte
            // others; timestamp below is milliseconds since the stream began.
            frame.writeIntAsFixed16(10 + nal.length);
            frame.writeIntAsFixed16(0);
            frame.writeIntAsFixed16(index);
            frame.writeFixed32((int) timestamp);
            frame.writeBytes(nal, 0, nal.length);
            send(out, VIDEO_FRAME, frame);
            try {
                // Math.max turns a zero or negative rate set from outside into a 1000 ms wait
                // instead of a division by zero.
                Thread.sleep(1000L / Math.max(1, camera.frameRate));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Accepts a listen ticket (210: result 0, the ticket), then sends 40 ms of silence at a time while it stays open. */
    private void sound(Socket socket, String ticket) throws IOException {
        // An unknown ticket gets no acknowledgement; the connection just closes.
        if (!tickets.containsKey(ticket))
            return;
        OutputStream out = socket.getOutputStream();
        ByteBufferStream accepted = frame();
        accepted.writeFixed32(0);
        accepted.writeString(ticket);
        send(out, AUDIO_TICKET + 1, accepted);
        // The timestamp grows by 40 per frame whatever the real time spent, and the loop ends once
        // listen removes the ticket with type 7 or the server stops; each frame's audio is 160
        // zero bytes.
        for (long timestamp = 0; running && tickets.containsKey(ticket); timestamp += 40) {
            ByteBufferStream frame = frame();
            frame.writeBoolean(false);
            frame.writeIntAsFixed16(0);
            frame.writeLength(0);
            frame.writeLength(timestamp);
            frame.writeByte((byte) 40);
            frame.writeBytes(new byte[160], 0, 160);
            send(out, AUDIO_FRAME, frame);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static ByteBufferStream frame() {
        // Leaves 4 bytes in front of the payload for the header that send fills in later, so every
        // frame is built payload first.
        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.skip(4);
        return stream;
    }

    private static ByteBufferStream pdu(int type, long timestamp) {
        // Puts a PduHeader at the start of the payload; only video and listen replies echo the
        // request's timestamp, the others send 0.
        ByteBufferStream stream = frame();
        new PduHeader(type, timestamp).write(stream);
        return stream;
    }

    private static void send(OutputStream out, int cmd, ByteBufferStream stream) throws IOException {
        // Writes the command and the payload size into the 4 reserved bytes at the stream's
        // offset, then sends header and payload in a single write; the size excludes the header.
        byte[] buf = stream.getBuffer();
        int size = stream.getPosition() - 4;
        WireBuffer.encodeIntAsFixed16(buf, stream.getOffset(), cmd);
        WireBuffer.encodeIntAsFixed16(buf, stream.getOffset() + 2, size);
        // Locking on the stream keeps two threads writing to one socket from mixing their frames.
        synchronized (out) {
            out.write(buf, stream.getOffset(), size + 4);
            out.flush();
        }
    }

    private static int code(ErrorCode code) {
        // The numeric result code, written as a fixed32 at the start of most replies.
        return ErrorCode.toCode(code);
    }

    /** One command connection: version check, login, then the requests of a logged-in user. */
    private class Session {
        private final Socket socket;
        private final OutputStream out;
        /**
         * Set only by a matching CMD_VERSION; until then login requests (header type 0) get no
         * reply.
         */
        private boolean versionChecked;
        private String user;
        private String nonce;
        /**
         * Non-null only between a successful challenge and the next answer, so each challenge can
         * be answered once.
         */
        private byte[] challenge;
        /**
         * Gates every request but heartbeat, version and the two login steps; once true it stays
         * true for the connection.
         */
        private boolean loggedIn;
        /** The device list went out on this connection: the status then no longer announces it as changed. */
        private boolean listSent;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void handle(int cmd, WireBuffer wire) throws IOException {
            // Heartbeats are handled before the PduHeader is read, since their payload has none,
            // and are answered even before login, with the current time in seconds.
            if (CMD_HEARTBEAT == cmd) {
                ByteBufferStream reply = frame();
                reply.writeFixed32((int) (System.currentTimeMillis() / 1000));
                send(out, CMD_HEARTBEAT, reply);
                return;
            }
            PduHeader header = new PduHeader();
            header.read(wire);
            if (CMD_VERSION == cmd) {
                // The && skips reading the client type once the version string differs; the reply
                // goes out either way, with CM_DCE_ERR_VERSION on a mismatch.
                versionChecked = version.equals(wire.readString())
                        && SessionConfig.clientType == wire.readFixed32();
                ByteBufferStream reply = pdu(PduHeader.VersionPduType.CM_PDU_VERSION_DETECT_RESPONSE.ordinal(), 0);
                reply.writeFixed32(code(versionChecked ? ErrorCode.CM_DCE_OPERATE_SUCCESS : ErrorCode.CM_DCE_ERR_VERSION));
                send(out, CMD_VERSION, reply);
            } else if (CMD_MAIN == cmd && 0 == header.getType() && versionChecked) {
                challenge(wire.readString());
            } else if (CMD_MAIN == cmd && 2 == header.getType() && challenge != null) {
                answer(wire.readString(), readBytes(wire, 32));
            } else if (!loggedIn) {
                return;
            } else if (CMD_STATUS == cmd && Command.playRequest == header.getType()) {
                ByteBufferStream reply = pdu(Command.playStart, 0);
                reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
                // The first flag stays true until devices has sent the device list on this
                // connection; the other three are fixed.
                reply.writeBoolean(!listSent);
                reply.writeBoolean(true);
                reply.writeBoolean(false);
                reply.writeBoolean(false);
                send(out, CMD_STATUS, reply);
            } else if (CMD_SYNC == cmd && Command.syncRequest == header.getType()) {
                ByteBufferStream reply = pdu(Command.syncStart, 0);
                reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
                reply.writeLength(0);
                reply.writeLength(0);
                send(out, CMD_SYNC, reply);
            } else if (DeviceManager.COMMAND == cmd) {
                devices(header.getType(), wire);
            } else if (CMD_VIDEO == cmd) {
                video(header, wire);
            }
        }

        private void challenge(String name) throws IOException {
            ByteBufferStream reply = pdu(1, 0);
            // An unknown name gets CM_DCE_HAVE_NOT_USER and leaves user, nonce and challenge as
            // they were.
            if (!passwords.containsKey(name)) {
                reply.writeFixed32(code(ErrorCode.CM_DCE_HAVE_NOT_USER));
                send(out, CMD_MAIN, reply);
                return;
            }
            user = name;
            // A fresh random nonce and 32 random challenge bytes for every login request, so an
            // answer to an earlier challenge does not match.
            nonce = Long.toHexString(random.nextLong());
            challenge = new byte[32];
            random.nextBytes(challenge);
            reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
            reply.writeString(nonce);
            Calendar now = Calendar.getInstance();
            // The server's local time as eight u16 values in Calendar's numbering: MONTH counts
            // from 0 (March is 2) and DAY_OF_WEEK from Sunday as 1.
            int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_WEEK,
                    Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
            for (int field : fields)
                reply.writeIntAsFixed16(now.get(field));
            reply.writeBytes(challenge, 0, 32);
            send(out, CMD_MAIN, reply);
        }

        /** The client proves the password: its digest encrypted under the key the challenge hides. */
        private void answer(String answerNonce, byte[] answer) throws IOException {
            // The key is the password's MD5 digest as ASCII hex text, so the client needs that
            // digest rather than the plain password.
            byte[] key = new Md5().asciiHexDigestWithCharset(passwords.get(user), "ASCII");
            byte[] expected;
            try {
                // The client has to decrypt the challenge with the key and encrypt the result
                // again; the server does the same and compares the 32 bytes.
                expected = CipherUtil.encrypt(CipherUtil.decrypt(key, challenge, CipherUtil.defaultMode()), key,
                        CipherUtil.defaultMode());
            } catch (GeneralSecurityException e) {
                // A cipher failure leaves expected null, which Arrays.equals never matches against
                // the 32-byte answer, so login fails.
                expected = null;
            }
            loggedIn = nonce.equals(answerNonce) && Arrays.equals(expected, answer);
            // Cleared whether or not the answer matched, so a wrong answer needs a new type 0
            // request.
            challenge = null;
            ByteBufferStream reply = pdu(3, 0);
            if (!loggedIn) {
                reply.writeFixed32(code(ErrorCode.CM_DCE_USER_PASS_ERROR));
                send(out, CMD_MAIN, reply);
                return;
            }
            reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
            // Among fixed values the success reply carries the user name twice, the version, the
            // server's address and the unit count.
            reply.writeFixed32(1);
            reply.writeFixed32(SessionConfig.clientType);
            String[] texts = {user, user, version, socket.getLocalAddress().getHostAddress(), "", "", "", ""};
            for (String text : texts)
                reply.writeString(text);
            reply.writeLength(units.size());
            reply.writeLength(0);
            reply.writeLength(System.currentTimeMillis() / 1000);
            for (int i = 0; i < 4; i++)
                reply.writeFixed32(0);
            reply.writeBoolean(true);
            reply.writeLength(1);
            send(out, CMD_MAIN, reply);
        }

        private void devices(int type, WireBuffer wire) throws IOException {
            // The reply repeats the request's type.
            ByteBufferStream reply = pdu(type, 0);
            if (DeviceManager.TYPE_DEVICE_LIST == type) {
                // Marks the list as fetched, which turns off the first flag of later status
                // replies.
                listSent = true;
                reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
                reply.writeFixed32(units.size());
                for (Unit unit : units.values()) {
                    reply.writeLength(unit.id);
                    reply.writeString(unit.name);
                    // Each device's address is the command socket's local address, the loopback
                    // address.
                    reply.writeString(socket.getLocalAddress().getHostAddress());
                    reply.writeString(unit.model);
                    reply.writeFixed32(unit.state.ordinal());
                }
            } else if (DeviceManager.TYPE_CHANNEL_LIST == type) {
                // An unknown device id gets CM_DCE_DEV_NOT_EXIST, the id echoed and no camera
                // count.
                long id = wire.readVarint64();
                Unit unit = units.get(id);
                reply.writeFixed32(code(unit != null ? ErrorCode.CM_DCE_OPERATE_SUCCESS : ErrorCode.CM_DCE_DEV_NOT_EXIST));
                reply.writeLength(id);
                if (unit != null) {
                    reply.writeFixed32(unit.cameras.size());
                    for (Camera camera : unit.cameras) {
                        reply.writeLength(camera.id);
                        reply.writeString(camera.name);
                    }
                }
            } else if (DeviceManager.TYPE_DEVICE_CONTROL == type) {
                // Control requests carry device id, channel id and a command code, which is stored
                // as lastControl; there is no reply, and for an unknown camera the code is not
                // read.
                Camera camera = find(wire.readVarint64(), wire.readVarint64());
                if (camera != null)
                    camera.lastControl = wire.readFixed32();
                return;
            } else {
                // Other types get no reply.
                return;
            }
            send(out, DeviceManager.COMMAND, reply);
        }

        private void video(PduHeader header, WireBuffer wire) throws IOException {
            // Type 103 sets a camera's frame rate from the second fixed32 after the ids; the first
            // is read and discarded, a zero or negative rate is ignored, and nothing is sent back.
            if (103 == header.getType()) {
                Camera camera = find(wire.readVarint64(), wire.readVarint64());
                wire.readFixed32();
                int frameRate = wire.readFixed32();
                if (camera != null && frameRate > 0)
                    camera.frameRate = frameRate;
                return;
            }
            if (5 == header.getType() || 7 == header.getType()) {
                listen(header, wire);
                return;
            }
            // Only 0 (open) and 2 (close) go on; any other type is ignored.
            if (0 != header.getType() && 2 != header.getType())
                return;
            ChannelConfig config = new ChannelConfig();
            config.read(wire);
            // unit is non-null whenever camera is, since find looks the camera up through the same
            // units map.
            Unit unit = units.get(config.getDeviceId());
            Camera camera = find(config.getDeviceId(), config.getChannelId());
            // Reply type is the request type plus one (1 or 3) and echoes the request's timestamp.
            ByteBufferStream reply = pdu(header.getType() + 1, header.getTimestamp());
            if (2 == header.getType()) {
                String ticket = wire.readString();
                // remove(ticket, camera) only removes a ticket opened for this very channel; a
                // ticket of another channel fails with CM_DCE_NOT_HAVEID_FAILED and keeps
                // streaming, while a removed one ends its stream loop before the next frame.
                boolean closed = camera != null && tickets.remove(ticket, camera);
                reply.writeFixed32(code(closed ? ErrorCode.CM_DCE_OPERATE_SUCCESS : ErrorCode.CM_DCE_NOT_HAVEID_FAILED));
                config.write(reply);
                reply.writeString(ticket);
            } else if (camera == null) {
                reply.writeFixed32(code(ErrorCode.CM_DCE_DEV_NOT_EXIST));
                config.write(reply);
            } else if (unit.state != DeviceState.DEV_NORMAL) {
                reply.writeFixed32(code(ErrorCode.CM_DCE_DEVICE_OFFLINE));
                config.write(reply);
            } else {
                // Each open makes a new ticket, so two opens of one camera give two independent
                // streams.
                String ticket = Long.toHexString(random.nextLong());
                tickets.put(ticket, camera);
                reply.writeFixed32(code(ErrorCode.CM_DCE_OPERATE_SUCCESS));
                config.write(reply);
                reply.writeString(ticket);
                // The video socket's bound address, the loopback address.
                reply.writeString(video.getInetAddress().getHostAddress());
                reply.writeIntAsFixed16(video.getLocalPort());
                reply.writeBoolean(true);
                reply.writeString(unit.name + "/" + camera.name);
                reply.writeString("tcp");
            }
            send(out, CMD_VIDEO, reply);
        }

        /**
         * Listening to a camera: type 5 (channel config) gets a ticket for the video port, where the
         * audio is fetched (reply 6: result 0, ticket, config, address, port, no video); type 7
         * (config, ticket) ends it.
         */
        private void listen(PduHeader header, WireBuffer wire) throws IOException {
            ChannelConfig config = new ChannelConfig();
            config.read(wire);
            Camera camera = find(config.getDeviceId(), config.getChannelId());
            if (7 == header.getType()) {
                // Removes the ticket whatever channel it was opened for, and sends no reply.
                tickets.remove(wire.readString());
                return;
            }
            // Unlike a video open, a listen request is not refused for a unit that is not
            // DEV_NORMAL.
            ByteBufferStream reply = pdu(6, header.getTimestamp());
            if (camera == null) {
                reply.writeFixed32(code(ErrorCode.CM_DCE_DEV_NOT_EXIST));
            } else {
                String ticket = Long.toHexString(random.nextLong());
                tickets.put(ticket, camera);
                // Writes 0 directly as the success code.
                reply.writeFixed32(0);
                reply.writeString(ticket);
                config.write(reply);
                reply.writeString(video.getInetAddress().getHostAddress());
                reply.writeIntAsFixed16(video.getLocalPort());
                reply.writeBoolean(false);
            }
            send(out, CMD_VIDEO, reply);
        }

        private Camera find(long deviceId, long channelId) {
            // Both ids must match: (1, 2) is Gate out, while (2, 2) gives null since Classroom has
            // only camera 1.
            Unit unit = units.get(deviceId);
            if (unit != null)
                for (Camera camera : unit.cameras)
                    if (camera.id == channelId)
                        return camera;
            return null;
        }
    }

    private static byte[] readBytes(WireBuffer wire, int count) {
        // Reads exactly count bytes from the wire; used for the 32-byte login answer.
        byte[] bytes = new byte[count];
        wire.readBytes(bytes, 0, count);
        return bytes;
    }
}
