/*
 * Checks that an instant which is today in the local zone but yesterday in UTC is shown as a bare
 * time of day by both the relative date and the relative time formatter. The default zone is moved
 * ahead of UTC for the test and restored afterwards.
 */
package com.prinetra.app.common_util.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    @Test
    public void aMessageFromEarlyThisLocalMorningIsTodays() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone ahead of UTC whose day began before UTC's, and a message between the two midnights
            long now = System.currentTimeMillis();
            long sinceUtcMidnight = now % 86_400_000L;
            // Half of what is left of the UTC day. For example, at 18:00 UTC this gives 3 h, and
            // the message falls at 22:30 UTC the day before, which is 01:30 local.
            int offset = (int) ((86_400_000L - sinceUtcMidnight) / 2);
            TimeZone.setDefault(new SimpleTimeZone(offset, "ahead"));
            long earlyThisMorning = now - sinceUtcMidnight - offset / 2;
            String time = DateUtil.INSTANCE.getTimeFormat().format(new Date(earlyThisMorning));
            assertEquals(time, DateUtil.INSTANCE.formatRelativeDate(earlyThisMorning));
            assertEquals(time, DateUtil.INSTANCE.formatRelativeTime(earlyThisMorning));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
