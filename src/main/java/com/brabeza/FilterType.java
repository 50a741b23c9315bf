package com.brabeza;

import java.util.LinkedList;

/**
 * The built-in filters a shared project may name.
 */
public enum FilterType {
    ALL_TASKS("All Tasks", 0),
    MILESTONES("Milestones", 12),
    SUMMARY_TASKS("Summary Tasks", 13),
    CRITICAL("Critical", 14);

    private String name;
    private int flagFieldId;

    private FilterType(String name, int flagFieldId) {
        this.name = name;
        this.flagFieldId = flagFieldId;
    }

    /**
     * Get the name of the filter.
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the specs of the filter; the list is new at each call.
     * @return The specs.
     */
    public LinkedList<FilterSpec> getListFilterCriteria() {
        LinkedList<FilterSpec> specs = new LinkedList<FilterSpec>();
        if (flagFieldId == 0)
            specs.add(FilterSpec.DEFAULT);
        else
            specs.add(new FilterSpec(flagFieldId, FilterOperator.EQUALS, FilterConstant.YES));
        return specs;
    }
}
