/*
 * Checks that the clear icon on the right appears only once the field has text. An ACTION_UP over
 * the icon empties the text and hides it again, while an ACTION_UP elsewhere leaves the text
 * alone.
 */
package com.prinetra.app.common_util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextWithDelTest {

    @Test
    public void releaseOnTheClearIconEmptiesTheText() {
        EditTextWithDel edit = new EditTextWithDel(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("13800138000");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Laid out 600 wide, so x = 550 lands on the right-side icon and x = 100 does not.
        edit.layout(0, 0, 600, 100);

        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals("13800138000", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 550, 50, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
