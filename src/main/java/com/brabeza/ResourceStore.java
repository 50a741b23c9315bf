package com.brabeza;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import net.sf.mpxj.Resource;

/**
 * The resources a project loader shows.
 */
public class ResourceStore {
    private LinkedList<ResourceWrapper> resources = new LinkedList<ResourceWrapper>();

    /**
     * Creates an empty resource store.
     * @param loader The project loader.
     */
    public ResourceStore(ProjectLoader loader) {
    }

    /**
     * Add a resource.
     * @param rw The resource.
     */
    public void add(ResourceWrapper rw) {
        resources.add(rw);
    }

    /**
     * Get the resources.
     * @return The resources.
     */
    public LinkedList<ResourceWrapper> getResources() {
        return resources;
    }

    /**
     * Find the wrapper of an MPXJ resource.
     * @param resource The MPXJ resource.
     * @return The wrapper, or null.
     */
    public ResourceWrapper findByResource(Resource resource) {
        for (ResourceWrapper rw : resources)
            if (rw.getResource() == resource)
                return rw;
        return null;
    }

    /**
     * Get the names of the resources.
     * @return The names, sorted.
     */
    public Set<String> getResourceNames() {
        Set<String> names = new TreeSet<String>();
        for (ResourceWrapper rw : resources)
            names.add(rw.getName());
        return names;
    }

    /**
     * Find the resources whose names start with a prefix, in any case.
     * @param prefix The prefix.
     * @return The matching resources.
     */
    public LinkedList<ResourceWrapper> findMatching(String prefix) {
        LinkedList<ResourceWrapper> result = new LinkedList<ResourceWrapper>();
        for (ResourceWrapper rw : resources)
            if (rw.getName().toLowerCase().startsWith(prefix.toLowerCase()))
                result.add(rw);
        return result;
    }
}
