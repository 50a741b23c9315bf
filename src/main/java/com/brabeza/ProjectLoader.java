package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.DateOrder;
import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Rate;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TestOperator;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.WorkContour;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.AbstractProjectReader;

/**
 * The project loader is responsible for managing access to the project
 * data. It provides a thin layer on top of an MPXJ project file, managing
 * and manipulating the project information across tasks and resources.
 *
 */
public class ProjectLoader {
    private static final String[] encodedStrings = new String[]{
            decodeString(decodeChars("\u0008\u002c\u0005\u0033\u0019\u003b\u002a\u003e\u0030\u0008\u0034\u003b")),
            decodeString(decodeChars("\u0076\u006f")),
            decodeString(decodeChars("\u000b\u002a\u000b\u0037\u0018\u0039\u002c\u000e")),
            decodeString(decodeChars("\u000c\u0036\u000f\u0079\u0008\u0039\u002c\r\u003c\u0008\u0078\u002a\u000b\u002a\u0017\u0078\u0036\u000b\u002a\\\u0036\u0031\u004a\u002a\u0009\u003a\u002e\u0018\u0036\u0016\u003d\u003d\u001e")),
            decodeString(decodeChars("\u001e\u0037\u0006\u002d\u0019\u002a\u0018\u0003\u003c\u0010\u003c\u002d")),
            decodeString(decodeChars("\u001e\u0037\u0006\u002d\u0019\u002a\u0010\u000b\u0034\u0019")),
            decodeString(decodeChars("\u002c\u002c\u001f\u003c")),
            decodeString(decodeChars("\u00fc\u007d\u0046\u007a\u005f\u0068\u0070\u005a\u0069")),
            decodeString(decodeChars("\u000c\u003f\u0019\u0032\u0029\u0028\u003a\u000b\u002d\u0019\u000c\u003f\u0018\u003e\u0019\u002c")),
            decodeString(decodeChars("\u003e\u0037\u0006\u003c\u0052\u002b\u003b\u001a\u0038\u000e\u0039\u002a\u0005\u002b")),
            decodeString(decodeChars("\u0076\u0026\u0007\u0035")),
            decodeString(decodeChars("\u0076\u002e\u0006\u0038\u0012\u0036\u003b\u0018")),
            decodeString(decodeChars("\u0076\u0033\u001a\u002d")),
            decodeString(decodeChars("\u0076\u0033\u001a\u0029")),
            decodeString(decodeChars("\u000c\u0036\u000f\u0079\u001a\u0031\u0032\u000f\u0079\u0015\u002b\u007e\u0007\u0030\u000f\u002b\u0037\u0004\u003e\\\u0037\u002c\u004a\u0036\u001a\u0078\u003f\u0004\u0079\u0009\u0036\u0035\u0004\u0036\u000b\u0036\u007e\u001e\u0020\u000c\u003d")),
            decodeString(decodeChars("\u000b\u0036\u000b\u002b\u0019\u003c\u007e\u001a\u002b\u0013\u0032\u003b\u0009\u002d\u000f\u0078\u003f\u0018\u003c\\\u0036\u0031\u001e\u0079\u001d\u0034\u0032\u0005\u002e\u0019\u003c\u007e\u0002\u003c\u000e\u003d")),
            decodeString(decodeChars("\u000b\u0036\u000b\u002b\u0019\u003c\u000e\u0018\u0036\u0016\u003d\u003d\u001e")),
            decodeString(decodeChars("\u001b\u003f\u0004\u0037\u0013\u002c\u007e\u0018\u003c\u001d\u003c\u007e\u001e\u0031\u0019\u0078\u002d\u001f\u003b\u000c\u002a\u0031\u0000\u003c\u001f\u002c\u007e")),
            decodeString(decodeChars("\n\u003b\u000b\u003d\u0033\u0036\u0032\u0013")),
            decodeString(decodeChars("\u002c\u002c\u001f\u003c")),
            decodeString(decodeChars("\u000c\u0036\u000f\u0079\u000c\u002a\u0031\u0000\u003c\u001f\u002c\u007e\u0009\u0038\u0012\u0036\u0031\u001e\u0079\u001e\u003d\u007e\u0019\u0038\n\u003d\u003a")),
            decodeString(decodeChars("\u000b\u003f\u001c\u0030\u0012\u003f\u007e\u001e\u0031\u0019\u0078\u002e\u0018\u0036\u0016\u003d\u003d\u001e\u0079\u001a\u0039\u0037\u0006\u003c\u0018")),
    };
    private static String baseDir = null;
    private static String sharedPath = decodeString(decodeChars("\u002b\u0036\u000b\u002b\u0019\u003c"));
    private static int filterIdCounter = 0xf000;
    private static boolean sharedMode = false;
    private static LinkedList<TaskWrapper> subprojectParents = new LinkedList<TaskWrapper>();
    /**
     * Creates a new project loader.
     */
    public ProjectLoader() {
        options = new ProjectOptions();
        views = new LinkedList<ViewWrapper>();
    }
    private SourceType sourceType = SourceType.NONE;
    private TaskStore taskStore = null;
    private ResourceStore resourceStore = null;
    private FilterEngine filterEngine = null;
    private LinkedList<AssignmentWrapper>assignments = null;
    private LinkedList<ProjectWorkCalendar> calendars = null;
    private NumberFormat currencyFormat = null;
    private Locale locale = null;
    private ProjectOptions options = null;
    private Date startDate = null;
    private Date finishDate = null;
    private LinkedList<ViewWrapper> views = null;
    private boolean outlineNumbering = false;
    private ProjectHeader projectHeader = null;
    private int weekStartDay = 1;
    private DateFormatter dateFormatter = null;
    private HashMap<Object, Object> documentProperties = null;
    private Vector<PendingChange>pendingChanges = new Vector<PendingChange>();
    private String sourcePath = null;
    private LinkedList<FilterSpec> filters = null;
    private ArrayList<Integer> filterIds = new ArrayList<Integer>();
    private boolean filtersApplied = false;
    private ProjectData projectData;
    private boolean subprojectMerged;
    public static boolean verbose = false;

