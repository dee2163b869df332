/*
 * Checks that a WeakHandler built around a MessageHandler passes each message it is sent on to
 * that handler, using a message with what set to 3.
 */
package com.prinetra.baselibrary.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {
    @Test
    public void forwardsMessagesToTarget() {
        List<Integer> seen = new ArrayList<>();
        WeakHandler.MessageHandler target = msg -> seen.add(msg.what);
        WeakHandler<WeakHandler.MessageHandler> handler = new WeakHandler<>(target);
        handler.sendEmptyMessage(3);
        // The message waits in the main looper's queue, and idle() runs it. Without this step, the
        // list would still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), seen);
    }
}
