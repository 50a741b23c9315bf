package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

import net.sf.mpxj.Duration;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;

/**
 * A task of a Planner file.
 */
public class PlannerTask {
    private Task task;
    private PredecessorList predecessors = null;
    private LinkedList<PlannerTask> children = new LinkedList<PlannerTask>();

    /**
     * A length of time in days.
     */
    public static final class Days {
        private double value;

        private Days(double value) {
            this.value = value;
        }

        /**
         * Get the number of days.
         * @return The days.
         */
        public double getValue() {
            return value;
        }
    }

    /**
     * Creates a Planner task.
     * @param task The task as MPXJ read it.
     */
    public PlannerTask(Task task) {
        this.task = task;
    }

    Task getTask() {
        return task;
    }

    void setPredecessors(PredecessorList predecessors) {
        this.predecessors = predecessors;
    }

    /**
     * Get the id of the task in the file.
     * @return The id.
     */
    public Integer getId() {
        return task.getUniqueID();
    }

    /**
     * Get the name of the task.
     * @return The name.
     */
    public String getName() {
        return task.getName();
    }

    /**
     * Get the start of the work on the task.
     * @return The start.
     */
    public Date getStart() {
        return task.getStart();
    }

    /**
     * Get the finish of the task.
     * @return The finish.
     */
    public Date getFinish() {
        return task.getFinish();
    }

    /**
     * Get how much of the task is complete.
     * @return The percentage.
     */
    public int getPercentComplete() {
        return null == task.getPercentageComplete() ? 0 : task.getPercentageComplete().intValue();
    }

    /**
     * Check whether the task has child tasks.
     * @return True for a summary task.
     */
    public boolean isSummary() {
        return !children.isEmpty();
    }

    /**
     * Get the number of the task in the outline, such as 1.2.
     * @return The outline number, as MPXJ numbers the outline.
     */
    public String getOutlineNumber() {
        return task.getWBS();
    }

    /**
     * Get the WBS the file gives the task.
     * @return Always empty: Planner files carry no WBS.
     */
    public String getWbs() {
        return "";
    }

    /**
     * Get the outline level of the task.
     * @return The outline level, 1 for a top task.
     */
    public Integer getOutlineLevel() {
        return task.getOutlineLevel();
    }

    /**
     * Get the duration of the task in working days.
     * @return The duration.
     */
    public Days getDuration() {
        Duration duration = task.getDuration();
        if (null == duration)
            return new Days(0.0);
        if (duration.getUnits() != TimeUnit.DAYS)
            duration = duration.convertUnits(TimeUnit.DAYS, task.getParentFile().getProjectHeader());
        return new Days(duration.getDuration());
    }

    /**
     * Check whether the task is a milestone.
     * @return True for a milestone.
     */
    public boolean isMilestone() {
        return task.getMilestone();
    }

    /**
     * Get the note of the task.
     * @return The note.
     */
    public String getNotes() {
        return task.getNotes();
    }

    /**
     * Check whether the task is critical.
     * @return True for a critical task.
     */
    public boolean isCritical() {
        return task.getCritical();
    }

    /**
     * Get a text field of the task.
     * @param index The index, 0 to 29.
     * @return The text, or null.
     */
    public String getText(int index) {
        return task.getText(index + 1);
    }

    /**
     * Get the links to the tasks this task follows.
     * @return The links, or null where there are none.
     */
    public PredecessorList getPredecessors() {
        return predecessors;
    }

    /**
     * Get the child tasks.
     * @return The children.
     */
    public LinkedList<PlannerTask> getChildren() {
        return children;
    }
}