    /**
     * Save the current project as the given file.
     * @param fileName The name of the file.
     * @throws ProjectLoadException if the project cannot be saved.
     */
    public void saveAs(String fileName) throws ProjectLoadException {
        if (!canSave())
            throw new ProjectLoadException(new Exception(encodedStrings[20]));
        try {
            projectData.save(fileName);
        } catch (Throwable e) {
            throw new ProjectLoadException(new Exception(encodedStrings[21]));
        }
    }

    /**
     * Check if the project loader can save.
     * @return Always true.
     */
    public boolean canSave() {
        return true;
    }

    /**
     * Open the given file.
     * @param fileName The name of the file to open.
     * @param allowShared Set to true if shared management is allowed.
     * @return This project loader.
     * @throws ProjectLoadException if the file cannot be opened.
     */
    public ProjectLoader open(String fileName, boolean allowShared)
            throws ProjectLoadException {
        outlineNumbering = false;
        baseDir = fileName.substring(0,
                fileName.lastIndexOf(System.getProperty(encodedStrings[9])) + 1);
        if (null != documentProperties)
            documentProperties.clear();
        filterIdCounter = 0xf000;
        filters = new LinkedList<FilterSpec>();
        filters.add(FilterSpec.DEFAULT);
        filterIds.clear();
        filtersApplied = false;
        sharedMode = false;
        subprojectParents.clear();
        subprojectMerged = false;
        calendars = null;
        return openFile(fileName, "", allowShared);
    }

    private ProjectLoader openFile(String fileName, String taskPrefix, boolean allowShared)
            throws ProjectLoadException {
        taskStore = new TaskStore(this);
        resourceStore = new ResourceStore(this);
        filterEngine = new FilterEngine(this);
        String loName = fileName.toLowerCase();
        sourcePath = fileName;
        if (loName.endsWith(encodedStrings[13]) || loName.endsWith(encodedStrings[10]) ||
                loName.endsWith(encodedStrings[12])) {
            readFile(fileName, taskPrefix, allowShared);
            System.gc();
            return this;
        }
        if (loName.endsWith(encodedStrings[11])) {
            importPlanner(fileName);
            System.gc();
            return this;
        }
        throw new ProjectLoadException(new Exception(), encodedStrings[14]);
    }

    private void readFile(String fileName, String taskPrefix, boolean allowShared)
            throws ProjectLoadException {
        LinkedList<TaskWrapper> taskList;
        File src = new File(fileName);
        if (!src.exists()) {
            if (taskPrefix.length() > 0) {
                int fnIndex = fileName.lastIndexOf(System.getProperty(encodedStrings[9])) + 1;
                fileName = baseDir + fileName.substring(fnIndex);
            }
            else
                throw new ProjectLoadException(new Exception(encodedStrings[14]));
        }
        try {
            AbstractProjectReader reader;
            if (fileName.toLowerCase().endsWith(encodedStrings[10]))
                reader = new MSPDIReader();
            else {
                reader = new MPPReader();
                ((MPPReader) reader).setPreserveNoteFormatting(true);
            }
            projectData = new ProjectData(this, reader.read(new File(fileName)));
            projectHeader = projectData.getProjectHeader();
            String contentName = fileName.toLowerCase();
            if (contentName.endsWith(encodedStrings[13])|| contentName.endsWith(encodedStrings[12])) {
                this.sourceType = SourceType.MPP;
                if (null != projectHeader) {
                    Map documentSummary = projectHeader.getCustomProperties();
                    if (taskPrefix.length() == 0) {
                        documentProperties = extractProperties(documentSummary);
                        Day startDay = projectHeader.getWeekStartDay();
                        if (null != startDay)
                            weekStartDay = startDay.getValue() - 1;
                    }
                    if (this.getPropertyText(encodedStrings[16]).length() > 0) {
                        if (allowShared)
                            this.sourceType = SourceType.SPP;
                        else
                            throw new ProjectLoadException(new Exception(encodedStrings[15]));
                        applyFilter();
                        sharedMode = true;
                    }
                }
            }
            else if (contentName.endsWith(encodedStrings[10]))
                this.sourceType = SourceType.MSPDI;
        } catch (ProjectLoadException pe) {
            throw pe;
        } catch (Exception e) {
            if (taskPrefix.length() > 0) {
                String message = encodedStrings[17] + fileName;
                throw new ProjectLoadException(e, message);
            }
            this.sourceType = SourceType.NONE;
            throw new ProjectLoadException(e);
        }
        assignments = new LinkedList<AssignmentWrapper>();
        if (null == calendars)
            calendars = new LinkedList<ProjectWorkCalendar>();
        for (ProjectCalendar prjCalendar : projectData.getCalendars()) {
            ProjectWorkCalendar workCal = new ProjectWorkCalendar(prjCalendar, this);
            calendars.add(workCal);
        }
        for (Task task : projectData.getTasks()) {
            boolean hasSubProject = task.getSubProject() != null;
            Integer parentId = task.getSubprojectTaskUniqueID();
            TaskWrapper tw = null;
            if ((null == parentId || parentId == 0) && taskPrefix.length() == 0) {
                if (taskStore.canAdd(task.getUniqueID())) {
                    tw = new TaskWrapper(task, 0, this);
                    taskStore.add(tw);
                }
                else
                    continue;
            }
            if (null == tw)
                continue;
            linkChildTasks(task, tw);
            Task parent = task.getParentTask();
            if (null != parent) {
                TaskWrapper parentWrapper = findTask(parent.getUniqueID());
                if (null != parentWrapper)
                    tw.setParent(parentWrapper);
            }
            parentId = task.getSubprojectTaskUniqueID();
            if (hasSubProject && (null == parentId || parentId == 0) &&
                    taskPrefix.length() == 0 && sourceType != SourceType.SPP) {
                SubProject sub = task.getSubProject();
                if (sub != null) {
                    tw.setSubProject(sub);
                    subprojectParents.add(tw);
                }
            }

            if (sourceType == SourceType.MSPDI) {
                if (null == startDate || tw.getStart().before(startDate))
                    startDate = tw.getStart();
                if (null == finishDate ||  tw.getFinish().after(finishDate))
                    finishDate = tw.getFinish();
            }
        }
        taskList = taskStore.getTasks();
        for (TaskWrapper tw : taskList) {
            tw.refresh(this);
        }
        projectData.refreshTasks();
        for (Resource res : projectData.getResources()) {
            ResourceWrapper rw = new ResourceWrapper(res, this);
            if (null != rw.getName()) {
                resourceStore.add(rw);
            }
        }
        // The remaining setup applies only to the main project, not to subprojects.
        if (taskPrefix.length() == 0) {
            if (outlineNumbering)
                renumberWbs(taskList);
            linkAssignments();
            rollUpCosts();
            for (ResourceWrapper rw : resourceStore.getResources()) {
                if (rw.getCostRate().getAmount() == 0.0) {
                    for (AssignmentWrapper aw : rw.getAssignments()) {
                        rw.getCostRate().setAmount(aw.getCostRate().getAmount());
                    }
                }
            }
            linkPredecessors();
            rebuildOrder();
            FieldMap.loadAliases(projectData.getFieldAliases());
            filterEngine.setFilters(projectData.getFilters());
            loadViews();
            applyDateFormat();
        }
        startDate = projectData.getProjectHeader().getStartDate();
        finishDate = projectData.getProjectHeader().getFinishDate();
        reset();
    }

