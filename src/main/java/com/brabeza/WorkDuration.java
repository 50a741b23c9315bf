package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.TimeUnit;

/**
 * An amount of working time.
 */
public class WorkDuration implements Comparable<WorkDuration> {
    private double minutes;

    /**
     * Creates a work duration from an MPXJ duration, converting days and
     * weeks by the working minutes of the loaded project.
     * @param duration The duration.
     * @param loader The project loader.
     */
    public WorkDuration(Duration duration, ProjectLoader loader) {
        minutes = Duration.convertUnits(duration.getDuration(), duration.getUnits(), TimeUnit.MINUTES,
                loader.getMinutesPerDay(), loader.getMinutesPerWeek(), 20).getDuration();
    }

    /**
     * Creates a work duration.
     * @param amount The amount.
     * @param unit The unit of the amount.
     * @param loader The project loader.
     */
    public WorkDuration(double amount, WorkTimeUnit unit, ProjectLoader loader) {
        minutes = amount * unit.getMinutes();
    }

    /**
     * Get the amount in a unit.
     * @param unit The unit.
     * @return The amount.
     */
    public double getAmount(WorkTimeUnit unit) {
        return minutes / unit.getMinutes();
    }

    /**
     * Add working time.
     * @param hours The number of hours to add.
     */
    public void add(double hours) {
        minutes += hours * WorkTimeUnit.HOURS.getMinutes();
    }

    /**
     * Compare with another work duration.
     * @param other The other work duration.
     * @return -1, 0 or 1 as this one is shorter, as long or longer.
     */
    @Override
    public int compareTo(WorkDuration other) {
        return Double.compare(minutes, other.minutes);
    }
}
