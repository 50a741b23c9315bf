package com.brabeza;

import java.util.Date;

/**
 * The state of a search for the date at which an amount of work ends.
 */
public class SearchState {
    /** The date found, or null. */
    Date result;
    /** True when the work ended exactly at the end of a working period. */
    boolean atPeriodEnd = false;

    /**
     * Creates a search state.
     * @param calendar The calendar searched.
     * @param result The date found so far, or null.
     */
    public SearchState(ProjectWorkCalendar calendar, Date result) {
        this.result = result;
    }
}