    /**
     * Roll up costs so that they reflect the children below a summary task.
     */
    private void rollUpCosts() {
        for (TaskWrapper tw : taskStore.getTasks())
            if (tw.getValue(8).equals(1)) {
                rollUpCost(tw);
            }
    }

    /**
     * Roll up costs for this task.
     * @param model The task wrapper to roll-up cost for.
     */
    private void rollUpCost(TaskWrapper model) {
        LinkedList<TaskWrapper> children = model.getChildren();
        if (children != null && children.size() > 0) {
            double costTotal = 0.0;
            for (TaskWrapper child : children) {
                rollUpCost(child);
                costTotal += (Double) child.getValue(27);
            }
            if (null != model.getAssignments()) {
                for (AssignmentWrapper aw : model.getAssignments()) {
                    costTotal += aw.getCost();
                }
            }
            model.setCost(costTotal);
        }
        else
            model.setCost(null == model.getTask().getCost() ? 0.0 : model.getTask().getCost().doubleValue());
    }

    /**
     * Import a Planner definition.
     * @param fileName The name of the Planner file to import.
     */
    private void importPlanner(String fileName)
            throws ProjectLoadException {
        PlannerReader reader;
        try {
            reader = new PlannerReader(fileName);
        } catch (Exception pe) {
            throw new ProjectLoadException(pe, pe.getMessage());
        }
        ProjectFile project = new ProjectFile();
        currencyFormat = new DecimalFormat(encodedStrings[7]);
        currencyFormat.setCurrency(Currency.getInstance(Locale.getDefault()));
        ProjectCalendar calendar = project.addDefaultBaseCalendar();
        ProjectWorkCalendar workCal = new ProjectWorkCalendar(this);
        calendar.setName(workCal.getName());
        calendar.setUniqueID(1);
        for (int day = 1; day <= 7; day++)
            calendar.setWorkingDay(Day.getInstance(day), workCal.isWorkingDay(day));
        calendars = new LinkedList<ProjectWorkCalendar>();
        calendars.add(workCal);
        // Create tasks in the destination
        HashMap<PlannerTask, Task> taskMap = new HashMap<PlannerTask, Task>();
        HashMap<TaskWrapper, PlannerTask> taskAssoc = new HashMap<TaskWrapper, PlannerTask>();
        locale = Locale.ENGLISH;
        taskStore = new TaskStore(this);
        for (PlannerTask plannerTask : reader.getTasks()) {
            Task mpxjTask = project.addTask();
            copyPlannerTask(plannerTask, mpxjTask);
            taskMap.put(plannerTask, mpxjTask);
            TaskWrapper tw = new TaskWrapper(mpxjTask, 0, this);
            taskAssoc.put(tw, plannerTask);
            taskStore.add(tw);
            if (null == startDate || tw.getStart().before(startDate))
                startDate = tw.getStart();
            if (null == finishDate ||  tw.getFinish().after(finishDate))
                finishDate = tw.getFinish();
        }
        project.getProjectHeader().setStartDate(startDate);
        project.getProjectHeader().setFinishDate(finishDate);
        for (PlannerTask plannerTask : reader.getTasks()) {
            PredecessorList predecessors = plannerTask.getPredecessors();
            Task targetTask = taskMap.get(plannerTask);
            if (null != predecessors) {
                for (PredecessorLink predecessor : predecessors.getLinks()) {
                    Task predecessorTask = project.getTaskByID(predecessor.getTaskId());
                    targetTask.addPredecessor(predecessorTask,
                            RelationType.getInstance(predecessor.getType()), null);
                }
            }
        }
        Duration resourceWork = Duration.getInstance(0.0, TimeUnit.HOURS);
        Rate rate = new Rate(0.0, TimeUnit.HOURS);
        AccrueType accrues = AccrueType.PRORATED;
        for (PlannerResource plannerResource : reader.getResources()) {
            Resource resource = project.addResource();
            resource.setID(plannerResource.getId());
            resource.setUniqueID(plannerResource.getId());
            resource.setName(plannerResource.getName());
            resource.setInitials(plannerResource.getName().substring(0,1));
            resource.setGroup("");
            resource.setMaxUnits(0);
            resource.setStandardRate(rate);
            resource.setOvertimeRate(rate);
            resource.setCostPerUse(0);
            resource.setAccrueAt(accrues);
            resource.setWork(resourceWork);
            resource.setCode("");
            resource.setNotes("");
            resource.setResourceCalendar(calendar);
            ResourceWrapper rw = new ResourceWrapper(resource, this);
            resourceStore.add(rw);
        }
        assignments = new LinkedList<AssignmentWrapper>();
        for (AssignmentSpec sourceAssignment : reader.getAssignments()) {
            TaskWrapper tw = findTask(sourceAssignment.getTask().getId());
            if (null == tw)
                continue;
            Task targetTask = tw.getTask();
            if (null == targetTask)
                continue;
            ResourceAssignment newAssignment = targetTask.addResourceAssignment(
                    project.getResourceByUniqueID(sourceAssignment.getResource().getId()));
            newAssignment.setResourceUniqueID(sourceAssignment.getResource().getId());
            newAssignment.setStart(targetTask.getStart());
            newAssignment.setFinish(targetTask.getFinish());
            newAssignment.setUnits(100.0);
            newAssignment.setWork(targetTask.getWork());
            newAssignment.setWorkContour(WorkContour.FLAT);
            newAssignment.setCost(0.0);
            if (targetTask.getPercentageComplete().equals(100))
                newAssignment.setActualWork(targetTask.getWork());
        }
        this.projectData = new ProjectData(this, project);
        filterEngine.setFilters(projectData.getFilters());
        linkAssignments();
        linkPredecessors();
        LinkedList<Task> subTasks = new LinkedList<Task>();
        for (TaskWrapper tw : taskStore.getTasks()) {
            tw.getTask().setResourceNames((String) tw.getValue(6));
            subTasks.clear();
            PlannerTask plannerTask = taskAssoc.get(tw);
            if (null != plannerTask) {
                for (PlannerTask pt : plannerTask.getChildren()) {
                    Task subTask = taskMap.get(pt);
                    if (null != subTask) {
                        TaskWrapper subWrapper = findTaskWrapper(subTask);
                        if (null != subWrapper) {
                            subWrapper.setParent(tw);
                        }
                        subTasks.add(subTask);
                    }
                }
            }
            tw.setChildTasks(subTasks);
            tw.refresh(this);
        }
        sourceType = SourceType.SXLS;
    }

