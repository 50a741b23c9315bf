package com.brabeza;

import net.sf.mpxj.Resource;

/**
 * A resource of a Planner file.
 */
public class PlannerResource {
    private Resource resource;

    /**
     * Creates a Planner resource.
     * @param resource The resource as MPXJ read it.
     */
    public PlannerResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Get the id of the resource in the file.
     * @return The id.
     */
    public Integer getId() {
        return resource.getUniqueID();
    }

    /**
     * Get the name of the resource.
     * @return The name.
     */
    public String getName() {
        return resource.getName();
    }
}
