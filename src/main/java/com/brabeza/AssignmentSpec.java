package com.brabeza;

/**
 * An assignment of a Planner file: a resource allocated to a task.
 */
public class AssignmentSpec {
    private PlannerTask task;
    private PlannerResource resource;

    /**
     * Creates an assignment.
     * @param task The task.
     * @param resource The resource.
     */
    public AssignmentSpec(PlannerTask task, PlannerResource resource) {
        this.task = task;
        this.resource = resource;
    }

    /**
     * Get the task.
     * @return The task.
     */
    public PlannerTask getTask() {
        return task;
    }

    /**
     * Get the resource.
     * @return The resource.
     */
    public PlannerResource getResource() {
        return resource;
    }
}
