package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.TimeUnit;

/**
 * One assignment of a resource to a task, as the project loader shows it.
 */
public class AssignmentWrapper {
    private ResourceAssignment assignment;
    private TaskWrapper task = null;
    private ResourceWrapper resource = null;

    /**
     * Creates the wrapper of an assignment.
     * @param assignment The MPXJ assignment.
     * @param loader The project loader.
     */
    public AssignmentWrapper(ResourceAssignment assignment, ProjectLoader loader) {
        this.assignment = assignment;
    }

    /**
     * Get the cost of the assignment.
     * @return The cost, 0 where it has none.
     */
    public double getCost() {
        return null == assignment.getCost() ? 0.0 : assignment.getCost().doubleValue();
    }

    /**
     * Get the cost per hour of work of the assignment.
     * @return The cost rate, 0 where the assignment has no work.
     */
    public CostRate getCostRate() {
        Duration work = assignment.getWork();
        double hours = 0.0;
        if (null != work)
            hours = work.getUnits() == TimeUnit.HOURS ? work.getDuration()
                    : work.convertUnits(TimeUnit.HOURS, assignment.getParentFile().getProjectHeader()).getDuration();
        return new CostRate(hours > 0.0 ? getCost() / hours : 0.0);
    }

    /**
     * Get the task of the assignment.
     * @return The task.
     */
    public TaskWrapper getTask() {
        return task;
    }

    /**
     * Set the task of the assignment.
     * @param task The task.
     */
    public void setTask(TaskWrapper task) {
        this.task = task;
    }

    /**
     * Get the resource of the assignment.
     * @return The resource.
     */
    public ResourceWrapper getResource() {
        return resource;
    }

    /**
     * Set the resource of the assignment.
     * @param resource The resource.
     */
    public void setResource(ResourceWrapper resource) {
        this.resource = resource;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AssignmentWrapper && ((AssignmentWrapper) other).assignment == assignment;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(assignment);
    }
}
