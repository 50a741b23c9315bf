package com.brabeza;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.writer.ProjectWriterUtility;

/**
 * The project loader's handle on an MPXJ project file.
 */
public class ProjectData {
    private ProjectFile file;
    private LinkedList<Task> tasks = new LinkedList<Task>();
    private LinkedList<ResourceAssignment> assignments = new LinkedList<ResourceAssignment>();
    private Filter activeFilter = null;

    /**
     * Creates the handle on a project file.
     * @param loader The project loader that owns the project.
     * @param file The MPXJ project file.
     */
    public ProjectData(ProjectLoader loader, ProjectFile file) {
        this.file = file;
        refreshTasks();
        assignments.addAll(file.getAllResourceAssignments());
    }

    /**
     * Write the project to a file, in the format given by the file ending.
     * @param fileName The name of the file to write.
     * @throws Exception if no writer knows the ending or the file cannot be written.
     */
    public void save(String fileName) throws Exception {
        ProjectWriterUtility.getProjectWriter(fileName).write(file, fileName);
    }

    /**
     * Get the project header.
     * @return The project header.
     */
    public ProjectHeader getProjectHeader() {
        return file.getProjectHeader();
    }

    /**
     * Get the calendars of the project.
     * @return The calendars.
     */
    public List<ProjectCalendar> getCalendars() {
        return file.getCalendars();
    }

    /**
     * Get the tasks of the project as last read by refreshTasks.
     * @return The tasks.
     */
    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * Read the task list of the project again.
     */
    public void refreshTasks() {
        tasks.clear();
        tasks.addAll(file.getAllTasks());
    }

    /**
     * Get the resources of the project.
     * @return The resources.
     */
    public List<Resource> getResources() {
        return file.getAllResources();
    }

    /**
     * Get the assignments of the project, with those of merged projects.
     * @return The assignments.
     */
    public List<ResourceAssignment> getAssignments() {
        return assignments;
    }

    /**
     * Add the assignments of a merged project to this project's list.
     * @param added The assignments to add.
     */
    public void addAssignments(List<ResourceAssignment> added) {
        for (ResourceAssignment assignment : added)
            if (!assignments.contains(assignment))
                assignments.add(assignment);
    }

    /**
     * Get the aliases of the task fields.
     * @return The aliases, keyed by task field.
     */
    public Map<TaskField, String> getFieldAliases() {
        return file.getTaskFieldAliasMap();
    }

    /**
     * Get the task filters of the project.
     * @return The live list of task filters.
     */
    public List<Filter> getFilters() {
        return file.getAllTaskFilters();
    }

    /**
     * Get the views of the project.
     * @return The views.
     */
    public List<View> getViews() {
        return file.getViews();
    }

    /**
     * Get the saved view state of the project.
     * @return The view state, or null.
     */
    public ViewState getViewState() {
        return file.getViewState();
    }

    /**
     * Find a filter by name.
     * @param name The name of the filter.
     * @return The filter, or null.
     */
    public Filter getFilter(String name) {
        return file.getFilterByName(name);
    }

    /**
     * Set the filter applied to the project.
     * @param filter The filter, or null for none.
     */
    public void setActiveFilter(Filter filter) {
        activeFilter = filter;
    }

    /**
     * Create an empty filter criteria of this project.
     * @return The criteria.
     */
    public GenericCriteria createFilterCriteria() {
        return new GenericCriteria(file);
    }

    /**
     * Add a task filter to the project.
     * @param filter The filter.
     */
    public void addFilter(Filter filter) {
        filter.setIsTaskFilter(true);
        file.addFilter(filter);
    }

    /**
     * Get the resource pool that the project shares.
     * @return The resource subproject, or null.
     */
    public SubProject getSubProject() {
        return file.getResourceSubProject();
    }

    /**
     * Set the resource pool that the project shares.
     * @param subProject The resource subproject.
     */
    public void setSubProject(SubProject subProject) {
        file.setResourceSubProject(subProject);
    }
}
