/*
 * Formats a millisecond timestamp as a label relative to the current day, using the default locale
 * and time zone. getTime reads the clock on each call.
 */
package com.torlemex.mr.jlt.adapter;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Time of a conversation's last message: the clock today, "昨天" + clock yesterday, else the date
public class TimeFormat {
    private final Context context;
    private final long time;

    public TimeFormat(Context context, long time) {
        this.context = context;
        this.time = time;
    }

    public String getTime() {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Follows the device's 12/24-hour setting; "a" is the am/pm marker.
        String clock = DateFormat.is24HourFormat(context) ? "HH:mm" : "a h:mm";
        if (sameDay(then, now)) {
            return format(clock);
        }
        // Clones the current time so that now stays unchanged. Calendar.add rolls across years, so
        // on January 1 "yesterday" is December 31 of the previous year.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return "昨天 " + format(clock);
        }
        // Older times in the current year omit the year.
        return format(then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "M月d日" : "yyyy年M月d日");
    }

    /**
     * Compares year as well, so the same day number in another year does not match.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
