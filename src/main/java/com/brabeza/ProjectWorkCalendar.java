package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectCalendarException;
import net.sf.mpxj.TimeUnit;

public class ProjectWorkCalendar {
    
  // member variables
  private ProjectWorkCalendar baseCalendar = null;
  private LinkedList<CalendarExceptionEntry> exceptions = null;
  private int workingDays[] = new int[7];
  private WorkHours dayHours[] = new WorkHours[7];
  private String name = null;
  private ProjectLoader registry = null;
  private ProjectCalendar calendar = null;
  
    private static final String[] messages = new String[]{
      decode("\u0075\u0009\u004d\u000e\u0007\u0047\u000f\u0048"),
      decode("\u0072\u0015\u0049\u0040\u0000\u0047\u0011\u0049\u000e\u0007\u0047\u000f\u000c\u0009\u0010\u0006\u0010\u0045\u0013\u0010\u004f\u0013\u004b")
    };

    /**
     * Reverse the XOR masking applied to the message literals.
     */
    private static String decode(String s) {
      char[] cs = s.toCharArray();
      for (int i = 0; i < cs.length; ++i) {
        int k;
        switch (i % 5) {
          case 0:
            k = 38;
            break;
          case 1:
            k = 125;
            break;
          case 2:
            k = 44;
            break;
          case 3:
            k = 96;
            break;
          default:
            k = 99;
            break;
        }
        cs[i] = (char) (cs[i] ^ k);
      }
      return new String(cs).intern();
    }
  
  /**
   * Constructor - create a default work calendar.
   */
  public ProjectWorkCalendar(ProjectLoader cp) {
    name = messages[0];
    // keep track of the associated project
    registry = cp;
    // the default calendar has no exceptions
    exceptions = new LinkedList<CalendarExceptionEntry>();
    
    // set up working days
    for (int i = 0 ; i < 7; ++i) {
      // start default working days are Monday -> Friday (2 = default, 0 = non-working)
      workingDays[i] = ((i > 0) && (i < 6)) ? 2 : 0;
      dayHours[i] = new WorkHours(i);
      // check for null returns (i.e. no work)
      if (null == dayHours[i].getStart1()) {
        dayHours[i] = null;
      }
    }    
  }

  /**
   * Constructor - create a wrapper calendar interface to a MPXJ
   * project calendar so we can support global queries across the
   * hierarchy of base calendars.
   * 
   * @param pc - the MPXJ project calendar
   * @param cp - the project context in which it is used
   */
  public ProjectWorkCalendar(ProjectCalendar pc, ProjectLoader cp) throws NullPointerException {
    if (null == pc) {
      throw new NullPointerException(messages[1]);
    }
    // keep track of the original
    calendar = pc;
    // get the name of the calendar
    name = calendar.getName();
    // keep track of the associated project
    registry = cp;
    
    // if this calendar is based on another one, get it
    ProjectCalendar parentCalendar = calendar.getParent();
    if (null != parentCalendar) {
      baseCalendar = registry.findCalendar(parentCalendar.getName());
    } else {
      baseCalendar = null;
    }
    
    // walk through the days, capturing data
    for (int i = 0; i < 7; ++i) {
      Day di = Day.getInstance(i + 1);
      workingDays[i] = calendar.getWorkingDay(di).getValue();
      dayHours[i] = new WorkHours(calendar.getCalendarHours(di));
      // check for null returns (i.e. no work)
      if (null == dayHours[i].getStart1()) {
        dayHours[i] = null;
      }
    }

    // now add the exceptions
    exceptions = new LinkedList<CalendarExceptionEntry>();
    ListIterator<ProjectCalendarException> it = 
      calendar.getCalendarExceptions().listIterator();
    while(it.hasNext()) {
      ProjectCalendarException pce = it.next();
      exceptions.add(new CalendarExceptionEntry(pce));
    }
  }
  
  /**
   * Get the base work hours for a given day,
   * not accounting for exceptions, scheduled
   * or otherwise.
   * 
   * @param day - the Calendar.DAY_OF_WEEK for which
   * to return hours.
   */
  public WorkHours getDayHours(int day) {
    return dayHours[day-1];
  }
  
