package com.brabeza;

import java.util.LinkedList;

/**
 * The links of a Planner task to the tasks it follows.
 */
public class PredecessorList {
    private LinkedList<PredecessorLink> links = new LinkedList<PredecessorLink>();

    /**
     * Get the links.
     * @return The links.
     */
    public LinkedList<PredecessorLink> getLinks() {
        return links;
    }
}
