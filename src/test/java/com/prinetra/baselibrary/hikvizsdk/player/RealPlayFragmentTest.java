/*
 * Hosts RealPlayFragment in an activity that implements HikvizPlayerListener and records each
 * callback as "play <status>" or "talk <status>". When the fragment is given a loopback address to
 * play, its status must become FAIL and the host must hear a play failure. A later startVoiceTalk2
 * must add a talk failure after it, in that order.
 */
package com.prinetra.baselibrary.hikvizsdk.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.hikvision.hatomplayer.PlayCallback;
import com.prinetra.baselibrary.hikvizsdk.HikvizPlayerListener;
import com.prinetra.baselibrary.hikvizsdk.model.PlayStatus;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealPlayFragmentTest {
    /**
     * The test name has the fragment reporting to its hosting activity, so the host implements the
     * listener. The heard list keeps the callbacks in order.
     */
    public static class Host extends FragmentActivity implements HikvizPlayerListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onPlayerStatus(PlayCallback.Status status, String message) {
            heard.add("play " + status);
        }

        @Override
        public void onTalkStatus(PlayCallback.Status status, String message) {
            heard.add("talk " + status);
        }
    }

    /**
     * Draining the main looper and sleeping in real time, in turn, lets work on other threads and
     * posts back to the main thread both proceed. The loop stops at count entries or after 1000
     * rounds of 10 ms, about 10 s. It never fails by itself; the assertions that follow do.
     */
    private static void waitFor(Host host, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && host.heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void reportsPlayerFailuresToHostListener() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RealPlayFragment fragment = new RealPlayFragment();
        fragment.setArguments(RealPlayFragment.Companion.newArguments("rtsp://127.0.0.1:554/live"));
        // commitNow attaches the fragment synchronously, so it has started with its arguments
        // before waitFor begins polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(host, 1);
        assertEquals(PlayStatus.FAIL, fragment.getPlayStatus());
        // The talk failure must come as the second entry, after the play failure already heard.
        fragment.startVoiceTalk2("rtsp://127.0.0.1:554/talk");
        waitFor(host, 2);
        assertEquals(List.of("play FAILED", "talk FAILED"), host.heard);
    }
}
