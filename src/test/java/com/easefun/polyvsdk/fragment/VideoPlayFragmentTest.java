/*
 * Robolectric tests of VideoPlayFragment playing a local file path. open hosts the fragment in a
 * fresh FragmentActivity, with arguments from createArgs. It commits synchronously, idles the main
 * looper and returns the fragment's view. The tests expect the error layout with code -1 for this
 * path. On a mobile connection with the Wi-Fi check enabled, a prompt shows first and hides the
 * error until the user continues.
 */
package com.easefun.polyvsdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.easefun.polyvsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFragmentTest {

    private static View open(String path, boolean ignoreNoWifi) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(VideoPlayFragment.Companion.createArgs(VideoPlayFragment.SourceType.FILE, path, ignoreNoWifi));
        // commitNow creates the view before open returns, and the idle runs whatever the fragment
        // posted on start.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void anUnplayableVideoShowsTheErrorWithItsCode() {
        // ignoreNoWifi true skips the network prompt, so the error shows straight away.
        View view = open("/sdcard/clip.mp4", true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.video_error_layout).getVisibility());
        assertEquals("此版本没有视频播放器(error code -1)",
                ((TextView) view.findViewById(R.id.video_error_content)).getText().toString());
    }

    @Test
    public void onMobileDataThePlayerWaitsForTheUser() {
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to mobile before the fragment opens, so it finds that network
        // when it checks.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With ignoreNoWifi false, the fragment holds at the Wi-Fi prompt instead of showing the
        // error.
        View view = open("/sdcard/clip.mp4", false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_wifi).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.video_error_layout).getVisibility());

        // Continuing hides the prompt, and the playback attempt then ends in the error layout.
        view.findViewById(R.id.tv_wifi_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.layout_wifi).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.video_error_layout).getVisibility());
    }

    @Test
    public void retryingAfterAnErrorKeepsTheRetryButtonForTheNextError() {
        View view = open("/sdcard/clip.mp4", true);
        // After retry the same error comes back, and the retry button must stay visible for it.
        view.findViewById(R.id.video_error_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.video_error_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.video_error_retry).getVisibility());
    }
}
