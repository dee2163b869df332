/*
 * Tests PolyvNetWorker's GET and POST helpers against a com.sun HttpServer bound to a loopback
 * port. start() creates a fresh server before each test and stop() ends it afterwards. The handler
 * echoes the request body for /echo and answers "METHOD User-Agent" for any other path. It returns
 * 404 only for /missing. The tests check the numeric result type and the body the worker returns,
 * and what it appends to the caller's error and trace lists.
 */
package com.easefun.polyvsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.easefun.polyvsdk.util.PolyvUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PolyvNetWorkerTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the bound port afterwards,
        // so no test hard-codes one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For /echo the body is the raw UTF-8 request body, so a non-ASCII form value comes
            // back intact. Other paths report the method and the User-Agent header, which shows
            // what the worker sent.
            String body = path.equals("/echo")
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the encoded byte count, not the char count: "中" takes three bytes
            // in UTF-8, so using the string length would cut the body short.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndPostReturnTheBody() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> trace = new ArrayList<>();
        // The GET passes a real Context and fresh lists. The POST below passes null for all three,
        // so both ways of calling are covered.
        PolyvNetRequestResult get = PolyvNetWorker.getUrl2String(context,
                new PolyvNetUrlVO(base + "/info", "vod.example"), new ArrayList<>(), trace);
        assertEquals(1, get.getResultType());
        assertEquals("GET " + PolyvUtils.getUserAgent(), get.getBody());
        // The worker is expected to add a "length=N" entry to trace, where N is the char length of
        // the body it returned.
        assertTrue(trace.contains("length=" + get.getBody().length()));

        // With a null context and null error and trace lists the call must still succeed: type 1,
        // with the UTF-8 body echoed back exactly.
        PolyvNetRequestResult post = PolyvNetWorker.postUrl2String(null,
                new PolyvNetUrlVO(base + "/echo", "vod.example"), "vid=1&t=中", null, null);
        assertEquals(1, post.getResultType());
        assertEquals("vid=1&t=中", post.getBody());
    }

    @Test
    public void failuresAreTypedAndCarryNoBody() {
        ArrayList<String> errors = new ArrayList<>();
        ArrayList<String> trace = new ArrayList<>();
        PolyvNetRequestResult missing = PolyvNetWorker.getUrl2String(null,
                new PolyvNetUrlVO(base + "/missing", "vod.example"), errors, trace);
        // A 404 gives type 4 and a null body, and "response code 404" is written to trace.
        assertEquals(4, missing.getResultType());
        assertNull(missing.getBody());
        assertTrue(trace.contains("response code 404"));

        // Stopping the server mid-test makes the next connect fail, which must give type 3 and add
        // at least one entry to errors.
        server.stop(0);
        PolyvNetRequestResult refused = PolyvNetWorker.postUrl2String(null,
                new PolyvNetUrlVO(base + "/echo", "vod.example"), "a=1", errors, null);
        assertEquals(3, refused.getResultType());
        assertFalse(errors.isEmpty());

        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported by the shadowed ConnectivityManager, the worker must
        // return type 2. This holds whatever the server's state.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(2, PolyvNetWorker.getUrl2String(context,
                new PolyvNetUrlVO(base + "/info", "vod.example"), null, null).getResultType());
    }
}
