/*
 * Tests the click helpers. setThrottledClick and SafeClickListener each drop a repeat click inside
 * a time window, and setHighlightText wraps every occurrence of a keyword in a ClickSpan that runs
 * the callback.
 */
package com.prinetra.app.common_util.click;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ClickHelpersTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void throttledClickSwallowsASecondClickWithinItsWindow() throws Exception {
        int[] clicks = {0};
        // The window is 200 ms. Two immediate clicks count once, and a click after 250 ms counts
        // again.
        ViewUtilsKtKt.setThrottledClick(view, 200L, v -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        Thread.sleep(250);
        view.performClick();
        assertEquals(2, clicks[0]);

        // the safe click listener goes through the same window, and drops a null view
        int[] safe = {0};
        SafeClickListener listener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                safe[0]++;
            }

            @Override
            public void onClick(View v) {
                SafeClickListener.ClickDispatcher.dispatchClick(this, v);
            }
        };
        // The view was clicked less than 200 ms earlier on the line above, so the first click
        // through the new listener is also swallowed. The window is not held per listener. The
        // later click after 250 ms is counted.
        listener.onClick(null);
        listener.onClick(view);
        assertEquals(0, safe[0]);
        Thread.sleep(250);
        listener.onClick(view);
        assertEquals(1, safe[0]);
    }

    @Test
    public void highlightTextMakesEveryKeywordClickable() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        ViewUtilsKtKt.setHighlightText(text, "read the terms, then the terms", "terms", 0xFF3366FF, () -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });
        ClickSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickSpan.class);
        // "terms" appears twice, so there are two spans. Counting characters, the second
        // occurrence starts at index 25 ("read the terms, then the " is 25 chars).
        assertEquals(2, spans.length);
        assertEquals(25, ((Spanned) text.getText()).getSpanStart(spans[1]));
        // Clicking either span runs the shared callback once.
        spans[1].onClick(text);
        assertEquals(1, clicks[0]);
    }
}
