package com.tormetra.android.common.util;

import com.tormetra.base.BarcodeUtils;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** NumberUtils and DatetimeUtils as their callers use them. */
public class UtilsTest {

    /** 2024-07-15 08:30:00 UTC (10:30 in Berlin, summer time). */
    private static final long T = 1_721_032_200_000L;

    @Test
    public void base62CodesDecodeToTheIdsTheyWereMadeFrom() {
        assertEquals("P000001", BarcodeUtils.createPersoncode(1));
        assertEquals(1, BarcodeUtils.getPersonId("P000001"));
        assertEquals(10, BarcodeUtils.getPersonId("P00000a"));
        assertEquals(36, BarcodeUtils.getPersonId("P00000A"));
        assertEquals(62 + 61, BarcodeUtils.getLocationId("L00001Z"));
        // stock codes carry the person in characters 8-13
        assertEquals(62, BarcodeUtils.getPersonId("K0000000000010"));
        for (long id : new long[]{61, 62, 3843, 123_456_789L, 56_800_235_583L}) {
            assertEquals(id, BarcodeUtils.getPersonId(BarcodeUtils.createPersoncode(id)));
            assertEquals(id, BarcodeUtils.getLocationId(BarcodeUtils.createLocationcode(id)));
        }
        assertEquals("PZZZZZZ", BarcodeUtils.createPersoncode(56_800_235_583L));
    }

    @Test
    public void timesAreFormattedAndParsedInTheirZones() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // protocol and statistic screens: local time
            assertEquals("15.07.2024 10:30", DatetimeUtils.format(T, "dd.MM.yyyy HH:mm"));
            assertEquals("", DatetimeUtils.format((Long) null, "HH:mm"));
            assertEquals("15.07.2024 08:30:00.0000", DatetimeUtils.formatUTC(T, "dd.MM.yyyy HH:mm:ss.SSSS"));
            // picking times: "HH:mm:ss" in UTC as millis of the day, strict
            TimeZone utc = DatetimeUtils.getTimeZoneUTC();
            assertEquals(21_600_000L, DatetimeUtils.getTimestampFromString("06:00:00", "HH:mm:ss", utc));
            assertEquals(52_200_000L, DatetimeUtils.getTimestampFromString("14:30:00", "HH:mm:ss", utc));
            try {
                DatetimeUtils.getTimestampFromString("25:00:00", "HH:mm:ss", utc);
                fail("25:00:00 accepted");
            } catch (ParseException expected) {
            }
            // day bounds in the calendar's zone; a wall-clock time stored as UTC back to the real moment
            Calendar cal = DatetimeUtils.getCalendar(utc, T);
            DatetimeUtils.rollToFirstMillisecondOfDay(cal);
            assertEquals(1_721_001_600_000L, cal.getTimeInMillis());
            DatetimeUtils.rollToLastMillisecondOfDay(cal);
            assertEquals(1_721_087_999_999L, cal.getTimeInMillis());
            assertEquals(7_200_000L, DatetimeUtils.getUTCOffset(T));
            assertEquals(T - 7_200_000L, DatetimeUtils.substractUTCOffset(T));
            // booth times: same day and time in the current year
            Calendar rolled = DatetimeUtils.getCalendar(utc, DatetimeUtils.rollToCurrentYearUTC(T));
            assertEquals(DatetimeUtils.getCalenderUTC().get(Calendar.YEAR), rolled.get(Calendar.YEAR));
            assertEquals("15.07. 08:30", DatetimeUtils.formatUTC(rolled.getTimeInMillis(), "dd.MM. HH:mm"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
