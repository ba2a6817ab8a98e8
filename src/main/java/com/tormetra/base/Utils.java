/*
 * Date helpers for picktimes, which store a time of day as an offset from a fixed base instant,
 * converted through the Berlin time zone, plus small formatting and database parameter helpers.
 */
package com.tormetra.base;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.pojo.Picktime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {

	/**
	 * Base instant of picktime timestamps; a picktime is this value plus the milliseconds since
	 * midnight.
	 */
	public static final long UNIX_MIN_MILLIS = -2209165200000l;
	
	/**
	 * Returns the leading run of entries sharing the first entry's validtill; for validtill values
	 * [5, 5, 7, 5] only the first two are kept, and null input gives an empty list.
	 */
	public static synchronized List<Picktime> filterByFirstValidtill(List<Picktime> picktimes) {
		List<Picktime> filteredList = new ArrayList<Picktime>();
		if (picktimes != null) {
			long firstValidtill = 0;
			boolean first = true;
			for (Picktime pt : picktimes) {
				if (first) {
					firstValidtill = pt.getValidtill();
					filteredList.add(pt);
					first = false;
					continue;
				}
				if (pt.getValidtill() == firstValidtill) {
					filteredList.add(pt);
				} else {
					break;
				}
			}
		}
		return filteredList;
	}

	/**
	 * Returns the first picktime whose start and end, both inclusive, enclose the time of day of
	 * the given instant, or null.
	 */
	public static synchronized Picktime getPicktimeByJavaUTCTimestamp(List<Picktime> picktimes, long javaUTCTimestamp) {
		if (picktimes != null && !picktimes.isEmpty()) {
			long ptTimestamp = convertToPicktimeTimestamp(javaUTCTimestamp);
			for (Picktime pt : picktimes) {
				if (pt.getStarttime() <= ptTimestamp && pt.getEndtime() >= ptTimestamp) {
					return pt;
				}
			}
		}
		return null;
	}
	
	public static synchronized long convertToPicktimeTimestamp(long javaUTCTimestamp) {
		Calendar cal = getOurCalendar(javaUTCTimestamp);
		DatetimeUtils.rollToFirstMillisecondOfDay(cal);
		// For 08:30 Berlin time dayMillis is 30,600,000, so the result is UNIX_MIN_MILLIS +
		// 30,600,000.
		long dayMillis = javaUTCTimestamp - cal.getTimeInMillis();
		return (UNIX_MIN_MILLIS + dayMillis);
	}
	
	public static synchronized long convertToJavaUTCTimestamp(long picktimeTimestamp) {
		 long dayMillis = picktimeTimestamp - UNIX_MIN_MILLIS;
		 Calendar cal = getOurCalendar(System.currentTimeMillis());
		 DatetimeUtils.rollToFirstMillisecondOfDay(cal);
		 // Puts the time of day onto today's Berlin midnight.
		 return cal.getTimeInMillis() + dayMillis; 
	}
	
	public static synchronized TimeZone getOurTZ() {
		return TimeZone.getTimeZone("Europe/Berlin");
	}

	public static synchronized Calendar getOurCalendar(long timeInMillis) {
		return DatetimeUtils.getCalendar(getOurTZ(), timeInMillis);
	}
	
	public static synchronized String getAsDBParam(boolean b) {
		return b ? "1" : "0";
	}
	
	/**
	 * Each call returns a new formatter in the default time zone; SimpleDateFormat instances are
	 * not thread-safe, so one should not be shared across threads.
	 */
	public static DateFormat getDateTimeFormatter() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
	}
	
	public static DateFormat getDateFormatter() {
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
		// Unlike getDateTimeFormatter, dates are formatted in UTC.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}
	
}
