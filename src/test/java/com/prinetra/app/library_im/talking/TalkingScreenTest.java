/*
 * Runs the chat screen fragment inside a bare host activity against the local chat backend, with
 * teacher t1 logged in on the app's client. The host answers what the screen asks of its activity:
 * the signed-in user, a fixed getTsid value, and an image upload hook that only records batch
 * sizes. The tests check three things: history and a live message show as visible text, several
 * picked pictures are handed on in one call, and a touch that starts on the input bar and moves a
 * little is not reported as a touch outside.
 */
package com.prinetra.app.library_im.talking;

import static com.prinetra.app.library_im.ChatBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prinetra.app.common_util.helper.DateUtil;
import com.prinetra.app.common_util.widget.InterceptViewGroup;
import com.prinetra.app.library_im.ChatBackend;
import com.prinetra.app.library_im.R;
import com.prinetra.app.library_im.bean.IMUserInfo;
import com.prinetra.app.library_im.listener.UserInfoView;
import com.prinetra.kindergarten.common_work.WorkTestApplication;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The chat screen (TalkingFragment with its content and input parts) on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkTestApplication.class)
public class TalkingScreenTest {
    /** The host screen: gives the signed-in teacher t1, as TalkingActivity does. */
    public static class Host extends RxAppCompatActivity implements UserInfoView {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate, because AppCompat views need one
            // when they are inflated.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void getUserMsg(OnAdapterClickListener<IMUserInfo> result) {
            // Answers at once with the user whose id is t1, so messages sent from the screen
            // belong to t1.
            result.onClick(new IMUserInfo("", "张老师", "t1", null, null, null, null, "1", "0"));
        }

        @Override
        public void getTsid(OnAdapterClickListener<String> resultTsid) {
            // Answers at once with a fixed value.
            resultTsid.onClick("sch1");
        }

        /** The size of each image list handed on for upload. */
        final List<Integer> imageBatches = new ArrayList<>();

        @Override
        public void updateImg(List<? extends LocalMedia> imageList, OnAdapterClickListener<List<String>> result) {
            // Only records the size; the result callback is never called, so no upload follows.
            imageBatches.add(imageList.size());
        }
    }

    /**
     * Created by each test itself and stopped after it.
     */
    private ChatBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals text exactly and which
     * is shown, meaning it and all its ancestors are visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheHistoryAndAMessageThatArrives() throws Exception {
        backend = new ChatBackend(RuntimeEnvironment.getApplication());
        backend.loginApp();
        backend.connectPeer();
        backend.peerSays("早上好");
        // Blocks until t3 gets the server's reply, so the message has reached the server before
        // the screen opens.
        backend.peerInbox.take();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TalkingFragment talking = new TalkingFragment();
        // The arguments open a chat with t3.
        talking.setArguments(TalkingFragment.Companion.newArgs(false, new IMUserInfo("", "王老师", "t3", null, null, null, null, "1", "0")));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talking).commitNow();
        View screen = host.findViewById(android.R.id.content);
        // The message sent before the screen opened must show up as history.
        await(() -> shows(screen, "早上好"));
        assertTrue(shows(screen, "早上好"));
        // the bubble's time is the message's, not the epoch's
        assertFalse(shows(screen, DateUtil.INSTANCE.formatRelativeDate(0)));

        // the screen's socket is open (the server relays to t1)
        await(() -> backend.server.online("t1"));
        // Sent only once t1 is online, so this message arrives live over the screen's socket.
        backend.peerSays("收到");
        await(() -> shows(screen, "收到"));
        assertTrue(shows(screen, "收到"));
    }

    @Test
    public void picturesPickedTogetherAreHandedOnOnce() throws Exception {
        backend = new ChatBackend(RuntimeEnvironment.getApplication());
        backend.loginApp();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TalkingFragment talking = new TalkingFragment();
        talking.setArguments(TalkingFragment.Companion.newArgs(false, new IMUserInfo("", "王老师", "t3", null, null, null, null, "1", "0")));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talking).commitNow();
        // The input part is a child fragment in R.id.layout_operate. The test waits for it, since
        // it may not be there yet when commitNow returns.
        await(() -> talking.getChildFragmentManager().findFragmentById(R.id.layout_operate) != null);
        Fragment operate = talking.getChildFragmentManager().findFragmentById(R.id.layout_operate);

        // Three JPEG entries with both path and compress path set, as a picker result carries
        // them.
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            LocalMedia media = new LocalMedia();
            media.setPath("/sdcard/DCIM/" + name);
            media.setCompressPath("/sdcard/DCIM/" + name);
            media.setMimeType("image/jpeg");
            picked.add(media);
        }
        // The picker result goes straight to the input fragment's onActivityResult.
        operate.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // A single batch of three is expected, not three one-image calls.
        assertEquals(List.of(3), host.imageBatches);
    }

    @Test
    public void aTouchThatStartsOnTheInputBarAndMovesIsNotTakenAsATouchOutside() throws Exception {
        backend = new ChatBackend(RuntimeEnvironment.getApplication());
        backend.loginApp();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TalkingFragment talking = new TalkingFragment();
        talking.setArguments(TalkingFragment.Companion.newArgs(false, new IMUserInfo("", "王老师", "t3", null, null, null, null, "1", "0")));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talking).commitNow();
        // Waits until the input box is laid out, so its screen position and size are real.
        await(() -> host.findViewById(R.id.et_input) != null && host.findViewById(R.id.et_input).getWidth() > 0);
        // the keyboard is up: the input bar is the registered view
        talking.setPositionAndFlag(true, 0);
        // Counts calls of the intercept view group's outside-touch callback.
        int[] outside = {0};
        ((InterceptViewGroup) host.findViewById(R.id.layout_intercept)).setInterceptCall(() -> outside[0]++);

        View input = host.findViewById(R.id.et_input);
        int[] at = new int[2];
        input.getLocationOnScreen(at);
        // The centre of the input box in screen coordinates; the move and up events are 2 px
        // lower, still inside the box.
        float x = at[0] + input.getWidth() / 2f, y = at[1] + input.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one down time, so they form one gesture, and they go through
            // the activity as a real touch would.
            host.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + (action == MotionEvent.ACTION_DOWN ? 0 : 2), 0));
        }
        assertEquals(0, outside[0]);
    }
}