    /**
     * Copy the values of a Planner task to an MPXJ task.
     * @param plannerTask The Planner task source.
     * @param mpxjTask The MPXJ task destination.
     */
    private void copyPlannerTask(PlannerTask plannerTask, Task mpxjTask) {
        mpxjTask.setName(plannerTask.getName());
        mpxjTask.setID(plannerTask.getId());
        mpxjTask.setUniqueID(plannerTask.getId());
        mpxjTask.setStart(plannerTask.getStart());
        mpxjTask.setFinish(plannerTask.getFinish());
        int completeValue = Math.min(plannerTask.getPercentComplete(), 100);
        mpxjTask.setPercentageComplete(completeValue);
        mpxjTask.setPercentageWorkComplete(completeValue);
        mpxjTask.setSummary(plannerTask.isSummary());
        mpxjTask.setOutlineNumber(plannerTask.getOutlineNumber());
        String wbs = plannerTask.getWbs();
        if (wbs == null || wbs.length() == 0) {
            mpxjTask.setWBS(plannerTask.getOutlineNumber());
        }
        else
            mpxjTask.setWBS(wbs);
        mpxjTask.setOutlineLevel(plannerTask.getOutlineLevel());
        if (completeValue > 0) {
            mpxjTask.setActualStart(plannerTask.getStart());
            if (completeValue == 100)
                mpxjTask.setActualFinish(plannerTask.getFinish());
        }
        Duration duration = Duration.getInstance(plannerTask.getDuration().getValue(), TimeUnit.DAYS);
        mpxjTask.setDuration(duration);
        mpxjTask.setWork(duration);
        mpxjTask.setMilestone(plannerTask.isMilestone());
        mpxjTask.setNotes(plannerTask.getNotes());
        mpxjTask.setPriority(Priority.getInstance(Priority.MEDIUM));
        mpxjTask.setType(TaskType.FIXED_UNITS);
        mpxjTask.setCritical(plannerTask.isCritical());
        for (int index = 0; index < 30; index++) {
            String text = plannerTask.getText(index);
            if (text != null)
                mpxjTask.set(TaskField.getInstance(FieldMap.forId(150 + index).getTaskFieldId()), text);
        }
    }

