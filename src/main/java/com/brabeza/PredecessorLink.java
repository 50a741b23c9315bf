package com.brabeza;

import net.sf.mpxj.Relation;

/**
 * A link of a Planner task to a task it follows.
 */
public class PredecessorLink {
    private Relation relation;

    /**
     * Creates a link.
     * @param relation The relation as MPXJ read it.
     */
    public PredecessorLink(Relation relation) {
        this.relation = relation;
    }

    /**
     * Get the id of the task followed.
     * @return The id in the file.
     */
    public Integer getTaskId() {
        return relation.getTargetTask().getUniqueID();
    }

    /**
     * Get the type of the link.
     * @return The RelationType value.
     */
    public int getType() {
        return relation.getType().getValue();
    }
}
