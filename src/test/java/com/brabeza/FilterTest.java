/*
 * Tests filters that a loader builds from FilterSpec field conditions. createFilter and
 * createFilterFor return a filter name, and matchesFilter checks one task against that name.
 * matching collects the names of the matching tasks in the order getTasks returns them, so the
 * list assertions also fix that order.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class FilterTest {
    private static LinkedList<String> matching(ProjectLoader loader, String filterName) {
        LinkedList<String> names = new LinkedList<String>();
        for (TaskWrapper tw : loader.getTasks())
            if (loader.matchesFilter(tw, filterName))
                names.add(tw.getTask().getName());
        return names;
    }

    @Test
    public void filtersTasksOnAFieldInMppAndPlannerProjects() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", false);
        // Field 3 is tested with CONTAINS, and all 12 matches start with "Related Task".
        String related = loader.createFilter(new FilterSpec(3, FilterOperator.CONTAINS, "Related"));
        assertEquals(12, matching(loader, related).size());
        for (String name : matching(loader, related))
            assertTrue(name.startsWith("Related Task"));
        String milestones = loader.createFilter(new FilterSpec(12, FilterOperator.EQUALS, FilterConstant.YES));
        // Two filters built from different specs get different names, so one filter does not
        // replace the other.
        assertNotEquals(related, milestones);
        assertEquals(Arrays.asList("Third task"), matching(loader, milestones));
        assertTrue(loader.isFeatureEnabled("All Tasks"));
        assertEquals(23, ProjectLoaderTest.count(loader, "All Tasks"));
        // An unknown filter name counts no tasks and reports its feature as disabled, without
        // throwing.
        assertEquals(0, ProjectLoaderTest.count(loader, "No Such Filter"));
        assertFalse(loader.isFeatureEnabled("No Such Filter"));

        ProjectLoader planner = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "project1.planner", false);
        String twenty = planner.createFilter(new FilterSpec(3, FilterOperator.CONTAINS, "Twenty"));
        assertEquals(6, matching(planner, twenty).size());
    }

    @Test
    public void twoSpecsMustBothHoldAndFieldsCompareWithFieldsOrRanges() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", false);
        LinkedList<FilterSpec> specs = new LinkedList<FilterSpec>();
        specs.add(new FilterSpec(3, FilterOperator.CONTAINS, "Related"));
        specs.add(new FilterSpec(3, FilterOperator.CONTAINS, "1"));
        // The two specs must both hold, so only the names containing both "Related" and "1"
        // remain.
        assertEquals(Arrays.asList("Related Task 1a", "Related Task 1b"), matching(loader, loader.createFilterFor(specs)));

        // The value is null because the comparison is against field 4 of the same task, set
        // through compareFieldId.
        FilterSpec laterFinish = new FilterSpec(5, FilterOperator.IS_GREATER_THAN, null);
        laterFinish.compareFieldId = 4;
        assertEquals(Arrays.asList("sample", "First Task", "Second Task", "Recurring Task", "Task Relationships",
                "Related Task 6b", "Resource Assignments", "Assigned Task 1", "Assigned Task 2"),
                matching(loader, loader.createFilter(laterFinish)));

        // Field 27 is the cost that TaskWrapper.getValue returns: the rolled-up cost if one was
        // set, otherwise the task's own cost or 0.0. Within 400.0 to 500.0 only one task's cost
        // falls.
        String range = loader.createFilter(new FilterSpec(27, FilterOperator.IS_WITHIN, 400.0, 500.0));
        assertEquals(Arrays.asList("Assigned Task 1"), matching(loader, range));
    }
}
