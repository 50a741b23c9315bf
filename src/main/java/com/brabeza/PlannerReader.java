package com.brabeza;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;

/**
 * Reads a Planner file, through MPXJ's Planner reader, into the tasks,
 * resources and assignments the project loader imports.
 */
public class PlannerReader {
    private LinkedList<PlannerTask> tasks = new LinkedList<PlannerTask>();
    private LinkedList<PlannerResource> resources = new LinkedList<PlannerResource>();
    private LinkedList<AssignmentSpec> assignments = new LinkedList<AssignmentSpec>();

    /**
     * Read a Planner file.
     * @param fileName The name of the file.
     * @throws MPXJException if the file cannot be read.
     */
    public PlannerReader(String fileName) throws MPXJException {
        ProjectFile project = new net.sf.mpxj.planner.PlannerReader().read(new File(fileName));
        HashMap<Task, PlannerTask> taskMap = new HashMap<Task, PlannerTask>();
        for (Task task : project.getAllTasks()) {
            PlannerTask plannerTask = new PlannerTask(task);
            taskMap.put(task, plannerTask);
            tasks.add(plannerTask);
        }
        for (PlannerTask plannerTask : tasks) {
            Task task = plannerTask.getTask();
            for (Task child : task.getChildTasks())
                plannerTask.getChildren().add(taskMap.get(child));
            if (null != task.getPredecessors() && !task.getPredecessors().isEmpty()) {
                PredecessorList predecessors = new PredecessorList();
                for (Relation relation : task.getPredecessors())
                    predecessors.getLinks().add(new PredecessorLink(relation));
                plannerTask.setPredecessors(predecessors);
            }
        }
        HashMap<Resource, PlannerResource> resourceMap = new HashMap<Resource, PlannerResource>();
        for (Resource resource : project.getAllResources()) {
            if (null == resource.getName())
                continue;
            PlannerResource plannerResource = new PlannerResource(resource);
            resourceMap.put(resource, plannerResource);
            resources.add(plannerResource);
        }
        for (ResourceAssignment assignment : project.getAllResourceAssignments()) {
            PlannerTask task = taskMap.get(assignment.getTask());
            PlannerResource resource = resourceMap.get(assignment.getResource());
            if (null != task && null != resource)
                assignments.add(new AssignmentSpec(task, resource));
        }
    }

    /**
     * Get the tasks, each parent before its children.
     * @return The tasks.
     */
    public LinkedList<PlannerTask> getTasks() {
        return tasks;
    }

    /**
     * Get the resources.
     * @return The resources.
     */
    public LinkedList<PlannerResource> getResources() {
        return resources;
    }

    /**
     * Get the assignments.
     * @return The assignments.
     */
    public LinkedList<AssignmentSpec> getAssignments() {
        return assignments;
    }
}
