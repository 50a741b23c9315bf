package com.brabeza;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Relation;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;

/**
 * One task as the project loader shows it.
 */
public class TaskWrapper {
    private Task task;
    private int offset;
    private int uniqueId;
    private String wbs;
    private Double cost = null;
    private Integer parentLevel = null;
    private TaskWrapper parent = null;
    private LinkedList<Task> childTasks = new LinkedList<Task>();
    private LinkedList<TaskWrapper> children = new LinkedList<TaskWrapper>();
    private LinkedList<AssignmentWrapper> assignments = new LinkedList<AssignmentWrapper>();
    private SuccessorList predecessors = new SuccessorList();
    private SubProject subProject = null;

    /**
     * Creates the wrapper of a task.
     * @param task The MPXJ task.
     * @param offset The unique-ID offset of the subproject the task comes from, 0 in the main project.
     * @param loader The project loader.
     */
    public TaskWrapper(Task task, int offset, ProjectLoader loader) {
        this.task = task;
        this.offset = offset;
        this.uniqueId = null == task.getUniqueID() ? 0 : task.getUniqueID();
        this.wbs = task.getWBS();
    }

    /**
     * Get the MPXJ task.
     * @return The task.
     */
    public Task getTask() {
        return task;
    }

    /**
     * Get the start of the task.
     * @return The start date.
     */
    public Date getStart() {
        return task.getStart();
    }

    /**
     * Get the finish of the task.
     * @return The finish date.
     */
    public Date getFinish() {
        return task.getFinish();
    }

    /**
     * Get the parent task.
     * @return The parent, or null for a top task.
     */
    public TaskWrapper getParent() {
        return parent;
    }

    /**
     * Set the parent task.
     * @param parent The parent.
     */
    public void setParent(TaskWrapper parent) {
        this.parent = parent;
    }

    /**
     * Get the child tasks, as resolved by the last refresh.
     * @return The children.
     */
    public LinkedList<TaskWrapper> getChildren() {
        return children;
    }

    /**
     * Set the MPXJ tasks that are the children of this task.
     * @param tasks The child tasks; the list is copied.
     */
    public void setChildTasks(List<Task> tasks) {
        childTasks = new LinkedList<Task>(tasks);
    }

    /**
     * Get the subproject inserted at this task.
     * @return The subproject, or null.
     */
    public SubProject getSubProject() {
        return subProject;
    }

    /**
     * Set the subproject inserted at this task.
     * @param subProject The subproject.
     */
    public void setSubProject(SubProject subProject) {
        this.subProject = subProject;
    }

    /**
     * Get the assignments of this task.
     * @return The assignments.
     */
    public LinkedList<AssignmentWrapper> getAssignments() {
        return assignments;
    }

    /**
     * Add an assignment to this task, once.
     * @param assignment The assignment.
     */
    public void addAssignment(AssignmentWrapper assignment) {
        if (!assignments.contains(assignment))
            assignments.add(assignment);
    }

    /**
     * Set the cost rolled up from the children and assignments.
     * @param cost The cost.
     */
    public void setCost(double cost) {
        this.cost = cost;
    }

    /**
     * Get the WBS of the task.
     * @return The WBS.
     */
    public String getWbs() {
        return wbs;
    }

    /**
     * Set the WBS of the task.
     * @param wbs The WBS.
     */
    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    /**
     * Get the unique ID under which the loader knows the task.
     * @return The unique ID.
     */
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Set the unique ID under which the loader knows the task.
     * @param uniqueId The unique ID.
     */
    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Set the outline level of the task a subproject task is hung under.
     * @param parentLevel The outline level of that task.
     */
    public void setParentLevel(Integer parentLevel) {
        this.parentLevel = parentLevel;
    }

    /**
     * Link the predecessors of the MPXJ task to their wrappers.
     * @param loader The loader that holds the predecessor wrappers.
     */
    public void updatePredecessors(ProjectLoader loader) {
        predecessors = new SuccessorList();
        List<Relation> relations = task.getPredecessors();
        if (null == relations)
            return;
        for (Relation relation : relations) {
            TaskWrapper predecessor = loader.findTaskWrapper(relation.getTargetTask());
            if (null != predecessor)
                predecessors.getLinks().add(new SuccessorLink(predecessor, relation));
        }
    }

    /**
     * Check whether the MPXJ task lacks a successor.
     * @param successorId The unique ID under which the loader knows the successor.
     * @return True if the task has no successor of that unique ID.
     */
    public boolean needsSuccessor(int successorId) {
        List<Relation> successors = task.getSuccessors();
        if (null != successors)
            for (Relation relation : successors)
                if (relation.getTargetTask().getUniqueID() + offset == successorId)
                    return false;
        return true;
    }

    /**
     * Prepare the task once the loader has read all tasks: a task whose
     * parent is not linked yet is linked to the wrapper of its MPXJ parent.
     * @param loader The loader.
     */
    public void initialize(ProjectLoader loader) {
        if (null == parent && null != task.getParentTask())
            parent = loader.findTaskWrapper(task.getParentTask());
    }

    /**
     * Resolve the child tasks to their wrappers.
     * @param loader The loader that holds the child wrappers.
     */
    public void refresh(ProjectLoader loader) {
        children = new LinkedList<TaskWrapper>();
        for (Task child : childTasks) {
            TaskWrapper tw = loader.findTaskWrapper(child);
            if (null != tw)
                children.add(tw);
        }
    }

    /**
     * Get the value of a field.
     * @param fieldId The id of the field, as FieldMap numbers them.
     * @return The value.
     */
    public Object getValue(int fieldId) {
        switch (fieldId) {
            case 6:
                StringBuilder names = new StringBuilder();
                for (AssignmentWrapper aw : assignments) {
                    if (names.length() > 0)
                        names.append(", ");
                    names.append(aw.getResource().getName());
                }
                return names.toString();
            case 8:
                int level = null == task.getOutlineLevel() ? 0 : task.getOutlineLevel();
                return null == parentLevel ? level : parentLevel + level;
            case 9:
                return predecessors;
            case 10:
                return null == wbs ? "" : wbs;
            case 27:
                if (null != cost)
                    return cost;
                return null == task.getCost() ? 0.0 : task.getCost().doubleValue();
            default:
                return task.getCachedValue(TaskField.getInstance(FieldMap.forId(fieldId).getTaskFieldId()));
        }
    }
}
