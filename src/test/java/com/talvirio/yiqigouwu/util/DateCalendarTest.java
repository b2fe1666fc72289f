/*
 * Checks DateCalendar's weekday names, its formatting with a given style or the default style,
 * parsing back to the same Date, and reading a stored dash-form day. It extends no test base and
 * runs as a plain JUnit class.
 */
package com.talvirio.yiqigouwu.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

// The conversions RunActivity builds its seven-day chart and the day it saves steps under from.
public class DateCalendarTest {
    @Test
    public void weekdayNamesFollowTheCalendarWeek() {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // 2 June 2024 is a Sunday, and the names start from Sunday; 23:59 checks that the name
        // follows the date right up to its end.
        Calendar day = new GregorianCalendar(2024, Calendar.JUNE, 2, 23, 59);
        for (String name : names) {
            assertEquals(name, DateCalendar.getWeekOfDate(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    @Test
    public void dayKeyIsMidnightOfTheDateWithDefaultStyleAsFallback() throws Exception {
        Calendar late = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 59, 58);
        // The literal 00:00:00 in the pattern zeroes the time, while a null style falls back to
        // the full date and time.
        assertEquals("2023-12-31 00:00:00", DateCalendar.date2String(late.getTime(), "yyyy-MM-dd 00:00:00"));
        assertEquals("2023-12-31 23:59:58", DateCalendar.date2String(late.getTime(), null));
        assertEquals(late.getTime(), DateCalendar.parseDate("2023-12-31 23:59:58", ""));
    }

    @Test
    public void storedDayIsReadInDashFormWhateverTheLocale() {
        Locale before = Locale.getDefault();
        // The default locale is switched to US and restored in finally, so other tests keep their
        // own.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("2013-12-02", DateCalendar.getRightDateFromStr("2013-12-02"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
