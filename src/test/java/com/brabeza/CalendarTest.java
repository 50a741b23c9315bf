/*
 * Checks a project's work calendars against sample files, one calendar per test. Each test opens a
 * project, looks a calendar up by name (or null for the default), and compares working time per
 * day, over a span and when added to a date. The helpers turn calendar dates into epoch
 * milliseconds, and dayByDay turns six midnight-to-midnight spans into one string of whole
 * numbers.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarTest {
    /**
     * The month is one-based here and shifted down because GregorianCalendar counts January as 0,
     * so at(2019, 12, 16, 0) is midnight of 16 December 2019 in the default time zone.
     */
    private static long at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
    }

    /**
     * Days past the month's end roll over because GregorianCalendar is lenient by default: from 26
     * February 2007, days 29 to 31 become 1 to 3 March.
     */
    private static String dayByDay(ProjectWorkCalendar calendar, int year, int month, int firstDay) {
        StringBuilder minutes = new StringBuilder();
        for (int day = firstDay; day < firstDay + 6; day++)
            minutes.append((int) calendar.workingHours(at(year, month, day, 0), at(year, month, day + 1, 0))).append(' ');
        return minutes.toString().trim();
    }

    @Test
    public void countsWorkingTimeWithTheExceptionsOfTheCalendar() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(
                ProjectLoaderTest.SAMPLES + "multi-day-exceptions-project2010-mpp14.mpp", false);
        ProjectWorkCalendar standard = loader.findCalendar("Standard");
        // 16 December 2019 is a Monday, so the six days run Monday to Saturday; a full weekday
        // counts 480.
        assertEquals("480 480 480 480 480 0", dayByDay(standard, 2019, 12, 16));
        assertEquals(2400.0, standard.workingHours(at(2019, 12, 16, 0), at(2019, 12, 22, 0)), 0.001);
        // The same weekdays a week later count 0 on the 23rd to 25th, so those days come from the
        // calendar's exceptions.
        assertEquals("0 0 0 480 480 0", dayByDay(standard, 2019, 12, 23));
        assertEquals(0.0, standard.workingHours(at(2020, 1, 1, 0), at(2020, 1, 2, 0)), 0.001);
        assertEquals(240.0, standard.workingHours(at(2019, 12, 16, 10), at(2019, 12, 16, 15)), 0.001);
        assertEquals(8.0, standard.getWorkDuration(new Date(at(2019, 12, 16, 0)), new Date(at(2019, 12, 17, 0)))
                .getAmount(WorkTimeUnit.HOURS), 0.001);
        assertEquals(new Date(at(2019, 12, 16, 15)), standard.addWorkDuration(new Date(at(2019, 12, 16, 10)),
                new WorkDuration(4, WorkTimeUnit.HOURS, loader), false));
    }

    @Test
    public void theDefaultCalendarWorksMondayToFriday() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "project1.planner", false);
        ProjectWorkCalendar calendar = loader.findCalendar(null);
        // The default calendar holds no hours of its own for day 1, yet weekdays still count 480.
        assertNull(calendar.getDayHours(1));
        assertEquals("480 480 480 480 480 0", dayByDay(calendar, 2007, 2, 26));
        assertFalse(calendar.isWorkingDay(7));
        assertEquals(8.0, calendar.getWorkDuration(new Date(at(2007, 2, 26, 0)), new Date(at(2007, 2, 27, 0)))
                .getAmount(WorkTimeUnit.HOURS), 0.001);
    }

    @Test
    public void aDerivedCalendarTakesTheHoursOfItsBase() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", false);
        ProjectWorkCalendar resource = loader.findCalendar("First Resource");
        assertSame(loader.findCalendar("Standard"), resource.getBaseCalendar());
        // No own hours for day 2, but it is still a working day, taken from the Standard base.
        assertNull(resource.getDayHours(2));
        assertTrue(resource.isWorkingDay(2));
        assertEquals("480 480 480 480 480 0", dayByDay(resource, 2003, 1, 6));
        // 5 January 2003 is a Sunday, so the second resource works only 60 on Monday the 6th.
        assertEquals("0 60 480 480 480 480", dayByDay(loader.findCalendar("Second Resource"), 2003, 1, 5));
    }
}
