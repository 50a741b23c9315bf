package com.brabeza;

import java.util.List;

import net.sf.mpxj.Filter;

/**
 * Tests tasks against the task filters of a project.
 */
public class FilterEngine {
    private List<Filter> filters = null;

    /**
     * Creates a filter engine.
     * @param loader The project loader.
     */
    public FilterEngine(ProjectLoader loader) {
    }

    /**
     * Set the filters of the project.
     * @param filters The live list of task filters.
     */
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * Check a task against the criteria of a filter.
     * @param wrapper The task.
     * @param filterName The name of the filter.
     * @return True if the filter exists and the task meets its criteria.
     */
    public boolean matches(TaskWrapper wrapper, String filterName) {
        Filter filter = find(filterName);
        if (null == filter)
            return false;
        return null == filter.getCriteria() || filter.getCriteria().evaluate(wrapper.getTask(), null);
    }

    /**
     * Check whether the project holds a filter.
     * @param featureName The name of the filter.
     * @return True if the project holds a filter of that name.
     */
    public boolean isFeatureEnabled(String featureName) {
        return null != find(featureName);
    }

    private Filter find(String name) {
        if (null != filters && null != name)
            for (Filter filter : filters)
                if (name.equals(filter.getName()))
                    return filter;
        return null;
    }
}
