/*
 * Tests KeyedRequestCache, which starts one request per key, holds every callback waiting on it
 * and answers them all on complete or fail. A completed key is answered from the cache without
 * running again. A failed key is forgotten, so the next request for it runs again. A callback
 * registered with a FragmentManager gets nothing once that screen is destroyed.
 */
package com.prinetra.app.common_util.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyedRequestCacheTest {
    /**
     * JUnit builds a new instance per test, so the cache and the runs counter start fresh each
     * time; runs counts how many times a request was actually started.
     */
    private final KeyedRequestCache<String, String, Recorder> cache = new KeyedRequestCache<>();
    private int runs;

    static class Recorder implements KeyedRequestCache.ResultCallback<String> {
        final List<Object> heard = new ArrayList<>();

        @Override
        public void result(String result) {
            heard.add(result);
        }

        @Override
        public void error(Object error) {
            heard.add("error:" + error);
        }
    }

    @Test
    public void oneRequestPerKeyAnswersEveryWaitingCallback() {
        Recorder a = new Recorder(), b = new Recorder(), c = new Recorder(), d = new Recorder();
        cache.request(null, "video", () -> runs++, a);
        cache.request(null, "video", () -> runs++, b);
        // The second request for "video" joins the pending one instead of starting another.
        assertEquals(1, runs);
        cache.complete("video", "/cache/v.jpg", null);
        // After complete, a late caller for the same key is answered at once from the stored
        // result without a new run.
        cache.request(null, "video", () -> runs++, c);
        assertEquals(1, runs);
        assertEquals(List.of("/cache/v.jpg"), a.heard);
        assertEquals(a.heard, b.heard);
        assertEquals(a.heard, c.heard);

        cache.request(null, "broken", () -> runs++, d);
        cache.fail("broken", "timeout");
        // After a failure the key is dropped, so asking again runs the request a third time (video
        // 1, broken 2, broken again 3). d hears only the error, because the retry never completes.
        cache.request(null, "broken", () -> runs++, d);
        assertEquals(3, runs);
        assertEquals(List.of("error:timeout"), d.heard);
    }

    @Test
    public void aCallbackThatRetriesOnErrorHearsTheRetrysResult() {
        Recorder retrying = new Recorder() {
            @Override
            public void error(Object error) {
                super.error(error);
                // Retrying from inside the error callback registers a new request while fail is
                // still dispatching. The complete that follows must reach it, giving runs 2 and
                // both results in order.
                cache.request(null, "video", () -> runs++, this);
            }
        };
        cache.request(null, "video", () -> runs++, retrying);
        cache.fail("video", "timeout");
        cache.complete("video", "/cache/v.jpg", null);
        assertEquals(2, runs);
        assertEquals(List.of("error:timeout", "/cache/v.jpg"), retrying.heard);
    }

    @Test
    public void callbacksOfADestroyedScreenHearNothing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Recorder gone = new Recorder(), stays = new Recorder();
        // Both callbacks join the same request. gone is tied to the screen's fragment manager, so
        // after the screen is destroyed only stays hears the result.
        cache.request(screen.get().getSupportFragmentManager(), "video", () -> runs++, gone);
        cache.request(null, "video", () -> runs++, stays);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        cache.complete("video", "/cache/v.jpg", null);
        assertEquals(List.of(), gone.heard);
        assertEquals(List.of("/cache/v.jpg"), stays.heard);
    }
}
