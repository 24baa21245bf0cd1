/*
 * Sets the Robolectric system clock to fixed local times and checks the relative labels from
 * DateFormatUtils. On 10 January 2024, a Wednesday, the 9th reads "Yesterday " with a trailing
 * space, the 8th the weekday "Monday", and the 1st a full slashed date. formatDateLabel gives
 * "Today" and "Yesterday" with no trailing space. Yesterday is also checked from 9 April and
 * across the year end.
 */
package support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// "support" is instrumented so that its clock reads are the test's SystemClock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "support")
public class DateFormatUtilsTest {

    private static long at(int year, int month, int day, int hour) {
        // Uses the default time zone, and clear() zeroes every field so the result depends only on
        // the arguments.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0, hence the Calendar.JANUARY and other constants rather than
        // plain numbers.
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void labelsTodayYesterdayThisWeekAndOlderAcrossMonthAndYearEnds() {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(at(2024, Calendar.JANUARY, 10, 15));
        assertEquals("Yesterday ", DateFormatUtils.formatRelativeTime(app, at(2024, Calendar.JANUARY, 9, 12)));
        assertEquals("Monday", DateFormatUtils.formatRelativeTime(app, at(2024, Calendar.JANUARY, 8, 12)));
        // The 1st of January is nine days before the 10th, too old for a weekday name.
        assertEquals("01/01/2024", DateFormatUtils.formatRelativeTime(app, at(2024, Calendar.JANUARY, 1, 12)));
        assertEquals("Today", DateFormatUtils.formatDateLabel(at(2024, Calendar.JANUARY, 10, 1)));
        assertEquals("Yesterday", DateFormatUtils.formatDateLabel(at(2024, Calendar.JANUARY, 9, 1)));

        SystemClock.setCurrentTimeMillis(at(2024, Calendar.APRIL, 9, 15));
        assertEquals("Yesterday ", DateFormatUtils.formatRelativeTime(app, at(2024, Calendar.APRIL, 8, 12)));
        SystemClock.setCurrentTimeMillis(at(2025, Calendar.JANUARY, 1, 15));
        // From 1 January 2025, 31 December 2024 must still count as yesterday across the change of
        // year.
        assertEquals("Yesterday ", DateFormatUtils.formatRelativeTime(app, at(2024, Calendar.DECEMBER, 31, 12)));
    }
}
