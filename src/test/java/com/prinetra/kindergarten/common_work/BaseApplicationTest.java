/*
 * Checks BaseApplication's activity bookkeeping under Robolectric with WorkTestApplication. One
 * test drives two plain activities through their lifecycles and reads back the top activity and
 * whether any is started. The other checks that an asynchronous exit finishes activities only when
 * the main looper runs.
 */
package com.prinetra.kindergarten.common_work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prinetra.kindergarten.common_work.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkTestApplication.class)
public class BaseApplicationTest {

    /**
     * Read when each test instance is built, by which point Robolectric has created
     * WorkTestApplication.
     */
    private final BaseApplication app = BaseApplication.getInstance();

    @Test
    public void registriesFollowTheLifecycle() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), app.getTopActivity());

        // Destroying the top activity makes the earlier one top again, and it still counts as
        // started.
        second.pause().stop().destroy();
        assertSame(first.get(), app.getTopActivity());
        assertTrue(app.haveStartActivity());

        // Stopped but not destroyed: no activity counts as started, yet first stays registered
        // until removeAllActivity finishes it.
        first.pause().stop();
        assertFalse(app.haveStartActivity());
        app.removeAllActivity();
        assertTrue(first.get().isFinishing());
        // Only after destroy does the registry hold no top activity.
        first.destroy();
        assertNull(app.getTopActivity());
    }

    @Test
    public void asyncExitFinishesOnTheNextPass() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // With true, nothing is finished in this call. Both activities finish once the main looper
        // is idled.
        app.exit(true);
        assertFalse(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
