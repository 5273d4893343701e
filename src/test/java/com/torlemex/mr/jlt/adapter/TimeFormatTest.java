/*
 * Checks that TimeFormat shows a clock time for today, 昨天 and the time for yesterday, and a
 * Chinese date with no time for an older day, using a 24-hour system setting.
 */
package com.torlemex.mr.jlt.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeFormatTest {

    @Test
    public void todayShowsTheClockYesterdayIsNamedOlderShowTheDate() {
        Application context = RuntimeEnvironment.getApplication();
        // Forces the 24-hour setting so the expected strings do not depend on the device default.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");

        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 5);
        assertEquals("09:05", new TimeFormat(context, time.getTimeInMillis()).getTime());

        // Moving one day back from today at 23:59 gives the yesterday form.
        time.add(Calendar.DAY_OF_YEAR, -1);
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        assertEquals("昨天 23:59", new TimeFormat(context, time.getTimeInMillis()).getTime());

        time.add(Calendar.YEAR, -1);
        time.set(Calendar.MONTH, Calendar.MARCH);
        time.set(Calendar.DAY_OF_MONTH, 7);
        // A year back on 7 March is neither today nor yesterday, so only the date is shown, with
        // the year taken from the calendar.
        assertEquals(time.get(Calendar.YEAR) + "年3月7日", new TimeFormat(context, time.getTimeInMillis()).getTime());
    }
}
