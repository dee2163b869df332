/*
 * Before each test a DvsServer starts on port 6666, a ClientSession connects and logs in, and
 * readiness is polled. One device listener puts list results into a shared queue as strings and
 * device results as Device objects. channelOfDevice resets the list, waits for its result,
 * requests one device and returns that device's first channel. recorder adds video open results
 * and frames to the same queue, so next() returns a mixed stream that the tests cast by expected
 * order.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.device.Channel;
import app.device.Device;
import app.net.channel.IChannel;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig.DeviceState;
import client.session.SessionConfig.UiId;
import device.protocol.DeviceListenerAdapter;
import dvs.DvsServer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device list and live video of a logged-in DVS session against the loopback stand-in. Under
 * Robolectric like every test that loads the com.mivino wrappers, so that their native stand-in
 * is loaded by one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {
    /**
     * Holds Strings, Devices and VideoFrames together, so a cast fails if events arrive out of the
     * expected order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private DvsServer server;
    private ClientSession session;

    @Before
    public void login() throws Exception {
        server = new DvsServer();
        server.start(6666);
        session = new ClientSession();
        session.connect(1, 2);
        session.getListener().addListener(new DeviceListenerAdapter() {
            @Override public void onDeviceListResult(int result) { events.add("list " + result); }
            @Override public void onDeviceResult(int result, Device device) { events.add(device); }
        });
        session.getDeviceHandler().login("demo", "demo123", "127.0.0.1", (short) 6666);
        // Waits at most 100 × 50 ms = 5 s before the assertion below decides.
        for (int i = 0; i < 100 && !session.isReady(); i++)
            Thread.sleep(50);
        assertTrue(session.isReady());
    }

    @After
    public void close() {
        session.shutdown();
        server.stop();
    }

    /**
     * Fails the test with "no event" after 10 s rather than returning null.
     */
    private Object next() throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event", event);
        return event;
    }

    private Channel channelOfDevice(long deviceId) throws InterruptedException {
        // reset asks for the list again, and its answer is the "list 0" consumed next.
        session.getListener().reset();
        assertEquals("list 0", next());
        session.getListener().requestDeviceList(deviceId);
        Device device = (Device) next();
        // The Device delivered to the callback must equal the one the listener now holds for that
        // id.
        assertEquals(device, session.getListener().findDevice(deviceId));
        return device.getChildren().get(0);
    }

    private VideoListener recorder() {
        return new VideoListenerAdapter() {
            @Override public void onResponse(int result, long channelId, Channel c, UiId who, IChannel ch) {
                // The code is turned into its ErrorCode name so the tests can compare strings.
                events.add("open " + ErrorCode.fromCode(result));
            }
            @Override public void onData(long channelId, VideoFrame frame) { events.add(frame); }
        };
    }

    @Test
    public void openedChannelReceivesFramesInOrder() throws Exception {
        Channel channel = channelOfDevice(1);
        assertEquals("Gate in", channel.toString());
        VideoListener listener = recorder();
        assertEquals(0, session.getLiveHandler().openVideo(channel, UiId.CM_CLIENT_UI_ID, listener));
        assertEquals("open CM_DCE_OPERATE_SUCCESS", next());
        // Starting at -1 lets a first frame with timestamp 0 pass the ordering check.
        long last = -1;
        for (int i = 0; i < 8; i++) {
            VideoFrame frame = (VideoFrame) next();
            assertTrue(frame.timestamp >= last);
            last = frame.timestamp;
            // 320 × 240 × 2 = 153600 bytes per frame.
            assertEquals(320 * 240 * 2, frame.data.length);
            if (i == 0) {
                // the stand-in decoder passes the frame through: its SPS after the 10-byte frame header
                assertTrue(frame.keyFrame);
                // copyOfRange's end is exclusive, so this reads bytes 10 to 14, five bytes.
                assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67}, Arrays.copyOfRange(frame.data, 10, 15));
            }
        }
        // Across eight frames the timestamps must move above zero, not only stay ordered.
        assertTrue(last > 0);
    }

    @Test
    public void eachFrameIsDeliveredOnce() throws Exception {
        assertEquals(0, session.getLiveHandler().openVideo(channelOfDevice(1), UiId.CM_CLIENT_UI_ID, recorder()));
        assertEquals("open CM_DCE_OPERATE_SUCCESS", next());
        // The first frame becomes the reference; each of the next five must be a different object
        // from its predecessor.
        Object previous = next();
        for (int i = 0; i < 5; i++) {
            Object frame = next();
            assertNotSame(previous, frame);
            previous = frame;
        }
    }

    /** Asking for the list again leaves the loaded devices to the screens until the answer replaces them. */
    @Test
    public void deviceListAskedAgainKeepsTheLoadedDevices() throws Exception {
        channelOfDevice(1);
        // The count is taken after the first list answer has loaded the devices.
        int loaded = session.getListener().getRootGroup().getChildren().size();
        session.getListener().reset();
        // Checked right after reset, before the answer, and again after it.
        assertEquals(loaded, session.getListener().getRootGroup().getChildren().size());
        assertEquals("list 0", next());
        assertEquals(loaded, session.getListener().getRootGroup().getChildren().size());
    }

    @Test
    public void channelOfOfflineDeviceIsRefused() throws Exception {
        // The server unit is marked offline before the list is fetched, so the device arrives with
        // that state.
        server.getUnit(2).state = DeviceState.DEV_OFFLINE;
        Channel channel = channelOfDevice(2);
        assertEquals(DeviceState.DEV_OFFLINE, channel.getParent().getStatus());
        session.getLiveHandler().openVideo(channel, UiId.CM_CLIENT_UI_ID, recorder());
        assertEquals("open CM_DCE_DEVICE_OFFLINE", next());
        // After the refusal no frame may follow within 300 ms.
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
    }
}
