package com.ralmelio.iliad.newstandard.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间的解析与格式化。日期文本统一为yyyy-MM-dd，显示时间为yyyy-MM-dd HH:mm
 */
public class DateTimeUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The ASP.NET JSON form, e.g. "/Date(1530028800000)/" or "/Date(1530028800000+0800)/"; the
     * number is already UTC milliseconds.
     */
    private static final Pattern MS_JSON_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");
    /**
     * A zone after the time, e.g. "+08:00", "+0800" or "-05".
     */
    private static final Pattern ZONE = Pattern.compile("(\\d{2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?)([+-]\\d{2}):?(\\d{2})?$");
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE_FORMAT};

    /**
     * Reads a date sent by the server or typed in: "/Date(ms)/", ISO 8601 ("2018-06-27T08:00:00",
     * with optional fraction and "Z" or offset), "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" (also
     * with '/'). Text without a zone is local time. Returns null for anything else.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        Matcher m = MS_JSON_DATE.matcher(s);
        if (m.matches()) {
            // The optional offset group is never applied.
            return new Date(Long.parseLong(m.group(1)));
        }
        // Brings ISO and slashed dates to the form PATTERNS expects, e.g. "2018/06/27T08:00"
        // becomes "2018-06-27 08:00".
        s = s.replace('T', ' ').replace('/', '-');
        String zone = null;
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1);
            // The pattern letter 'Z' needs RFC 822 form, so UTC is written as "+0000".
            zone = "+0000";
        } else {
            m = ZONE.matcher(s);
            if (m.find()) {
                // Normalises the offset to +HHMM, e.g. "+08:00" gives "+0800" and "-05" gives
                // "-0500".
                zone = m.group(2) + (m.group(3) == null ? "00" : m.group(3));
                // Keeps the text up to the end of the time, dropping the zone.
                s = s.substring(0, m.end(1));
            }
        }
        // Must run after the zone is cut off so the fraction is at the end. Milliseconds are lost:
        // "08:00:00.123" becomes "08:00:00".
        s = s.replaceFirst("(:\\d{2})\\.\\d+$", "$1");
        for (String pattern : PATTERNS) {
            // A new formatter per attempt, so no parse state is shared between threads. Locale.US
            // keeps the digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat(zone == null ? pattern : pattern + "Z", Locale.US);
            // Non-lenient parsing rejects values such as month 13 instead of rolling them over.
            sdf.setLenient(false);
            String input = zone == null ? s : s + zone;
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(input, pos);
            // The whole input must be consumed. Without this check, "yyyy-MM-dd" would accept
            // "2018-06-27 08:00" by its prefix.
            if (date != null && pos.getIndex() == input.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Milliseconds for a date text (see parseDate). Text that is no date throws
     * IllegalArgumentException.
     */
    public static long dateTolong(String text) {
        Date date = parseDate(text);
        if (date == null) {
            throw new IllegalArgumentException("not a date: " + text);
        }
        return date.getTime();
    }

    /**
     * Display text for milliseconds, e.g. "2018-06-27 08:00".
     */
    public static String formatDate(long millis) {
        // Formatted in the device's time zone.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * A server date such as "2018-06-27T08:00:00" as the stored date "2018-06-27". Null stays
     * null and text that is no date is returned as it is.
     */
    public static String dealDateFormat(String text) {
        Date date = parseDate(text);
        // Formatted in the device's zone, so a text marked UTC may come out as a different day.
        return date == null ? text : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Today as "yyyy-MM-dd", the form dealDateFormat stores.
     */
    public static String nowTime() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * 1 when date1 is later than date2, -1 when earlier, 0 when the same or either is no date.
     */
    public static int compare_date(String date1, String date2) {
        Date d1 = parseDate(date1);
        Date d2 = parseDate(date2);
        if (d1 == null || d2 == null) {
            // Unparsable input compares equal, so callers cannot tell it from two equal dates.
            return 0;
        }
        return d1.getTime() > d2.getTime() ? 1 : (d1.getTime() < d2.getTime() ? -1 : 0);
    }

    /**
     * Whether the date falls in the current month.
     */
    public static boolean isNowMonth(String text) {
        return isInMonth(text, 0);
    }

    /**
     * Whether the date falls in the previous month.
     */
    public static boolean isNowPrMonth(String text) {
        return isInMonth(text, -1);
    }

    private static boolean isInMonth(String text, int monthsFromNow) {
        Date date = parseDate(text);
        if (date == null) {
            return false;
        }
        Calendar month = Calendar.getInstance();
        // The year rolls as well, e.g. January minus one month is December of the previous year.
        month.add(Calendar.MONTH, monthsFromNow);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    }
}