  /**
   * Get the span of working time within the build
   * time window.
   * 
   * @param sd - the start time for the window in build time
   * @param ed - the finish time for the window in build time
   * @return the span of working time within the window.
   */
  public WorkDuration getWorkDuration(Date sd, Date ed) {
    // the default calendar wraps no MPXJ calendar, so count its own hours
    if (null == calendar) {
      return new WorkDuration(workingHours(sd.getTime(), ed.getTime()) / 60, WorkTimeUnit.HOURS, registry);
    }
    Duration d = calendar.getWork(sd, ed, TimeUnit.HOURS);
    return new WorkDuration(d, registry);
  }
  
  /**
   * Compute the overlap of a given time slice with a given
   * work slice to indicate how much of the work slice "falls
   * within" the time slice, e.g. how much is "covered by" the
   * slice.
   * 
   * @param s1 - the start of the work slice.
   * @param e1 - the end of the work slice.
   * @param st - the start of the time slice.
   * @param et - the end of the time slice.
   * @return the number of milliseconds of the work slice covered by the time slice
   */
  private long overlapMillis(GregorianCalendar s1, GregorianCalendar e1, 
                             GregorianCalendar st, GregorianCalendar et) {
    long startms = 
      st.after(s1) ? st.getTimeInMillis() : s1.getTimeInMillis();
    long endms = 
        et.before(e1) ? et.getTimeInMillis() : e1.getTimeInMillis();
    long d = endms - startms;

    // Make sure we never return a negative time span
    d = Math.max(0,d);
    return d;
  }

    /**
     * Computes the overlapping working minutes between up to three
     * work slices and a reference time region.
     * 
     * @param s1 - the start of the first time slice.
     * @param e1 - the end of the first time slice.
     * @param s2 - the start of the second time slice.
     * @param e2 - the end of the second time slice.
     * @param s3 - the start of the third time slice.
     * @param e3 - the end of the third time slice.
     * @param rs - the start of the reference region.
     * @param re - the end of the reference region.
     * 
     * @return the number of minutes of overlap between the 
     * slices and the reference region.
     */
    private double overlapMinutes(
        GregorianCalendar s1, GregorianCalendar e1,
        GregorianCalendar s2, GregorianCalendar e2,
        GregorianCalendar s3, GregorianCalendar e3,
        GregorianCalendar   rs, GregorianCalendar re) {
      
      long millis = 0;
      if ((null != s1) && (null != e1)) {
        millis += overlapMillis(s1,e1,rs,re);
      }
      if ((null != s2) && (null != e2)) {
        millis += overlapMillis(s2,e2,rs,re);
      }
      if ((null != s3) && (null != e3)) {
        millis += overlapMillis(s3,e3,rs,re);
      }
      long minutes = millis/(1000 * 60);

      return minutes;
  }

