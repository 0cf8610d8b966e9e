/*
 * Formats a message date relative to the current day and year, for the time lines in the chat.
 */
package com.hyphenate.easeui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeDateUtils {

    /**
     * Time text relative to now: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year,
     * "yyyy年M月d日 HH:mm" before.
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String pattern;
        // "Today" means the same year and day of year as now, in the default time zone used by
        // Calendar.getInstance().
        if (isSameDay(now, time)) {
            pattern = "HH:mm";
        } else {
            // Cloned so that now stays intact. Subtracting a day rolls the year back, so on Jan 1
            // "yesterday" is Dec 31 of the year before, which isSameDay handles because it
            // compares years too.
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday, time)) {
                pattern = "昨天 HH:mm";
            } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
