package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.ProjectCalendarException;

/**
 * An exception of a calendar: days whose working hours differ from the
 * week. Its times are Dates whose getTime() is the time of day in
 * milliseconds; a non-working exception has none.
 */
public class CalendarExceptionEntry {
    private ProjectCalendarException exception;
    private Date[] starts = new Date[3];
    private Date[] ends = new Date[3];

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
                ends[index] = new Date(millisOfDay(range.getEnd()));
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

    /** @return The start of the first range, or null. */
    public Date getStart1() {
        return starts[0];
    }

    /** @return The end of the first range, or null. */
    public Date getEnd1() {
        return ends[0];
    }

    /** @return The start of the second range, or null. */
    public Date getStart2() {
        return starts[1];
    }

    /** @return The end of the second range, or null. */
    public Date getEnd2() {
        return ends[1];
    }

    /** @return The start of the third range, or null. */
    public Date getStart3() {
        return starts[2];
    }

    /** @return The end of the third range, or null. */
    public Date getEnd3() {
        return ends[2];
    }
}
