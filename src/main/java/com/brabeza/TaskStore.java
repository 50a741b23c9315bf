package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.Task;

/**
 * The tasks a project loader shows, in the order of the file.
 */
public class TaskStore {
    private LinkedList<TaskWrapper> tasks = new LinkedList<TaskWrapper>();

    /**
     * Creates an empty task store.
     * @param loader The project loader.
     */
    public TaskStore(ProjectLoader loader) {
    }

    /**
     * Check whether a task of the given unique ID may be added.
     * @param uniqueId The unique ID.
     * @return True if no task of that unique ID is held.
     */
    public boolean canAdd(Integer uniqueId) {
        return null == findByUniqueId(uniqueId);
    }

    /**
     * Add a task at the end.
     * @param tw The task.
     */
    public void add(TaskWrapper tw) {
        tasks.add(tw);
    }

    /**
     * Get the tasks in the order of the file.
     * @return The tasks.
     */
    public LinkedList<TaskWrapper> getTasks() {
        return tasks;
    }

    /**
     * Get the tasks in outline order: each top task followed by its children.
     * @return The ordered tasks.
     */
    public LinkedList<TaskWrapper> getOrderedTasks() {
        LinkedList<TaskWrapper> result = new LinkedList<TaskWrapper>();
        for (TaskWrapper tw : tasks)
            if (null == tw.getParent())
                addOrdered(tw, result);
        return result;
    }

    private void addOrdered(TaskWrapper tw, LinkedList<TaskWrapper> result) {
        if (result.contains(tw))
            return;
        result.add(tw);
        for (TaskWrapper child : tw.getChildren())
            addOrdered(child, result);
    }

    /**
     * Find the wrapper of an MPXJ task.
     * @param task The MPXJ task.
     * @return The wrapper, or null.
     */
    public TaskWrapper findByTask(Task task) {
        for (TaskWrapper tw : tasks)
            if (tw.getTask() == task)
                return tw;
        return null;
    }

    /**
     * Find a task by the unique ID under which the loader knows it.
     * @param uniqueId The unique ID.
     * @return The task, or null.
     */
    public TaskWrapper findByUniqueId(Integer uniqueId) {
        if (null == uniqueId)
            return null;
        for (TaskWrapper tw : tasks)
            if (tw.getUniqueId() == uniqueId)
                return tw;
        return null;
    }

    /**
     * Insert the tasks of a subproject right after the task that receives them.
     * @param target The task that receives the subproject.
     * @param subTasks The tasks of the subproject.
     */
    public void addSubprojectTasks(TaskWrapper target, LinkedList<TaskWrapper> subTasks) {
        int index = tasks.indexOf(target) + 1;
        if (index == 0)
            index = tasks.size();
        tasks.addAll(index, subTasks);
    }
}
