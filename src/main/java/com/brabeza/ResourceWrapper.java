package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.Rate;
import net.sf.mpxj.Resource;

/**
 * One resource as the project loader shows it.
 */
public class ResourceWrapper {
    private Resource resource;
    private int uniqueId;
    private CostRate costRate;
    private LinkedList<AssignmentWrapper> assignments = new LinkedList<AssignmentWrapper>();

    /**
     * Creates the wrapper of a resource.
     * @param resource The MPXJ resource.
     * @param loader The project loader.
     */
    public ResourceWrapper(Resource resource, ProjectLoader loader) {
        this.resource = resource;
        this.uniqueId = null == resource.getUniqueID() ? 0 : resource.getUniqueID();
        Rate rate = resource.getStandardRate();
        this.costRate = new CostRate(null == rate ? 0.0 : rate.getAmount());
    }

    /**
     * Get the name of the resource.
     * @return The name, or null.
     */
    public String getName() {
        return resource.getName();
    }

    /**
     * Get the ID of the resource.
     * @return The ID, 0 where it has none.
     */
    public int getId() {
        return null == resource.getID() ? 0 : resource.getID();
    }

    /**
     * Get the unique ID under which the loader knows the resource.
     * @return The unique ID.
     */
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Set the unique ID under which the loader knows the resource.
     * @param uniqueId The unique ID.
     */
    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Get the standard cost rate per hour.
     * @return The cost rate.
     */
    public CostRate getCostRate() {
        return costRate;
    }

    /**
     * Get the assignments of the resource.
     * @return The assignments.
     */
    public LinkedList<AssignmentWrapper> getAssignments() {
        return assignments;
    }

    /**
     * Add an assignment to the resource, once.
     * @param assignment The assignment.
     */
    public void addAssignment(AssignmentWrapper assignment) {
        if (!assignments.contains(assignment))
            assignments.add(assignment);
    }

    /**
     * Get the MPXJ resource.
     * @return The resource.
     */
    Resource getResource() {
        return resource;
    }
}
