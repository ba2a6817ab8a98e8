package com.tormetra.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time helpers. Timestamps are epoch milliseconds (UTC based); "local" means the device's default
 * time zone.
 */
public final class DatetimeUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private DatetimeUtils() {
    }

    public static synchronized long currentTimeMillisUTC() {
        return System.currentTimeMillis();
    }

    public static synchronized TimeZone getTimeZoneUTC() {
        return UTC;
    }

    /**
     * A calendar in UTC set to now.
     */
    public static synchronized Calendar getCalenderUTC() {
        return Calendar.getInstance(UTC);
    }

    public static synchronized Calendar getCalendar(TimeZone timeZone, long timeInMillis) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTimeInMillis(timeInMillis);
        return cal;
    }

    /**
     * Formats in the local time zone. A new formatter per call, since SimpleDateFormat is not
     * thread-safe.
     */
    public static synchronized String format(long timeInMillis, String pattern) {
        return format(timeInMillis, pattern, TimeZone.getDefault());
    }

    /**
     * As format(long, String); null gives an empty string.
     */
    public static synchronized String format(Long timeInMillis, String pattern) {
        if (timeInMillis == null) {
            return "";
        }
        return format(timeInMillis.longValue(), pattern);
    }

    public static synchronized String formatUTC(long timeInMillis, String pattern) {
        return format(timeInMillis, pattern, UTC);
    }

    public static synchronized String getNowFormatted(String pattern) {
        return format(currentTimeMillisUTC(), pattern);
    }

    /**
     * Parses text in the given zone; "06:00:00" with "HH:mm:ss" in UTC gives 21600000.
     */
    public static synchronized long getTimestampFromString(String text, String pattern, TimeZone timeZone) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(timeZone);
        sdf.setLenient(false);
        return sdf.parse(text).getTime();
    }

    /**
     * Offset of the local time zone from UTC at that moment, daylight saving included; e.g.
     * 7200000 in Berlin in summer.
     */
    public static synchronized long getUTCOffset(long timeInMillis) {
        return TimeZone.getDefault().getOffset(timeInMillis);
    }

    /**
     * Subtracts the local offset, so a local wall-clock time stored as if it were UTC becomes the
     * real moment (e.g. 17:00 "UTC" gives 15:00 UTC in Berlin summer time).
     */
    public static synchronized long substractUTCOffset(long timeInMillis) {
        return timeInMillis - getUTCOffset(timeInMillis);
    }

    /**
     * Moves the timestamp into the current year (in UTC), keeping day and time of day.
     */
    public static synchronized long rollToCurrentYearUTC(long timeInMillis) {
        Calendar now = getCalenderUTC();
        Calendar cal = getCalendar(UTC, timeInMillis);
        cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
        return cal.getTimeInMillis();
    }

    /**
     * Sets the calendar to 00:00:00.000 of its day, in the calendar's own time zone.
     */
    public static synchronized void rollToFirstMillisecondOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets the calendar to 23:59:59.999 of its day, in the calendar's own time zone.
     */
    public static synchronized void rollToLastMillisecondOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    private static String format(long timeInMillis, String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(timeInMillis));
    }

}
