/*
 * Checks DateUtil's helpers: removing milliseconds from ISO strings, splitting spans into units,
 * the week-ago check, and the remaining-time text built from the app's string resources.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private static final long HOUR = 3600_000L;

    @Test
    public void millisAreRemovedAndAnOffsetKept() {
        assertEquals("2019-09-22T12:00:00+02:00", DateUtil.tryRemoveMillisFromString("2019-09-22T12:00:00.123+02:00"));
        assertEquals("2019-09-22T12:00:00-05:00", DateUtil.tryRemoveMillisFromString("2019-09-22T12:00:00.5-05:00"));
        // With Z, the marker goes along with the milliseconds, while numeric offsets stay.
        assertEquals("2019-09-22T12:00:00", DateUtil.tryRemoveMillisFromString("2019-09-22T12:00:00.123Z"));
        // Without milliseconds the string comes back unchanged, Z included.
        assertEquals("2019-09-22T12:00:00Z", DateUtil.tryRemoveMillisFromString("2019-09-22T12:00:00Z"));
    }

    @Test
    public void differencesSplitIntoDaysHoursMinutesSeconds() {
        Date start = new Date(0);
        // 25 hours from the epoch is 1 day and 1 hour.
        assertArrayEquals(new long[]{1, 1}, DateUtil.calculateDiffInDaysAndHours(start, new Date(25 * HOUR)));
        // One millisecond short of an hour gives 0, so only whole hours count.
        assertEquals(0, DateUtil.getDateDiffInHours(start, new Date(HOUR - 1)));
        // 3725 s = 1 h (3600) + 2 min (120) + 5 s.
        assertArrayEquals(new int[]{1, 2, 5}, DateUtil.timeConversion(3725));
    }

    @Test
    public void aWeekAgoCountsWholeDays() {
        long now = System.currentTimeMillis();
        // Exactly seven days back already counts as a week ago.
        assertTrue(DateUtil.isDateAtLeastAWeekAgo(new Date(now - 7 * 24 * HOUR)));
        // One hour less than seven days does not.
        assertFalse(DateUtil.isDateAtLeastAWeekAgo(new Date(now - 7 * 24 * HOUR + HOUR)));
    }

    @Test
    public void remainingTimeShowsHoursOnlyAboveAnHour() {
        Context context = RuntimeEnvironment.getApplication();
        // Above an hour, hours and minutes are shown and seconds are dropped.
        assertEquals("1 hours, 2 min", DateUtil.remainingTimeString(context, 3725));
        // Exactly 3600 s stays in minutes, because hours appear only above an hour.
        assertEquals("60 min", DateUtil.remainingTimeString(context, 3600));
    }
}
