package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Relation;
import net.sf.mpxj.RelationType;

/**
 * A link from a task to a task it follows.
 */
public class SuccessorLink {
    private TaskWrapper task;
    private Relation relation;

    /**
     * Creates a link.
     * @param task The task followed.
     * @param relation The MPXJ relation of the link.
     */
    public SuccessorLink(TaskWrapper task, Relation relation) {
        this.task = task;
        this.relation = relation;
    }

    /**
     * Get the task followed.
     * @return The task.
     */
    public TaskWrapper getTask() {
        return task;
    }

    /**
     * Get the type of the link.
     * @return The relation type.
     */
    public RelationType getType() {
        return relation.getType();
    }

    /**
     * Get the lag of the link.
     * @return The lag.
     */
    public Duration getLag() {
        return relation.getLag();
    }
}
