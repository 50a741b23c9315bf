package com.brabeza;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttChartView;

/**
 * A Gantt chart view of the project, with the tasks its saved state shows.
 */
public class ViewWrapper {
    private GanttChartView view;
    private LinkedList<TaskWrapper> tasks = new LinkedList<TaskWrapper>();

    /**
     * Creates the wrapper of a view.
     * @param view The MPXJ view.
     * @param uniqueIdList The unique IDs of the tasks the view shows, or null.
     * @param loader The loader that holds the tasks.
     */
    public ViewWrapper(GanttChartView view, List<Integer> uniqueIdList, ProjectLoader loader) {
        this.view = view;
        if (null != uniqueIdList) {
            for (Integer id : uniqueIdList) {
                TaskWrapper tw = loader.findTask(id);
                if (null != tw)
                    tasks.add(tw);
            }
        }
    }

    /**
     * Map views by their names.
     * @param views The MPXJ views.
     * @return The views, keyed by name.
     */
    public static HashMap<String, View> mapByName(List<View> views) {
        HashMap<String, View> result = new HashMap<String, View>();
        for (View view : views)
            result.put(view.getName(), view);
        return result;
    }

    /**
     * Get the name of the view.
     * @return The name.
     */
    public String getName() {
        return view.getName();
    }

    /**
     * Get the tasks of the saved view state.
     * @return The tasks, empty when the view has no saved state.
     */
    public LinkedList<TaskWrapper> getTasks() {
        return tasks;
    }
}
