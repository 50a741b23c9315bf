package com.brabeza;

import java.util.LinkedList;

/**
 * The links of a task to the tasks it follows.
 */
public class SuccessorList {
    private LinkedList<SuccessorLink> links = new LinkedList<SuccessorLink>();

    /**
     * Get the links.
     * @return The links.
     */
    public LinkedList<SuccessorLink> getLinks() {
        return links;
    }
}