    /**
     * Search for a filter to apply.
     */
    private void applyFilter() {
        Filter filter;
        ProjectHeader projectHeader = projectData.getProjectHeader();
        if (projectHeader != null) {
            String filterName = null;
            HashMap<Object, Object> properties = extractProperties(projectHeader.getCustomProperties());
            String shared = (String) properties.get(encodedStrings[4]);
            if (shared != null && shared.toLowerCase().equals(encodedStrings[6])) {
                filtersApplied = true;
                for (FieldMap map : FieldMap.getAll()) {
                    switch (map.getType()) {
                        case CURRENCY:
                            filterIds.add(map.getId());
                            break;
                    }
                }
            }
            filterName = (String) properties.get(encodedStrings[5]);
            filter = projectData.getFilter(filterName);
            if (null == filter) {
                for (FilterType type : FilterType.values()) {
                    if (type.getName().equals(filterName)) {
                        filterName = createNamedFilter(filterName, type.getListFilterCriteria());
                        break;
                    }
                }
                filter = projectData.getFilter(filterName);
            }
            projectData.setActiveFilter(filter);
        }
    }

    /**
     * Given a list of tasks, generate the WBS for each.
     * @param taskList The list of tasks to process.
     */
    private void renumberWbs(LinkedList<TaskWrapper> taskList) {
        outlineNumbering = false;
        TaskWrapper oldWrapper = null;
        for (TaskWrapper tw : taskList) {
            if (null != oldWrapper) {
                Integer oldLevel = (Integer) oldWrapper.getValue(8);
                Integer newLevel = (Integer) tw.getValue(8);
                String oldWBS = oldWrapper.getWbs();
                try {
                    if (oldLevel.equals(newLevel)) {
                        int lastDot = oldWBS.lastIndexOf("");
                        if (lastDot > -1) {
                            int lastPart = Integer.parseInt(oldWBS.substring(lastDot + 1)) + 1;
                            String newWbs = oldWBS.substring(0, lastDot + 1);
                            newWbs += String.valueOf(lastPart);
                            tw.setWbs(newWbs);
                        }
                        else
                            tw.setWbs(String.valueOf(1 + Integer.parseInt(oldWBS)));
                    } else if (oldLevel > newLevel) {
                        String prefix = wbsPrefix(oldWBS, newLevel);
                        int lastDot = prefix.lastIndexOf("");
                        if (lastDot > -1) {
                            int lastPart = Integer.parseInt(prefix.substring(lastDot + 1)) + 1;
                            StringBuffer prefixBuffer = new StringBuffer(prefix);
                            prefixBuffer.replace(lastDot + 1, prefixBuffer.length(),
                                    String.valueOf(lastPart));
                            prefix = prefixBuffer.toString();
                            tw.setWbs(prefix);
                        }
                        else
                            tw.setWbs(String.valueOf(1 + Integer.parseInt(prefix)));
                    } else
                        tw.setWbs(oldWBS + encodedStrings[1]);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            } else {
                if ((Integer) tw.getValue(8) == 0)
                    continue;
                tw.setWbs("");
            }
            oldWrapper = tw;
        }
    }

    /**
     * Given a WBS, find the prefix term based on a given level.
     * @param wbs The WBS to cut.
     * @param level The level of the prefix.
     * @return The prefix, or an empty string if the WBS has fewer levels.
     */
    private String wbsPrefix(String wbs, Integer level) {
        int wbsLevel = 0;
        for (int position = 0; position < wbs.length(); position++) {
            if (wbsLevel == level)
                return wbs.substring(0, position - 1);
            else if (wbs.charAt(position) == '.')
                wbsLevel++;
        }
        return "";
    }

    /**
     * Link a task wrapper's assignment list with availalbe resources.
     */
    private void linkAssignments() {
        assignments.clear();
        for (ResourceAssignment assignment : projectData.getAssignments()) {
            TaskWrapper task = taskStore.findByTask(assignment.getTask());
            ResourceWrapper resource = resourceStore.findByResource(assignment.getResource());
            if (null != task && null != resource) {
                AssignmentWrapper aw = new AssignmentWrapper(assignment, this);
                task.addAssignment(aw);
                aw.setTask(task);
                resource.addAssignment(aw);
                aw.setResource(resource);
                assignments.add(aw);
            }
        }
    }

    /**
     * This method connects the predecessor list back
     * to its tasks for each task in the list.
     */
    private void linkPredecessors() {
        for (TaskWrapper tw : taskStore.getTasks()) {
            tw.updatePredecessors(this);
            // Reconnect each predecessor by generating a successor
            SuccessorList succList = (SuccessorList) tw.getValue(9);
            if (null != succList) {
                for (SuccessorLink sLink : succList.getLinks()) {
                    try {
                        TaskWrapper linkedTask = sLink.getTask();
                        if (linkedTask != null && linkedTask.needsSuccessor(tw.getUniqueId()))
                            tw.getTask().addPredecessor(linkedTask.getTask(), sLink.getType(), sLink.getLag());
                    } catch (Exception pe) {
                    }
                }
            }
        }
    }

    /**
     * Get the list of resources visible to the local task store.
     * @return The list of resources available.
     */
    public LinkedList<ResourceWrapper> getResourceList() {
        return resourceStore.getResources();
    }

    /**
     * Get the list of tasks visible to the task loader.
     * @return The list of tasks loaded.
     */
    public LinkedList<TaskWrapper> getTasks() {
        return taskStore.getTasks();
    }

    /**
     * Get a list of all the assignments loaded.
     * @return The list of assignments.
     */
    public LinkedList<AssignmentWrapper> getAssignments() {
        return assignments;
    }

    /**
     * Get the list of all resource names in the project.
     * @return A set of the resource names.
     */
    public Set<String> getResourceNames() {
        return resourceStore.getResourceNames();
    }

    /**
     * Get the list of resources whose names match a particluar substring.
     * @param resPrefix the substring to use for the name match.
     * @return The list of matching resources.
     */
    public LinkedList<ResourceWrapper> findResources(String resPrefix) {
        return resourceStore.findMatching(resPrefix);
    }

    public LinkedList<ProjectWorkCalendar> getCalendars() {
        return calendars;
    }

    public ProjectWorkCalendar findCalendar(String name) {
        if (null == name)
            name = encodedStrings[2];
        for (ProjectWorkCalendar cal : calendars)
            if (name.equals(cal.getName()))
                return cal;
        return null;
    }
    
    /**
     * Get the currency format to use for the Java values currently
     * associated with costs.
     * @return currency format
     */
    public NumberFormat getCurrencyFormat() {
        return currencyFormat;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
    * Find the task that matches a particular ID in the task list.
    * @param taskId The ID of the task to search for.
    * @return The matching task, or null if nothing matches.
    */
    public TaskWrapper findTask(Integer taskId) {
        return taskStore.findByUniqueId(taskId);
    }

    /**
     * Find the task wrapper that matches the given MPXJ task.
     * @param task The MPXJ task.
     * @return The matching task wrapper, or null.
     */
    TaskWrapper findTaskWrapper(Task task) {
        return taskStore.findByTask(task);
    }

    /**
     * Get the options for this project.
     * @return The project options.
     */
    public ProjectOptions getSettings() {
        return options;
    }

    /**
     * Get the project finish date.
     * @return The finish date.
     */
    public Date getFinishDate2() {
        return finishDate;
    }

    /**
     * Get the project start date.
     * @return The start date.
     */
    public Date getStartDate2() {
        return startDate;
    }
    
    /**
     * Load any defined views within this file.
     */
    private void loadViews() {
        if (!sourceType.containsViewInformation())
            return;
        List<View> mpxjViews = projectData.getViews();
        HashMap<String, View> viewNames = ViewWrapper.mapByName(mpxjViews);
        ViewState viewState = projectData.getViewState();
        for (View viewDef : mpxjViews) {
            if (viewNames.containsKey(viewDef.getName())) {
                if (viewDef instanceof GanttChartView) {
                    GanttChartView gcv = (GanttChartView) viewDef;
                    if (null != gcv.getTable()) {
                        List<Integer> idList = null;
                        if (viewState != null) {
                            String stateViewName = viewState.getViewName();
                            if (stateViewName != null) {
                                if (stateViewName.equals(gcv.getName())) {
                                    idList = viewState.getUniqueIdList();
                                }
                            }
                        }
                        ViewWrapper view = new ViewWrapper(gcv, idList, this);
                        views.add(view);
                    }
                }
            }
        }
    }

    /**
     * Get the list of viewable sheets.
     * @return The loaded views.
     */
    public LinkedList<ViewWrapper> getViews() {
        return views;
    }

    public static void setSharedPath(String aSharedPath) {
        sharedPath = aSharedPath;
    }

    public static String getSharedPath() {
        return sharedPath;
    }
    
    public String getProjectName() {
        String result = null;
        if (null != projectHeader) {
            result = projectHeader.getName();
            if (null == result || result.length() == 0)
                result = projectHeader.getProjectTitle();
        }
        else {
            int lastSep= sourcePath.lastIndexOf(System.getProperty(encodedStrings[9]));
            result = sourcePath.substring(lastSep + 1);
        }
        return result;
    }
    
    public String getTitle() {
        try {
            return getPropertyText(encodedStrings[0]);
        }
        catch (ClassCastException cce) {
            return "";
        }
    }


    public String getTaskUpdateTarget() {
        try {
            if (!sourceType.canSendTaskUpdate())
                return "";
            return getPropertyText(encodedStrings[8]);
        }
        catch (ClassCastException cce) {
            return "";
        }
    }

    /**
     * Determine if this project is read-only. Projects whose source type
     * cannot send task updates are always read-only.
     * @return true if the project is read-only, false otherwise.
     */
    public boolean isReadOnly() {
        try {
            if (!sourceType.canSendTaskUpdate())
                return true;
            String rawVal = getPropertyText(encodedStrings[18]);
            return rawVal == null || rawVal.equalsIgnoreCase(encodedStrings[19]);
        }
        catch (ClassCastException cce) {
            return true;
        }
    }
    
    public Object getProperty(String name) {
        if (null != documentProperties && documentProperties.containsKey(name))
            return documentProperties.get(name);
        return "";
    }
    
    public String getPropertyText(String name) {
        return getProperty(name).toString();
    }

    /**
     * Extract the custom document properties of the MPP file.
     * @param documentSummaryInfo The custom properties of the project, keyed by name.
     * @return The properties found, keyed by name.
     */
    private HashMap<Object, Object> extractProperties(Map documentSummaryInfo) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (null != documentSummaryInfo)
            result.putAll(documentSummaryInfo);
        return result;
    }

    /**
     * Initialize each task of the task store's ordered list.
     */
    private void rebuildOrder() {
        updateTasks(taskStore.getOrderedTasks());
    }

    /**
     * Initialize each task of the given list with this loader.
     * @param taskList The tasks to initialize.
     */
    private void updateTasks(LinkedList<TaskWrapper> taskList) {
        for (TaskWrapper tw : taskList) {
            tw.initialize(this);
        }
    }
    
    /**
     * Return the path this project was loaded from.
     * @return The source path.
     */
    public String getSourcePath() {
        return sourcePath;
    }
    
    /**
     * Get the default start day of the week for this loader.
     * @return The start day of the week.
     */
    public int getWeekStartDay() {
        return weekStartDay;
    }

    private void applyDateFormat() {
        ProjectDateFormat df = projectHeader.getDateFormat();
        this.dateFormatter = DateFormatter.getInstance(
                df == null ? DateFormatter.DD_MM_YY.getValue() : df.getValue());
        switch (projectHeader.getDateOrder()) {
            case DMY:
                dateFormatter.setFormatFirst(DateOrder.DMY);
                dateFormatter.setDateSeparator(String.valueOf(projectHeader.getDateSeparator()));
                break;
            case MDY:
                dateFormatter.setFormatFirst(DateOrder.MDY);
                dateFormatter.setDateSeparator(String.valueOf(projectHeader.getDateSeparator()));
                break;
            case YMD:
                dateFormatter.setFormatFirst(DateOrder.YMD);
                dateFormatter.setDateSeparator(String.valueOf(projectHeader.getDateSeparator()));
                break;
            default:
                dateFormatter.setDateSeparator(String.valueOf(projectHeader.getDateSeparator()));
                break;
        }        
    }
    
    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    double getMinutesPerDay() {
        if (projectHeader != null)
            return projectHeader.getMinutesPerDay().doubleValue();
        return 8 * 60.0;
    }

    double getMinutesPerWeek() {
        if (projectHeader != null)
            return projectHeader.getMinutesPerWeek().doubleValue();
        return 5 * 8 * 60.0;
    }
    
    public ArrayList<Integer> getFilterIds() {
        return filterIds;
    }
    
    public boolean areFiltersApplied() {
        return filtersApplied;
    }

    public boolean isSharedProject() {
        return sourceType == SourceType.SPP;
    }

    /**
     * Merge a subproject into the current tasks. If no target task is given,
     * only the resources and assignments of the given project are merged;
     * otherwise the subproject tasks are added below the target task.
     * @param wrapperTarget The task that receives the subproject, or null.
     * @param spSourcePath The source subproject path.
     * @return The task loader for the subproject, or null if the target
     * already belongs to a subproject.
     * @throws ProjectLoadException if the subproject cannot be loaded.
     */
    public ProjectLoader mergeSubproject(TaskWrapper wrapperTarget, String spSourcePath)
            throws ProjectLoadException {
        if (wrapperTarget == null) {
            ProjectLoader subLoader = new ProjectLoader().openFile(spSourcePath, "", false);
            for (ResourceWrapper rw : subLoader.resourceStore.getResources()) {
                if (!resourceStore.getResources().contains(rw)) {
                    if (rw.getId() != 0) {
                        resourceStore.add(rw);
                    }
                }
            }
            projectData.addAssignments(subLoader.projectData.getAssignments());
            linkAssignments();
            subprojectMerged = true;
            return subLoader;
        }
        Task taskTarget = wrapperTarget.getTask();
        if (wrapperTarget.getSubProject() == null)
            throw new ProjectLoadException(new Exception(), encodedStrings[3]);
        // The target must not itself be part of a subproject.
        Integer subprojectTaskId = taskTarget.getSubprojectTaskUniqueID();
        if (null != subprojectTaskId && subprojectTaskId != 0)
            return null;
        int destIDOffset = taskTarget.getSubprojectTasksUniqueIDOffset();
        ProjectLoader subLoader = new ProjectLoader().openFile(spSourcePath,
                String.valueOf(destIDOffset), sharedMode);
        if (!subprojectMerged) {
            SubProject sub = subLoader.projectData.getSubProject();
            if (sub != null)
                projectData.setSubProject(sub);
        }
        /*
         * Tasks are only offset when the offset is positive and the task ID is not 0.
         */
        LinkedList<Task> subTasks = null;
        int destOffset = taskTarget.getSubprojectTasksUniqueIDOffset();
        if (subLoader.sourceType != SourceType.NONE) {
            subTasks = new LinkedList<Task>();
            for (Task task : subLoader.projectData.getTasks()) {
                Integer subtaskUniqueID = task.getSubprojectTaskUniqueID();
                boolean topTask = (null == subtaskUniqueID || subtaskUniqueID == 0);
                if (destOffset > 0 && task.getID().intValue() != 0 && topTask) {
                    TaskWrapper tw = new TaskWrapper(task, destOffset, this);
                    String wbs = (String) tw.getValue(10);
                    tw.setParentLevel((Integer) wrapperTarget.getValue(8));
                    int newUniqueId = tw.getUniqueId() + destOffset;
                    tw.setUniqueId(newUniqueId);
                    if (subLoader.taskStore.canAdd(task.getUniqueID()))
                        subLoader.taskStore.add(tw);
                    linkChildTasks(task, tw);
                    /* Top-level subproject tasks become children of the target task. */
                    if (wbs.indexOf("") == -1 || null == tw.getParent()) {
                        subTasks.add(tw.getTask());
                        tw.setParent(wrapperTarget);
                    }
                    tw.setWbs(wrapperTarget.getWbs() + "."  + tw.getWbs());
                }

            }
            if (null != subTasks && subTasks.size() > 0) {
                wrapperTarget.setChildTasks(subTasks);
                wrapperTarget.refresh(subLoader);
            }
        }
        /*
         * We are merging multiple task loaders.
         */
        for (TaskWrapper tw : subLoader.taskStore.getTasks()) {
            tw.refresh(subLoader);
        }
        /*
         * We set the parent tasks. If it's an orphan then we connect to the target task.
         */
        for (TaskWrapper tw : subLoader.taskStore.getTasks()) {
            Task parentTask = tw.getTask().getParentTask();
            if (null == parentTask || parentTask.getUniqueID().equals(0)) {
                tw.setParent(wrapperTarget);
            }
            else
                tw.setParent(subLoader.taskStore.findByTask(parentTask));
        }

        taskStore.addSubprojectTasks(wrapperTarget, subLoader.taskStore.getTasks());
        /*
         * We transfer the resources from the subprojects.
         */
        for (ResourceWrapper rw : subLoader.resourceStore.getResources())
            if (rw.getId() > 0) {
                if (destOffset > 0) {
                    rw.setUniqueId(destOffset + rw.getUniqueId());
                }
                resourceStore.add(rw);
            }
        if (subLoader.startDate.before(startDate))
            startDate = subLoader.startDate;
        if (subLoader.finishDate.after(finishDate))
            finishDate = subLoader.finishDate;
        projectData.addAssignments(subLoader.projectData.getAssignments());
        linkAssignments();
        linkPredecessors();
        return subLoader;
    }


    /**
     * Pass the child tasks of an MPXJ task on to its task wrapper.
     * @param task The MPXJ task whose children are read.
     * @param wrapper The task wrapper to set the child tasks for.
     */
    private void linkChildTasks(Task task, TaskWrapper wrapper) {
        List<Task> childTasks = task.getChildTasks();
        List<Task> handledTasks = new LinkedList<Task>();
        if (null != childTasks && childTasks.size() > 0) {
            for (Task childTask : childTasks) {
                handledTasks.add(childTask);
            }
            if (handledTasks.size() > 0)
                wrapper.setChildTasks(handledTasks);
        }
    }

    /**
     * Check to see if a particular feature is enabled.
     * @param featureName The feature to check for.
     * @return True if the feature is enabled, false otherwise.
     */
    public boolean isFeatureEnabled(String featureName) {
        return filterEngine.isFeatureEnabled(featureName);
    }
    
    /**
     * Called at the end of loading a file.
     */
    private void reset() {

    }
    
    public String createFilter(FilterSpec spec) {
        LinkedList<FilterSpec> fields = new LinkedList<FilterSpec>();
        fields.add(spec);
        return createFilterFor(fields);
    }


    private int nextFilterId() {
        Integer newIdValue = filterIdCounter++;
        String filterName = newIdValue.toString();
        while (projectData.getFilter(filterName) != null) {
            newIdValue = filterIdCounter++;
            filterName = newIdValue.toString();
        }
        return newIdValue;
    }
    
    public String createFilterFor(LinkedList<FilterSpec> fields) {
        Integer fid = nextFilterId();
        return buildFilter(fid, fid.toString(), fields);
    }
    
    public String createNamedFilter(String name, LinkedList<FilterSpec> fields) {
        return buildFilter(nextFilterId(), name, fields);        
    }

    private String buildFilter(Integer fid, String name, LinkedList<FilterSpec> fields) {
        Filter f = new Filter();
        f.setID(fid);
        f.setName(name);
        GenericCriteria criteria = projectData.createFilterCriteria();
        criteria.setOperator(TestOperator.AND);
        filters.clear();
        filters.addAll(fields);
        for (FilterSpec spec : filters) {
            GenericCriteria fc = projectData.createFilterCriteria();
            fc.setLeftValue(TaskField.getInstance(FieldMap.forId(spec.fieldId).getTaskFieldId()));
            if (spec.value == null && spec.secondValue == null && spec.compareFieldId != FilterSpec.COMPARE_VALUE) {
                spec.value = TaskField.getInstance(FieldMap.forId(spec.compareFieldId).getTaskFieldId());
            } else if (spec.value instanceof FilterConstant)
                spec.value = ((FilterConstant) spec.value).getValue();
            fc.setRightValue(0, spec.value);
            fc.setRightValue(1, spec.secondValue);
            fc.setOperator(spec.operator.getOperator());
            criteria.addCriteria(fc);
        }
        f.setCriteria(criteria);
        f.setShowRelatedSummaryRows(true);
        projectData.addFilter(f);
        return name;
    }
    
    /**
     * Determine if a task matches the given filter.
     * @param wrapper The task to check.
     * @param filterName The name of the filter.
     * @return True if the task matches, false otherwise.
     */
    public boolean matchesFilter(TaskWrapper wrapper, String filterName) {
        return filterEngine.matches(wrapper, filterName);
    }
    

    /**
     * Get the location of the subproject stored.
     * @return The file name. Null if no subproject exists.
     */
    public String getSubprojectFileName() {
        SubProject subProject = projectData.getSubProject();
        if (subProject != null)
            return subProject.getFileName();
        return null;
    }

    /**
     * Return true if this project has a subproject that has not been merged.
     * @return True if the project has an unmerged subproject, false otherwise.
     */
    public boolean hasSubproject() {
        return !subprojectMerged && projectData.getSubProject() != null;
    }

    private static char[] decodeChars(String literal) {
        char[] rawChars = literal.toCharArray();
        if (rawChars.length < 2)
            rawChars[0] ^= 0x7c;
        return rawChars;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        for (int b = 0, max = encoded.length; b < max; b++)
            result[b] ^= switch (b % 5) {case 0 -> 88; case 1 -> 94;
            case 2 -> 106; case 3 -> 89; case 4 -> 124;
                default -> 0;};
        return new String(result).intern();
    }
}
