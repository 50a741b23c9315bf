package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.ProjectCalendarHours;

/**
 * The working hours of one day of the week: up to three ranges, each a
 * start and an end time of day.
 */
public class WorkHours {
    protected Date[] starts = new Date[3];
    protected Date[] ends = new Date[3];

    /**
     * Creates hours with no range.
     */
    protected WorkHours() {
    }

    /**
     * Creates the default hours of a day: 8:00 to 12:00 and 13:00 to 17:00
     * from Monday to Friday, none on Saturday and Sunday.
     * @param dayIndex The day, 0 (Sunday) to 6 (Saturday).
     */
    public WorkHours(int dayIndex) {
        if (dayIndex > 0 && dayIndex < 6) {
            starts[0] = timeOfDay(8);
            ends[0] = timeOfDay(12);
            starts[1] = timeOfDay(13);
            ends[1] = timeOfDay(17);
        }
    }

    /**
     * Creates the hours of a day of an MPXJ calendar.
     * @param hours The hours of the day, or null where the calendar has none.
     */
    public WorkHours(ProjectCalendarHours hours) {
        if (null == hours)
            return;
        for (int index = 0; index < 3 && index < hours.getRangeCount(); index++) {
            DateRange range = hours.getRange(index);
            if (null != range) {
                starts[index] = range.getStart();
                ends[index] = range.getEnd();
            }
        }
    }

    private static Date timeOfDay(int hour) {
        return new GregorianCalendar(1970, Calendar.JANUARY, 1, hour, 0).getTime();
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
