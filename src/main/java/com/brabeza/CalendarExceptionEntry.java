package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.ProjectCalendarException;

/**
 * An exception of a calendar: days whose working hours differ from the
 * week. Its times are Dates whose getTime() is the time of day in
 * milliseconds, 24 hours for an end at midnight; a non-working exception
 * has none.
 */
public class CalendarExceptionEntry extends WorkHours {
    private ProjectCalendarException exception;

    /**
     * Creates the entry of an MPXJ calendar exception.
     * @param exception The exception.
     */
    public CalendarExceptionEntry(ProjectCalendarException exception) {
        this.exception = exception;
        if (!exception.getWorking())
            return;
        for (int index = 0; index < 3 && index < exception.getRangeCount(); index++) {
            DateRange range = exception.getRange(index);
            if (null != range && null != range.getStart() && null != range.getEnd()) {
                starts[index] = new Date(millisOfDay(range.getStart()));
                long end = millisOfDay(range.getEnd());
                // a range that ends at midnight ends after 24 hours
                ends[index] = new Date(0 == end ? 24 * 60 * 60 * 1000L : end);
            }
        }
    }

    private static long millisOfDay(Date time) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(time);
        return ((gc.get(Calendar.HOUR_OF_DAY) * 60L + gc.get(Calendar.MINUTE)) * 60L
                + gc.get(Calendar.SECOND)) * 1000L;
    }

    /**
     * Check whether a date falls on the days of the exception.
     * @param date The date.
     * @return True if the exception covers the date.
     */
    public boolean contains(Date date) {
        return exception.contains(date);
    }
}
