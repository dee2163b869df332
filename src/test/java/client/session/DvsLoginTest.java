/*
 * Checks DvsLoginTest-style logins against one DvsServer shared by the class, and the round trip
 * of two wire records. login builds a fresh ClientSession on each call and registers an
 * EventListener that writes error and task codes into a queue as ErrorCode names. It then logs in
 * to the given port and returns the first event within 10 s. close shuts down whichever session
 * the last login left. The last test writes a PduHeader and a ChannelConfig into one
 * ByteBufferStream and reads both back from a WireBuffer over the same bytes.
 */
package client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel;
import app.device.Device;
import client.event.EventListener;
import dvs.DvsServer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import protocol.PduHeader;

/** The DVS client's login against the loopback stand-in, and the wire records it rests on. */
public class DvsLoginTest {
    private static DvsServer server;
    /**
     * Keeps the port returned by start, because login needs it.
     */
    private static int port;
    /**
     * A test that logs in twice reads both results from this queue, one poll per login.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private ClientSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DvsServer();
        port = server.start(6666);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void close() {
        // session stays null in tests that never log in, such as the wire-record test.
        if (session != null)
            session.shutdown();
    }

    /** Logs in as the app does (DvsLoginHandler) and returns the first login or task event. */
    private String login(String user, String password, int toPort) throws InterruptedException {
        session = new ClientSession();
        session.connect(1, 2);
        session.getEventHandler().addListener(new EventListener() {
            // The login outcome arrives here, success included, as CM_DCE_OPERATE_SUCCESS.
            public void onError(int code) { events.add("login " + ErrorCode.fromCode(code)); }
            public void onTaskEvent(int code) { events.add("task " + ErrorCode.fromCode(code)); }
            public void onConnectResult(int code) {}
            public void onStateChanged(boolean playing, boolean enabled) {}
            public void onClose(int reason) {}
            public void onPlayState(int code, boolean playing) {}
            public void onRecordTime(int code, long flags, long timestamp) {}
            public void onSyncTime(long flags, long timestamp) {}
            public void onAlarm(int key) {}
            public void onStoreFull(int result) {}
        });
        session.getDeviceHandler().login(user, password, "127.0.0.1", (short) toPort);
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no login result", event);
        return event;
    }

    @Test
    public void loginWithPasswordSucceedsAndWrongPasswordIsRefused() throws Exception {
        assertEquals("login CM_DCE_OPERATE_SUCCESS", login("demo", "demo123", port));
        assertTrue(session.isReady());
        assertTrue(session.getEventHandler().isAuthorized());
        // The first session is shut down before login replaces the session field with a new one.
        session.shutdown();

        assertEquals("login CM_DCE_USER_PASS_ERROR", login("demo", "demo124", port));
        assertFalse(session.isReady());
    }

    @Test
    public void disconnectStopsTheLanProbe() throws Exception {
        // This snapshot of existing threads lets the loop below pick out only the dvsCheck thread
        // that login started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        assertEquals("login CM_DCE_OPERATE_SUCCESS", login("demo", "demo123", port));
        Thread probe = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("dvsCheck") && !before.contains(t))
                probe = t;
        assertNotNull("no probe timer after login", probe);
        session.disconnect();
        // Waits up to 5 s for the probe thread to end after disconnect.
        probe.join(5000);
        assertFalse(probe.isAlive());
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        assertEquals("login CM_DCE_HAVE_NOT_USER", login("nobody", "demo123", port));
    }

    @Test
    public void otherClientVersionIsRefused() throws Exception {
        // The static version is restored in finally, so later tests see the original even if the
        // assertion fails.
        String version = SessionConfig.version;
        SessionConfig.version = "V0.9";
        try {
            assertEquals("login CM_DCE_ERR_VERSION", login("demo", "demo123", port));
        } finally {
            SessionConfig.version = version;
        }
    }

    @Test
    public void unreachableServerReportsConnectError() throws Exception {
        // Binding and closing a socket on 6667 leaves nothing from this test listening there, so
        // the login's connect fails.
        new ServerSocket(6667, 1, InetAddress.getLoopbackAddress()).close();
        assertEquals("task CM_CONNECT_ERROR", login("demo", "demo123", 6667));
    }

    @Test
    public void wireRecordsReadBackAsWritten() {
        ByteBufferStream out = new ByteBufferStream();
        out.reserveDefault();
        new PduHeader(0x1234, 7L, 8L, 9L).write(out);
        Channel channel = new Channel(new Device(null, 3, "dvr"), 5, "cam");
        channel.setStreamType((short) 0);
        new Channel.ChannelConfig(channel).write(out);

        // The reader covers the buffer from the writer's offset to its position, so it sees
        // exactly the bytes written.
        WireBuffer in = new WireBuffer(out.getBuffer(), out.getOffset(), out.getPosition(), true);
        PduHeader header = new PduHeader();
        header.read(in);
        assertEquals(0x1234, header.getType());
        assertEquals(7L, header.getTimestamp());
        Channel.ChannelConfig config = new Channel.ChannelConfig();
        config.read(in);
        assertEquals(3, config.getDeviceId());
        assertEquals(5, config.getChannelId());
        assertEquals(0, config.getStreamType());
        // Nothing left over shows that the two records consumed all the bytes written.
        assertEquals(0, in.remaining());
        // the global id keeps device and channel apart; the quality code carries stream type and format
        assertEquals(5 | 3 << 16, channel.getGlobalId());
        channel.setQualityCode(3);
        assertEquals(3, channel.getQualityCode());
        // Quality code 3 reads back as code 3 and maps to the CM_MMT_CIF format.
        assertEquals(Channel.VideoFormat.CM_MMT_CIF, channel.getFormat());
    }
}
