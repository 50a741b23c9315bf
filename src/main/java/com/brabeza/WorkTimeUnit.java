package com.brabeza;

/**
 * A unit of working time.
 */
public enum WorkTimeUnit {
    /** Hours of 60 minutes. */
    HOURS(60.0);

    private double minutes;

    private WorkTimeUnit(double minutes) {
        this.minutes = minutes;
    }

    /**
     * Get the length of the unit.
     * @return The number of minutes in one unit.
     */
    public double getMinutes() {
        return minutes;
    }
}
