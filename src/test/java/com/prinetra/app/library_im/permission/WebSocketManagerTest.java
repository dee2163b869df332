/*
 * Runs the chat socket client against a local backend that relays messages between connected
 * users. Before each test, t1 is logged in on the app's HTTP client, and the backend is stopped
 * afterwards. Connection details come from the getCode API, and the manager's callback collects
 * every message bean it reports. The tests cover a round trip with peer t3, including the sending
 * and sent states. They also check that connect after close does nothing, that reconnecting
 * continues after repeated drops of an open socket, and that a refused socket is given up after
 * five retries.
 */
package com.prinetra.app.library_im.permission;

import static com.prinetra.app.library_im.ChatBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinetra.app.library_im.ChatBackend;
import com.prinetra.app.library_im.api.ApiConfig;
import com.prinetra.app.library_im.api.ImApi;
import com.prinetra.app.library_im.bean.IMMsgBean;
import com.prinetra.app.library_im.constants.ImCodes;
import com.pridavio.common_http.RxHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The chat socket client against the backend stand-in, which relays messages between connected users. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every message bean handed to the manager's callback, in order, including the manager's own
     * outgoing ones.
     */
    private final List<IMMsgBean> received = new ArrayList<>();
    private ChatBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new ChatBackend(app);
        backend.loginApp();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** Connects t1 with the address and token that ImApi.getCode hands out (as TalkPresenter asks for them). */
    private WebSocketManager connect(String token, WebSocketListener listener) {
        // Blocks on the first getCode result. Its "ip", "socket_dk" and "data" values go to the
        // manager, and a non-null token replaces "data" so a test can force a refused connection.
        Map<String, Object> code = RxHttpUtils.createApi(ApiConfig.Companion.getFirstKey(), ApiConfig.Companion.getBaseUrl(), ImApi.class)
                .getCode("", "", "", "2").blockingFirst();
        WebSocketManager manager = new WebSocketManager(app, false, (String) code.get("ip"), (String) code.get("socket_dk"),
                token != null ? token : (String) code.get("data"), "t1", "张老师", "head.png");
        manager.setCallback(bean -> received.add((IMMsgBean) bean.getData()));
        manager.setListener(listener);
        manager.connect();
        return manager;
    }

    @Test
    public void sendsAndReceivesThroughTheRelayUntilClosed() throws Exception {
        AtomicInteger opened = new AtomicInteger();
        WebSocketManager manager = connect(null, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.incrementAndGet();
            }
        });
        backend.connectPeer();
        // Waits for the manager's own socket to open before anything is sent.
        await(() -> opened.get() == 1);

        IMMsgBean hello = manager.createMsgBean("你好", "t3", ImCodes.Companion.getCode0());
        manager.send(hello, true);
        IMMsgBean atPeer = new Gson().fromJson(backend.peerInbox.poll(5, TimeUnit.SECONDS), IMMsgBean.class);
        assertEquals("你好", atPeer.getContent());
        assertEquals("t1", atPeer.getFromId());
        // One send produces two callback beans: the local copy in SENDING state, then the server's
        // echo in SENT state. The echo keeps the same client message id, gains a server id and is
        // recognised as t1's own.
        await(() -> received.size() == 2);
        assertEquals(IMMsgBean.STATUS.SENDING, received.get(0).getStatus());
        IMMsgBean echo = received.get(1);
        assertEquals(IMMsgBean.STATUS.SENT, echo.getStatus());
        assertEquals(hello.getClientMsgId(), echo.getClientMsgId());
        assertNotNull(echo.getId());
        assertTrue(manager.isUserId(echo.getFromId()));

        backend.peerSays("收到");
        await(() -> received.size() == 3);
        assertEquals("收到", received.get(2).getContent());
        assertEquals("t3", received.get(2).getFromId());

        // After close the server drops t1. A message from t3 is then sent, with up to 5 s allowed
        // for the server's reply to t3, and connect is called again.
        manager.close();
        await(() -> !backend.server.online("t1"));
        backend.peerSays("还在吗");
        backend.peerInbox.poll(5, TimeUnit.SECONDS);
        manager.connect();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The short wait brings no new open and no new message, so a closed manager does not open
        // again.
        assertEquals(3, received.size());
        assertEquals(1, opened.get());
    }

    @Test
    public void keepsReconnectingWhenTheOpenSocketDropsMoreOftenThanTheRetries() throws Exception {
        AtomicInteger opened = new AtomicInteger();
        WebSocketManager manager = connect(null, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // the connection drops right after each of its first seven opens
                if (opened.incrementAndGet() <= 7) webSocket.cancel();
            }
        });
        // Eight opens after seven drops is more than the five retries a refused socket gets, so
        // drops of an open socket are not held to that limit.
        await(() -> opened.get() == 8);
        assertEquals(8, opened.get());
        manager.close();
    }

    @Test
    public void refusedSocketIsRetriedFiveTimesThenGivenUp() throws Exception {
        AtomicInteger failures = new AtomicInteger();
        // A wrong token makes the server refuse the socket.
        connect("wrong-token", new WebSocketListener() {
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                failures.incrementAndGet();
            }
        });
        // Six failures means the first attempt plus five retries. The extra 300 ms wait checks
        // that no seventh attempt follows.
        await(() -> failures.get() >= 6);
        Thread.sleep(300);
        assertEquals(6, failures.get());
    }
}
