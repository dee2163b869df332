package com.prinetra.app.library_im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.prinetra.app.library_im.api.ApiConfig;
import com.prinetra.kindergarten.common_work.util.AesCipher;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.config.OkHttpConfig;
import com.pridavio.common_http.cookie.store.SPCookieStore;
import com.pridavio.common_http.gson.GsonAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.converter.gson.GsonConverterFactory;

/** Test helper: the backend stand-in with the app's HTTP layer and IM base URL pointed at it, and a second teacher (t3) on a plain chat socket. */
public final class ChatBackend {
    public final BackendServer server = new BackendServer();
    public final String url;
    public final BlockingQueue<String> peerInbox = new LinkedBlockingQueue<>();
    public WebSocket peer;

    public ChatBackend(Application app) throws Exception {
        url = server.start(0);
        RxHttpUtils.getInstance().init(app).config()
                .setConverterFactory(GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setOkClient(new OkHttpConfig.Builder(app).setCookieType(new SPCookieStore(app)).build());
        ApiConfig.Companion.setBaseUrl(url);
    }

    /** Logs a teacher in on client (its cookie jar keeps the session), as the login screen does. */
    public void login(OkHttpClient client, String phone, String pwd) throws Exception {
        String q = url + "/ydxtl/teacher_quanxian/";
        Map<?, ?> vk = new Gson().fromJson(client.newCall(new Request.Builder().url(q + "getvkdata").build()).execute().body().string(), Map.class);
        String key = (String) ((Map<?, ?>) vk.get("extraData")).get("key");
        byte[] json = ("{\"phone\":\"" + phone + "\",\"pwd\":\"" + pwd + "\",\"tpcode\":\"\",\"type\":\"2\"}").getBytes(StandardCharsets.UTF_8);
        String passdata = Base64.encodeToString(AesCipher.getInstance().encrypt(json, key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String answer = client.newCall(new Request.Builder().url(q + "login_schoolenc")
                .post(new FormBody.Builder().add("passdata", passdata).build()).build()).execute().body().string();
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    /** Teacher t1 logged in on the app's own client. */
    public void loginApp() throws Exception {
        login(RxHttpUtils.getInstance().config().getOkHttpClient(), "13800000001", "Teach123");
    }

    /** Teacher t3 logged in on its own client, connected to the chat socket (returns once the server relays to it); what it receives lands in peerInbox. */
    public void connectPeer() throws Exception {
        List<Cookie> jar = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            public void saveFromResponse(HttpUrl u, List<Cookie> cookies) { jar.addAll(cookies); }
            public List<Cookie> loadForRequest(HttpUrl u) { return jar; }
        }).build();
        login(client, "13800000003", "Teach789");
        Map<?, ?> code = new Gson().fromJson(client.newCall(new Request.Builder()
                .url(url + "/ydxtl/teacher_im/getCode?type=2").build()).execute().body().string(), Map.class);
        peer = client.newWebSocket(new Request.Builder().url(url + "?userId=t3&token=" + code.get("data")).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) { peerInbox.add(text); }
        });
        await(() -> server.online("t3"));
    }

    /** A text message from t3 to t1, as the chat client frames it. */
    public void peerSays(String text) {
        peer.send("{\"to\":\"t1\",\"content\":\"" + text + "\",\"chatType\":\"2\",\"msgType\":\"0\",\"cmd\":\"11\"}");
    }

    /** Runs the main looper until done holds (at most about 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void stop() throws Exception {
        if (peer != null) peer.close(1000, null);
        server.stop();
    }
}
