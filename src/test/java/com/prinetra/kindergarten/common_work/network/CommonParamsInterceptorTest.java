/*
 * Checks, through a real OkHttp client and a loopback MockWebServer, which outgoing requests the
 * common-parameters interceptor rewrites. Each request goes through send, which queues one reply,
 * runs and closes the call, then returns the request as the server received it, so the assertions
 * see exactly what left the client. A GET gets the common fields appended to its query and a form
 * POST gets them appended to its form fields, while a JSON POST and a DELETE arrive unchanged. The
 * expected userip comes from the static CommonIpBean.currIp that setUp assigns before each test.
 */
package com.prinetra.kindergarten.common_work.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinetra.kindergarten.common_work.bean.CommonIpBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CommonParamsInterceptorTest {

    private final MockWebServer server = new MockWebServer();
    private final CommonParamsInterceptor interceptor = new CommonParamsInterceptor();
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.url then builds URLs against whatever
        // port was chosen.
        server.start(InetAddress.getLoopbackAddress(), 0);
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        CommonIpBean.currIp = "127.0.0.1";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * One queued reply per call lets each call complete; closing the response releases its
     * connection, and takeRequest waits until the server has recorded the request.
     */
    private RecordedRequest send(Request.Builder request) throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        client.newCall(request.build()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void getAndFormPostCarryTheCommonParams() throws Exception {
        HttpUrl url = send(new Request.Builder().url(server.url("/notice/list?page=1"))).getRequestUrl();
        assertEquals("1", url.queryParameter("page"));
        assertEquals("2", url.queryParameter("dev"));
        assertEquals("1", url.queryParameter("app"));
        assertEquals("2.3.3", url.queryParameter("appver"));
        assertEquals("127.0.0.1", url.queryParameter("userip"));

        // Changes the interceptor's app value for the next request only: the GET above carried
        // app=1, and the form below expects app=2.
        interceptor.setAppFlag(false);
        String body = send(new Request.Builder().url(server.url("/notice/save"))
                .post(new FormBody.Builder().add("title", "a b").build())).getBody().readUtf8();
        // The space in the form value arrives as %20, and the common fields follow the caller's
        // field in a fixed order; only the prefix up to osver= and the suffix from devstr= are
        // pinned.
        assertTrue(body, body.startsWith("title=a%20b&dev=2&app=2&appver=2.3.3&osver="));
        assertTrue(body, body.endsWith("&devstr=&userip=127.0.0.1"));
    }

    @Test
    public void otherBodiesAndMethodsPassUnchanged() throws Exception {
        RecordedRequest json = send(new Request.Builder().url(server.url("/x"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")));
        assertEquals("{\"a\":1}", json.getBody().readUtf8());
        assertEquals("/x", json.getPath());
        // A DELETE without a body keeps its bare path, so no query was appended.
        RecordedRequest delete = send(new Request.Builder().url(server.url("/y")).delete());
        assertEquals("/y", delete.getPath());
    }
}
