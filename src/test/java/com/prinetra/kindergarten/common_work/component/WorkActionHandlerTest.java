/*
 * Tests WorkActionHandler through the component bus. Before each test it is registered and a plain
 * caller activity is created. run() hands an ExtraData to ComponentRunner, records the callback's
 * CCResult in result and returns the intent the caller started, or null. The tests drive the
 * started comment and condition screens and read back the result. They also check that calls
 * without data or with an unknown action fail and start nothing.
 */
package com.prinetra.kindergarten.common_work.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.prinetra.app.common_util.helper.ExtraData;
import com.prinetra.kindergarten.common_work.WorkTestApplication;
import com.prinetra.kindergarten.common_work.args.ConditionBundles;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector;
import com.prinetra.kindergarten.common_work.ui.activity.CommentActivity;
import com.prinetra.kindergarten.common_work.ui.activity.ConditionActivity;
import com.prinetra.kindergarten.common_work.util.ComponentRunner;
import com.prinetra.kindergarten2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkTestApplication.class)
public class WorkActionHandlerTest {

    /**
     * Holds the last result the runner's callback gave. It stays null until a callback arrives.
     */
    private final AtomicReference<CCResult> result = new AtomicReference<>();
    private Activity caller;

    @Before
    public void setUp() {
        // Registered again before each test, so the handler answers WORK component calls from
        // run() and from direct CC calls.
        CC.registerComponent(new WorkActionHandler());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns null when the handler started no activity.
     */
    private Intent run(ExtraData extra) {
        ComponentRunner.INSTANCE.execute(extra, caller, (cc, r) -> result.set(r), false);
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void commentScreenReturnsTheTypedText() {
        // The first argument comes back below as the input's hint.
        Intent intent = run(new ConditionBundles.CommentCondition("回复王老师", "", "", ""));
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        EditText input = screen.findViewById(R.id.et_content);
        assertEquals("回复王老师", input.getHint().toString());
        // Send is disabled while the input is empty.
        assertFalse(screen.findViewById(R.id.tv_send).isEnabled());
        input.setText("作业完成得很好");
        screen.findViewById(R.id.tv_send).performClick();
        assertTrue(result.get().isSuccess());
        // Tapping send succeeds and carries the typed text under the COMMENT key.
        assertEquals("作业完成得很好", result.get().getDataItem(WorkConstants.Companion.getCOMMENT()));
    }

    @Test
    public void conditionScreenReturnsThePickedType() {
        ISimpleTypeSelector all = new ISimpleTypeSelector("", "全部");
        ISimpleTypeSelector sick = new ISimpleTypeSelector("1", "病假");
        // The first element is the selector expected as the current one, the second is the option
        // list.
        Intent intent = run(new ConditionBundles.TypeCondition(new Object[]{all, Arrays.asList(all, sick), 3}, true, false));
        ConditionActivity screen = Robolectric.buildActivity(ConditionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.rv_data);
        // Child 1 is the second option.
        grid.getChildAt(1).performClick();
        // The confirm button is found by a tag equal to the confirm string.
        screen.getWindow().getDecorView().findViewWithTag(screen.getString(R.string.confirm)).performClick();
        assertTrue(result.get().isSuccess());
        assertSame(sick, result.get().getDataItem(WorkConstants.Companion.getCONDITION_TYPE()));
        // No time condition was set, so that key is absent.
        assertNull(result.get().getDataItem(WorkConstants.Companion.getCONDITION_TIME()));
    }

    @Test
    public void callsWithoutDataOrWithAnUnknownActionStartNothing() {
        // Called with an action but no bundle, so no data.
        CCResult noData = CC.obtainBuilder(WorkConstants.Companion.getCOMPONENT_WORK()).setContext(caller)
                .setActionName(WorkConstants.Companion.getACTION_SHOW_COMMENT()).build().call();
        assertFalse(noData.isSuccess());
        // An unknown action name with an empty bundle: nothing starts, and the callback gets a
        // failed result.
        ExtraData unknown = new ExtraData(WorkConstants.Companion.getCOMPONENT_WORK(), "showNothing");
        unknown.setBundle(new Bundle());
        assertNull(run(unknown));
        assertFalse(result.get().isSuccess());
    }
}