  /**
   * Get the number of working minutes in the given time slice
   * of a single day.
   * 
   * @param sd - the start of the time slice.
   * @param ed - the end of the time slice.
   * @param excludeDate - if false, count from the start of the day
   * rather than from sd.
   * 
   * @return the number of working minutes in the slice.
   */
  private double workingHoursInDay(GregorianCalendar sd, GregorianCalendar ed, boolean excludeDate) {
    // create the search timeslice instance
    GregorianCalendar s = (GregorianCalendar) GregorianCalendar.getInstance();
    GregorianCalendar e = (GregorianCalendar) GregorianCalendar.getInstance();
    s.setTimeInMillis(sd.getTimeInMillis());
    e.setTimeInMillis(ed.getTimeInMillis());
    
    // compute the day of beginning
    GregorianCalendar d0 = startOfDay(s);

    if (!excludeDate) {
      s.setTimeInMillis(d0.getTimeInMillis());
    }
    int dayOfWeek = s.get(GregorianCalendar.DAY_OF_WEEK);
    switch (getWorkingDay(dayOfWeek)) {
    case 1:
    case 2:
      // working or default working day
      // check for exceptions in BaseCalendar hierarchy
      int numExceptions = 0;
      if (null != baseCalendar) {
        numExceptions = baseCalendar.getExceptions().size();
      }
      if (numExceptions > 0) {
        Iterator<CalendarExceptionEntry> it = baseCalendar.getExceptions().iterator();
        while (it.hasNext()) {
          // pull off the exception
          CalendarExceptionEntry ce = it.next();
          // when was it?
          if (null != ce) {
            if (ce.contains(s.getTime())) {
              // create the calendar sequence
              GregorianCalendar w1s = (GregorianCalendar) d0.clone();
              GregorianCalendar w1e = (GregorianCalendar) d0.clone();
              GregorianCalendar w2s = (GregorianCalendar) d0.clone();
              GregorianCalendar w2e = (GregorianCalendar) d0.clone();
              GregorianCalendar w3s = (GregorianCalendar) d0.clone();
              GregorianCalendar w3e = (GregorianCalendar) d0.clone();
              // get the starts and ends
              if ((null != ce.getStart1()) && (null != ce.getEnd1())) {
                w1s.add(Calendar.MILLISECOND, (int)ce.getStart1().getTime());
                w1e.add(Calendar.MILLISECOND, (int)ce.getEnd1().getTime());
              }
              if ((null != ce.getStart2()) && (null != ce.getEnd2())) {
                w2s.add(Calendar.MILLISECOND, (int)ce.getStart2().getTime());
                w2e.add(Calendar.MILLISECOND, (int)ce.getEnd2().getTime());
              }
              if ((null != ce.getStart3()) && (null != ce.getEnd3())) {
                w3s.add(Calendar.MILLISECOND, (int)ce.getStart3().getTime());
                w3e.add(Calendar.MILLISECOND, (int)ce.getEnd3().getTime());
              }
              // get the overlap of that with the time region given (s,e)
              return overlapMinutes(w1s,w1e,w2s,w2e,w3s,w3e,s,e);
            } // end if ce is in range
          } // end if ce
        } // end while more exceptions
      } // end check for exceptions 
      
      // check this calendar's exceptions
      if (getExceptions().size() > 0) {
        Iterator<CalendarExceptionEntry> it = getExceptions().iterator();
        while (it.hasNext()) {
          // pull off the exception
          CalendarExceptionEntry ce = it.next();
          // when was it?
          if (null != ce) {
            if (ce.contains(s.getTime())) {
              // create the calendar sequence
              GregorianCalendar w1s = (GregorianCalendar) d0.clone();
              GregorianCalendar w1e = (GregorianCalendar) d0.clone();
              GregorianCalendar w2s = (GregorianCalendar) d0.clone();
              GregorianCalendar w2e = (GregorianCalendar) d0.clone();
              GregorianCalendar w3s = (GregorianCalendar) d0.clone();
              GregorianCalendar w3e = (GregorianCalendar) d0.clone();
              // get the exception start/end for the day in question
              if ((null != ce.getStart1()) && (null != ce.getEnd1())) {
                w1s.add(Calendar.MILLISECOND, (int)ce.getStart1().getTime());
                w1e.add(Calendar.MILLISECOND, (int)ce.getEnd1().getTime());
              }
              if ((null != ce.getStart2()) && (null != ce.getEnd2())) {
                w2s.add(Calendar.MILLISECOND, (int)ce.getStart2().getTime());
                w2e.add(Calendar.MILLISECOND, (int)ce.getEnd2().getTime());
              }
              if ((null != ce.getStart3()) && (null != ce.getEnd3())) {
                w3s.add(Calendar.MILLISECOND, (int)ce.getStart3().getTime());
                w3e.add(Calendar.MILLISECOND, (int)ce.getEnd3().getTime());
              }
              // get the overlap of that with the given time region (s,e)
              return overlapMinutes(w1s,w1e,w2s,w2e,w3s,w3e,s,e);
            } // end if ce is in range
          } // end if ce
        } // end while more exceptions
      } // end check for exceptions


      // get the dayHours for the day of the week
      WorkHours dhi = getDayHours(dayOfWeek);
      // hook up with the parent if not there
      if (null == dhi) {
        ProjectWorkCalendar bcal = getBaseCalendar();
        if (null == bcal) {
          return 0;
        }
        dhi = bcal.getDayHours(dayOfWeek);
        if (null == dhi) {
          return 0;
        }
      }

      // compute the work hours
      // shift all times by the zone offset
      int zo = s.get(Calendar.ZONE_OFFSET);
      s.add(Calendar.MILLISECOND, zo);
      e.add(Calendar.MILLISECOND, zo);
      d0.add(Calendar.MILLISECOND, zo);
      // create the calendar sequence
      GregorianCalendar w1s = (GregorianCalendar) d0.clone();
      GregorianCalendar w1e = (GregorianCalendar) d0.clone();
      GregorianCalendar w2s = (GregorianCalendar) d0.clone();
      GregorianCalendar w2e = (GregorianCalendar) d0.clone();
      GregorianCalendar w3s = (GregorianCalendar) d0.clone();
      GregorianCalendar w3e = (GregorianCalendar) d0.clone();
      // disambiguate the hour, minutes, and seconds
      if ((null != dhi.getStart1()) && (null != dhi.getEnd1())) {
        w1s.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getStart1()));
        w1e.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getEnd1()));
        if (!w1e.after(w1s)) {
          // the slice ends at midnight
          w1e.add(Calendar.DAY_OF_MONTH, 1);
        }
      }
      if ((null != dhi.getStart2()) && (null != dhi.getEnd2())) {
        w2s.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getStart2()));
        w2e.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getEnd2()));
        if (!w2e.after(w2s)) {
          // the slice ends at midnight
          w2e.add(Calendar.DAY_OF_MONTH, 1);
        }
      }
      if ((null != dhi.getStart3()) && (null != dhi.getEnd3())) {
        w3s.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getStart3()));
        w3e.add(Calendar.MILLISECOND, timeOfDayMillis(dhi.getEnd3()));
        if (!w3e.after(w3s)) {
          // the slice ends at midnight
          w3e.add(Calendar.DAY_OF_MONTH, 1);
        }
      }
      
      // get the overlap of that with the given time region (s,e)
      return overlapMinutes(w1s,w1e,w2s,w2e,w3s,w3e,s,e);
    default:
      // not a working day
      return 0;
    }
    
  }
  
  /**
   * Compute the amount of working time that occurs between two times,
   * with respect to the days at which they occur.
   * 
   * @param st - the epoch time of the start of the period.
   * @param et - the epoch time of the end of the period.
   * 
   * @return the working time in the period, summed per day.
   */
  public double workingHours(long st, long et) {

    // Make sure these are Greg Cals so we can use them reliably
    // with the TimeZone
    GregorianCalendar s = (GregorianCalendar) Calendar.getInstance();   
    s.setTimeInMillis(st);
    GregorianCalendar e = (GregorianCalendar) Calendar.getInstance();   
    e.setTimeInMillis(et);
  
    // compute the day of begining
    GregorianCalendar d0 = startOfDay(s);
    
    // get the number of days to iterate over...
    int dayCount = countDays(st,et);
    
    // set a temporary 
    GregorianCalendar tE = (GregorianCalendar) GregorianCalendar.getInstance();
      
    // initialize the total
    double total = 0;
    
    while (dayCount-- > 0) {
      // compute the work hours between the begin and 
      // the end of the day
      tE.setTimeInMillis(d0.getTimeInMillis());
      tE.add(Calendar.DAY_OF_MONTH,1);
      // clamp to the end of the period
      if (tE.after(e)) {
        tE.setTimeInMillis(e.getTimeInMillis());
      }
      total += 
        workingHoursInDay(s,tE,s.getTimeInMillis() == st);  
      // increment to the next day
      s.add(Calendar.DAY_OF_MONTH, 1);
      d0.add(Calendar.DAY_OF_MONTH,1);
    }

    // return the number of work hours
    return total;
  }

    /**
     * Add a work duration to a given date to get a resulting
     * build time value, as a function of the calendar, and
     * the start date date.
     * 
     * @param start - the start date for the add
     * @param wd - the amount of work time being added
     * @param includeStart - whether a result at the end of a period
     * moves to the start of the next period
     * 
     * @return the termination date for the given duration.
     */
   Date addWorkDuration(Date start, WorkDuration wd, boolean includeStart) {
     GregorianCalendar s = (GregorianCalendar) GregorianCalendar.getInstance();
     s.setTime(start);
     GregorianCalendar d = ProjectWorkCalendar.startOfDay(s);
     // create a 0 hours work duration
     WorkDuration wtd = new WorkDuration(0.0, WorkTimeUnit.HOURS, registry);
     // keep track of the search state
     SearchState ss = new SearchState(this,null);
     
     // while we have degrees of freedom...
     boolean onFirstDay = true;
     while (wtd.compareTo(wd) == -1) {
       // get the day of week
       int dayOfWeek = d.get(GregorianCalendar.DAY_OF_WEEK);
       // clear the best saved in the search state
       ss.result = null;
       switch (getWorkingDay(dayOfWeek)) {
         case 1:
         case 2:
           // get the day hours
           WorkHours dhi = getDayHours(dayOfWeek);
           if (null == dhi) {
             ProjectWorkCalendar bcal = getBaseCalendar();
             if (null == bcal) {
               return start;
             }
             dhi = bcal.getDayHours(dayOfWeek);
             if (null == dhi) {
               dhi = new WorkHours(dayOfWeek);
             }
           }
           // compute the work hours
           GregorianCalendar w1s = null;
           GregorianCalendar w1e = null;
           GregorianCalendar w2s = null;
           GregorianCalendar w2e = null;
           GregorianCalendar w3s = null;
           GregorianCalendar w3e = null;
           int t;
           if ((null != dhi.getStart1()) && (null != dhi.getEnd1())) {
             w1s = (GregorianCalendar) d.clone();
             w1e = (GregorianCalendar) d.clone();
             w1s.add(Calendar.MILLISECOND,timeOfDayMillis(dhi.getStart1()));
             // check to see if this in fact ends the day
             if (((dhi.getEnd1().getTime() - dhi.getStart1().getTime()) == 24 * 60 * 60 * 1000)) {
               w1e.add(Calendar.MILLISECOND, 24 * 60 * 60 * 1000);
             } else {
               t = timeOfDayMillis(dhi.getEnd1());
               if (0 == t) {
                 t = 24 * 60 * 60 * 1000;
               }
               w1e.add(Calendar.MILLISECOND, t);
             }
           }
           if ((null != dhi.getStart2()) && (null != dhi.getEnd2())) {
             w2s = (GregorianCalendar) d.clone();
             w2e = (GregorianCalendar) d.clone();
             if (!dhi.getStart2().equals(dhi.getEnd2())) {
               w2s.add(Calendar.MILLISECOND,timeOfDayMillis(dhi.getStart2()));
               t = timeOfDayMillis(dhi.getEnd2());
               if (0 == t) {
                 t = 24 * 60 * 60 * 1000;
               }
               w2e.add(Calendar.MILLISECOND, t);
             }
           }
           if ((null != dhi.getStart3()) && (null != dhi.getEnd3())) {
             w3s = (GregorianCalendar) d.clone();
             w3e = (GregorianCalendar) d.clone();
             if (!dhi.getStart3().equals(dhi.getEnd3())) {
               w3s.add(Calendar.MILLISECOND,timeOfDayMillis(dhi.getStart3()));
               t = timeOfDayMillis(dhi.getEnd3());
               if (0 == t) {
                 t = 24 * 60 * 60 * 1000;
               }
               w3e.add(Calendar.MILLISECOND, t);
             }
           }
           double hrsleft = wd.getAmount(WorkTimeUnit.HOURS) - 
             wtd.getAmount(WorkTimeUnit.HOURS);
           double avail = 0;
           if (onFirstDay) {
             avail = overlapHours(w1s,w1e,w2s,w2e,w3s,w3e,s);
           } else {
             avail = overlapHours(w1s,w1e,w2s,w2e,w3s,w3e);
           }
           // if what's left fits into what's available, find the end point
           if (hrsleft <= avail) {
             int msleft = (int) (hrsleft * 60 * 60 * 1000);
             // on the first day, the work of the slices before the start counts as done
             if (onFirstDay) {
               msleft += (int) Math.round((overlapHours(w1s,w1e,w2s,w2e,w3s,w3e) - avail) * 60 * 60 * 1000);
             }
             checkCandidate(ss,w1s,w1e,includeStart,msleft);
             if (null != ss.result) {
               return ss.result;
             }
             if (null != w1e) {
               // update the remaining continuum for the start
               msleft -= (w1e.getTimeInMillis() - w1s.getTimeInMillis());
               checkCandidate(ss,w2s,w2e,includeStart,msleft);
               if (null != ss.result) {
                 return ss.result;
               }
             } // if we have a second interval
             if (null != w2e) {
               // update the remaining continuum for the period
               msleft -= (w2e.getTimeInMillis() - w2s.getTimeInMillis());
               checkCandidate(ss,w3s,w3e,includeStart,msleft);
               if (null != ss.result) {
                 return ss.result;
               }
             }
           } // done last day
           if (!ss.atPeriodEnd) {
             wtd.add(avail);
           }
           break;
         default:
           break;
       } // end switch

       // increment the day
       d.add(GregorianCalendar.DAY_OF_MONTH,1);
       
       // not first day any more
       onFirstDay = false;
       
       // let's loop again to see if we're done....
     } // end while we have degrees of freedom
     
     // nothing left to add
     return start;
   }

    /**
     * Check whether the remaining time ends within the candidate period
     * and record the resulting date in the search state.
     * 
     * @param ss - the current SearchState
     * @param s - the start of the candidate time from which to begin looking
     * @param e - the end of the candidate time
     * @param includeStart - if true, a result exactly at the end of the period
     * is moved to the start of the next period
     * @param remaining - the number of milliseconds remaining to be scheduled
     */
    void checkCandidate(SearchState ss, GregorianCalendar s, GregorianCalendar e, 
      boolean includeStart, long remaining) {
      GregorianCalendar potential =
        (GregorianCalendar) GregorianCalendar.getInstance();
      // if there is a period at all
      if ((null != s) && (null != e)) {
        // the previous period ended exactly, so use the start of this one
        if (includeStart && ss.atPeriodEnd) {
          ss.result = s.getTime();
        } else {
          
          // adjust the s s.t. the result falls within the e
          potential.setTimeInMillis(s.getTimeInMillis() + remaining);
          // if that puts it within the period...
          if (potential.getTimeInMillis() <= e.getTimeInMillis()) {
            if (includeStart && (potential.getTimeInMillis() == e.getTimeInMillis())) {
              ss.atPeriodEnd = true;
              ss.result = null;
            } else {
              ss.result = potential.getTime();
            }
          } else {
            ss.result = null;
          }
        }
      } else {
        ss.result = null;
      }
    }
    
    /**
     * overlapHours - compute how many hours a day worth of work hours represents,
     * strictly summing the slices.
     * @return the total hours of the slices
     */
    private double overlapHours(
                final GregorianCalendar s1, final GregorianCalendar e1,
                final GregorianCalendar s2, final GregorianCalendar e2,
                final GregorianCalendar s3, final GregorianCalendar e3) {
    
      long millis = 0;
      if ((null != s1) && (null != e1)) {
        millis += e1.getTimeInMillis() - s1.getTimeInMillis(); 
      }
      if ((null != s2) && (null != e2)) {
        millis += e2.getTimeInMillis() - s2.getTimeInMillis(); 
      }
      if ((null != s3) && (null != e3)) {
        millis += e3.getTimeInMillis() - s3.getTimeInMillis(); 
      }
      return (double) millis / (1000 * 60 * 60);
    }
    
    /**
     * overlapHours - compute how many hours within a given time specifier - i.e.
     * truncate at the defined point.
     * @return the total hours of the slices from the limit on
     */
    private double overlapHours(
                final GregorianCalendar s1, final GregorianCalendar e1,
                final GregorianCalendar s2, final GregorianCalendar e2,
                final GregorianCalendar s3, final GregorianCalendar e3,
                final GregorianCalendar limit) {
    
      long total = overlapMillisCapped(s1,e1,limit) +
                   overlapMillisCapped(s2,e2,limit) +
                   overlapMillisCapped(s3,e3,limit);
      return (double) total / (1000 * 60 * 60);
    }
  
    /**
     * @param limit - the limiting moment
     */
    private long overlapMillisCapped(GregorianCalendar s, GregorianCalendar e, GregorianCalendar limit) {
      // no slice, or limit after the finish, contributes nothing
      boolean good = (null != s) && (null != e) && !limit.after(e);
      if (!good) {
        return 0;
      }
      
      // if limit before the finish and after the start, then 
      // only [limit,e]
      if (limit.before(e) && limit.after(s)) {
        return e.getTimeInMillis() - limit.getTimeInMillis();
      }
      
      // otherwise it's just [s,e] without the limiting factor 
      // getting in the way
      return e.getTimeInMillis() - s.getTimeInMillis();
    }
    
    /**
     * Given a "intrinsic time" date representation
     * get it as a time of day count in milliseconds
     * 
     * @param d - the date
     * @return the number of milliseconds since 
     * the beginning of the day
     */
    private int timeOfDayMillis(Date d) {
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(d);
      int ms = 0;
      
      if (gc.get(Calendar.HOUR_OF_DAY) != 0) {
        ms = gc.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
      }
      if (gc.get(Calendar.MINUTE) != 0) {
        ms += gc.get(Calendar.MINUTE) * 60 * 1000;
      }
      if (gc.get(Calendar.SECOND) != 0) {
        ms += gc.get(Calendar.SECOND) * 1000;
      }
      return ms;    
  }
    
  /** 
   * Compute the absolute start of the given day
   * at the 00:00:00:000 hours,minutes,seconds,milliseconds
   * 
   * @param day - the incoming day.
   * @return the start of that given day.
   */
  public static GregorianCalendar startOfDay(GregorianCalendar day) {
    GregorianCalendar d0 = (GregorianCalendar) day.clone();
    d0.set(GregorianCalendar.HOUR_OF_DAY, 0);
    d0.set(GregorianCalendar.MINUTE, 0);
    d0.set(GregorianCalendar.SECOND,0);
    d0.set(GregorianCalendar.MILLISECOND,0);
    return d0;
  }
  
    
  /**
   * Count the number of days specified by the epoch start and end.
   * 
   * @param st - the epoch start
   * @param et - the epoch end
   * 
   * @return the number of days in the given window.
   */
  private int countDays(long st, long et) {
    Calendar c = Calendar.getInstance();
    
    // compute the day count
    // compute day of last year first...
    c.setTimeInMillis(et);
    int endYear = c.get(Calendar.YEAR);
    int endDayOfYear = c.get(Calendar.DAY_OF_YEAR);

    // if it's the same year, then the year diff can be ignored
    c.setTimeInMillis(st);
    if (endYear == c.get(Calendar.YEAR)) {
      return (endDayOfYear - c.get(Calendar.DAY_OF_YEAR)) + 1;
    }
    
    // compute the days for the years before the last year,
    // starting with the remainder of the first year
    int days = 0;
    do {
      // get the year's contribution
      days += (c.getActualMaximum(Calendar.DAY_OF_YEAR) - 
               c.get(Calendar.DAY_OF_YEAR)) + 1;
      // shift to the next year
      // set the start of the year
      c.roll(Calendar.YEAR,1);
      c.set(Calendar.DAY_OF_YEAR,1 /* first day of year */);
    } while (c.get(Calendar.YEAR) < endYear);
    
    // add in the days of the last year up to the end
    days += endDayOfYear;
    
    // return the total count of days
    return days;
  }
  
  /**
   * Return the working-day type of the given day
   * according to this calendar.
   * 
   * @param day - the day of the week
   * @return 0 for non-working, 1 for working, 2 for default.
   */
  public int getWorkingDay(int day) {
    return workingDays[day-1];
  }

  /**
   * Determine whether the given day of the week is a working day,
   * asking the base calendar where this calendar keeps the default.
   *
   * @param day - the day of the week, 1 (Sunday) to 7
   * @return true if the day is a working day.
   */
  public boolean isWorkingDay(int day) {
    switch (getWorkingDay(day)) {
    case 1:
      return true;
    case 2:
      return (null == baseCalendar) || baseCalendar.isWorkingDay(day);
    default:
      return false;
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // properties...
  ////////////////////////////////////////////////////////////////////////
  /**
   * Get the Base Calendar value.
   * @return the baseCalendar
   */
  public ProjectWorkCalendar getBaseCalendar() {
      return baseCalendar;
  }

  /**
   * Get the Exceptions value.
   * @return the exceptions
   */
  public LinkedList<CalendarExceptionEntry> getExceptions() {
      return exceptions;
  }

  
/**
   * Get the Name value.
   * @return the name
   */
  public String getName() {
      return name;
  }
}
