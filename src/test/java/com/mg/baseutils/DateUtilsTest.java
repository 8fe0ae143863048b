/*
 * Checks DateUtils with the default zone pinned to Asia/Shanghai. It covers epoch-second strings
 * to and from local text, and millisecond durations as clock strings.
 */
package com.mg.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.baseutils.CommonUtils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class DateUtilsTest {
    private TimeZone zone;

    @Before
    public void chinaTime() {
        // Saved so @After restores the JVM-wide default, which would otherwise leak into later
        // tests.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void timestampsAreEpochSecondsInLocalTime() {
        // 1700000000 s = 2023-11-14 22:13:20 UTC
        assertEquals("2023-11-15 06:13:20", DateUtils.formatTimestamp("1700000000", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2023-11-15", DateUtils.formatDate("1700000000", "yyyy-MM-dd"));
        assertEquals("1700000000", DateUtils.dateToTimestamp("2023-11-15 06:13:20", "yyyy-MM-dd HH:mm:ss"));
        // Text that doesn't fit the pattern gives an empty string, not an exception.
        assertEquals("", DateUtils.dateToTimestamp("明天", "yyyy-MM-dd"));
        assertTrue(DateUtils.getCurrentTime().matches("\\d{14}"));
        assertTrue(Math.abs(Long.parseLong(DateUtils.currentTimestamp()) * 1000 - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void durationsAreMinutesAndSecondsUntilAnHour() {
        assertEquals("00:00", DateUtils.formatDuration(999));
        assertEquals("01:05", DateUtils.formatTime(65000));
        assertEquals("59:59", DateUtils.formatDuration(3599000));
        // 3725000 ms is 3725 s, which is one hour, two minutes and five seconds, so an hour field
        // appears. 3599000 ms stays under the hour and has none.
        assertEquals("01:02:05", DateUtils.formatDuration(3725000));
    }
}
