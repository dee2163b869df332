/*
 * Runs the RxHttpUtils stack against a MockWebServer: Retrofit with Gson, the OkHttp client built
 * by OkHttpConfig, and an SPCookieStore. It checks how BaseData envelopes become either onSuccess
 * data or an (code, message) error in ProgressDataObserver. setUp configures the singleton with
 * the base URL of a fresh server before each test, and configuration has to come before createApi.
 * call() subscribes through Transformer.switchSchedulers bound to a Screen activity and pumps the
 * main looper until the observer reports.
 */
package com.pridavio.common_http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.pridavio.common_http.bean.BaseData;
import com.pridavio.common_http.config.OkHttpConfig;
import com.pridavio.common_http.cookie.store.SPCookieStore;
import com.pridavio.common_http.gson.GsonAdapter;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Payload type for /info; Gson fills name from the envelope's payload field.
     */
    static class Info {
        String name;
    }

    interface Api {
        @GET("info")
        Observable<BaseData<Info>> info();

        /**
         * A Void payload, for an envelope whose data is empty.
         */
        @GET("done")
        Observable<BaseData<Void>> done();
    }

    /**
     * What the screens pass to Transformer (RxAppCompatActivity). The served rxlifecycle-components
     * 2.2.2 is built on the support library, so this is its plain-Activity equivalent.
     */
    public static class Screen extends Activity implements LifecycleProvider<ActivityEvent> {
        /**
         * The subject starts at RESUME and nothing emits later, so lifecycle binding never cuts a
         * request short during a test.
         */
        final BehaviorSubject<ActivityEvent> events = BehaviorSubject.createDefault(ActivityEvent.RESUME);

        @Override
        public Observable<ActivityEvent> lifecycle() {
            return events;
        }

        @Override
        public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
            // Completes the stream when the subject emits the given event.
            return RxLifecycle.bindUntilEvent(events, event);
        }

        @Override
        public <T> LifecycleTransformer<T> bindToLifecycle() {
            // Ends the stream at the event paired with the current activity state.
            return RxLifecycleAndroid.bindActivity(events);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Screen activity;
    private Api api;

    @Before
    public void setUp() throws Exception {
        // Loopback with port 0, so each test gets its own free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        app = RuntimeEnvironment.getApplication();
        HashMap<String, String> headers = new HashMap<>();
        // Headers are supplied through a lambda; the first request is checked to carry appVersion.
        headers.put("appVersion", "2.3.3");
        // The read timeout of 1 is kept short so the NO_RESPONSE case below fails quickly as a
        // timeout.
        RxHttpUtils.getInstance().init(app).config()
                .setConverterFactory(GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setBaseUrl(server.url("/").toString())
                .setOkClient(new OkHttpConfig.Builder(app).setHeaders(() -> headers)
                        .setCookieType(new SPCookieStore(app)).setCache(true).setReadTimeout(1).build());
        // Created after config so the Api uses this test's base URL, converter and client.
        api = RxHttpUtils.createApi(Api.class);
        activity = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs a request the way the screens do; returns [data] or [code, message]. */
    private <T> List<Object> call(Observable<BaseData<T>> request) throws InterruptedException {
        List<Object> result = new ArrayList<>();
        // Schedulers are switched before subscribing, so the observer's callbacks are posted to
        // the main looper and only run when it is idled.
        request.compose(Transformer.<BaseData<T>>switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<T>(activity) {
                    @Override
                    protected void onSuccess(T data) {
                        result.add(data);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // An error is recorded as two entries, code then message, so tests can
                        // compare the whole list.
                        result.addAll(Arrays.asList(code, errorMsg));
                    }
                });
        // Up to 500 rounds of 10 ms, about five seconds. If nothing arrives the list is returned
        // empty and the caller's get(0) fails.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void envelopeBecomesDataOrErrorWithHeadersAndSessionCookie() throws Exception {
        // The three replies are served in order. The first, code 200 with extraData name "x",
        // becomes data "x" and sets a session cookie. The second, code 500 with msg "bad", becomes
        // [500, "bad"] and a toast. The third, code 0 with data "", becomes [null].
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "PHPSESSID=abc; path=/")
                .setBody("{\"code\":200,\"extraData\":{\"name\":\"x\"},\"msg\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"bad\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"\"}"));

        assertEquals("x", ((Info) call(api.info()).get(0)).name);
        // takeRequest returns requests in arrival order; the first must carry the configured
        // appVersion header.
        assertEquals("2.3.3", server.takeRequest().getHeader("appVersion"));
        assertEquals(Arrays.asList(500, "bad"), call(api.info()));
        // The second request must send back the cookie set by the first response.
        assertEquals("PHPSESSID=abc", server.takeRequest().getHeader("Cookie"));
        assertEquals("bad", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList((Object) null), call(api.done()));

        assertEquals("abc", RxHttpUtils.getAllCookie().get(0).value());
        // A new store built on the same application still finds the cookie, so it was persisted,
        // not only kept in the client's memory.
        assertEquals("PHPSESSID", new SPCookieStore(app).getAllCookie().get(0).name());
    }

    @Test
    public void httpErrorBadJsonAndTimeoutBecomeCodes() throws Exception {
        // A 404 status becomes error code 404. A body that is not JSON becomes 1001, and a server
        // that never answers becomes 1003 once the read timeout expires.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));

        assertEquals(404, call(api.info()).get(0));
        assertEquals(1001, call(api.info()).get(0));
        assertEquals(1003, call(api.info()).get(0));
    }
}
