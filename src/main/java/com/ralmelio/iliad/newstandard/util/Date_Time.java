package com.ralmelio.iliad.newstandard.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历及时间显示相关。月份与Calendar.MONTH一致，从0开始
 */
public class Date_Time {

    /**
     * Number of days in the month, e.g. (2024, 1) gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Clears the current time fields so that only year, month and day are set.
        cal.clear();
        // month is 0-based, e.g. 1 is February.
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the month's first day in a week starting on Monday: 0 for Monday to 6 for
     * Sunday.
     */
    public static int getFirstDayInWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Sunday gives (1 - 2 + 7) % 7 = 6.
        return (cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
    }

    /**
     * Display date for a Unix time in seconds, e.g. 1530028800 gives "2018-06-27" (UTC+8).
     */
    public static String getLongTime(long seconds) {
        // Formatted in the device's time zone, so the day shown depends on it.
        return new SimpleDateFormat(DateTimeUtil.DATE_FORMAT, Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * Display date for a dashed date text, e.g. "2018-06-27 08:00:00" gives "2018-06-27", the same
     * form getLongTime gives. Text that is no date is returned as it is.
     */
    public static String getUnix(String text) {
        return DateTimeUtil.dealDateFormat(text);
    }
}
