/*
 * Drives the singleton EyeProtectTimer with a TestScheduler in place of RxAndroid's main-thread
 * scheduler, so that minutes of use pass by calling advanceTimeBy instead of waiting. setUp
 * installs the scheduler handler and then starts the timer. tearDown resets both, because the
 * timer instance and the plugin hook are process-wide and would otherwise carry into the next
 * test. The tests read the timer's counted milliseconds and its subscription, and they look for a
 * DialogEyeProtect placed in the activity's content view.
 */
package com.prinetra.kindergarten.common_work.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.prinetra.kindergarten.common_work.WorkTestApplication;
import com.prinetra.kindergarten.common_work.dialog.DialogEyeProtect;
import com.prinetra.kindergarten2.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkTestApplication.class)
public class EyeProtectTimerTest {

    /** Ticks on demand in place of the main thread's clock (Robolectric's looper and RxJava's periodic drift check disagree). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every scheduler the main thread asks for is answered with the same clock.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> clock);
        EyeProtectTimer.instance.start();
    }

    @After
    public void tearDown() {
        EyeProtectTimer.instance.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Only the direct children of the content view are scanned; null means no reminder is showing.
     */
    private static DialogEyeProtect reminder(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DialogEyeProtect) {
                return (DialogEyeProtect) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void remindsAfterHalfAnHourOfUseAndStartsAgainOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 29 minutes stays under the threshold, so there is no popup and the count reads 29 ×
        // 60,000 = 1,740,000 ms.
        clock.advanceTimeBy(29, TimeUnit.MINUTES);
        assertNull(reminder(activity));
        assertEquals(29 * 60_000L, EyeProtectTimer.instance.getUsedMillis());

        // The 30th minute triggers the reminder. The count drops to 0 and the subscription is
        // cleared, so nothing is counted while the popup is up.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        DialogEyeProtect popup = reminder(activity);
        assertNotNull(popup);
        assertTrue(popup.isShow());
        assertEquals(0, EyeProtectTimer.instance.getUsedMillis());
        assertNull(EyeProtectTimer.instance.getSubscription());

        // Confirming closes the popup and restarts counting from zero: 5 seconds later the count
        // reads exactly 5,000 ms.
        popup.findViewById(R.id.tv_ensure).performClick();
        assertNull(reminder(activity));
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertEquals(5_000L, EyeProtectTimer.instance.getUsedMillis());
    }

    @Test
    public void timeOnlyCountsWhileAScreenIsStarted() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // With the only screen paused and stopped, 31 minutes pass with nothing counted and no
        // reminder.
        screen.pause().stop();
        clock.advanceTimeBy(31, TimeUnit.MINUTES);
        assertEquals(0, EyeProtectTimer.instance.getUsedMillis());
        assertNull(reminder(screen.get()));
    }
}
