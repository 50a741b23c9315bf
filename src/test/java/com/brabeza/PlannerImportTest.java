/*
 * Opens Planner XML samples through ProjectLoader and checks that tasks, hierarchy, links,
 * resources, assignments and the calendar come through intact, then that a cut-off XML file is
 * refused. Each test builds its own loader. Task lookup by name uses ProjectLoaderTest.task, which
 * fails the test when no task has the given name.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import net.sf.mpxj.RelationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlannerImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importsTasksLinksResourcesAndAssignments() throws Exception {
        // One loader on the first sample serves all the checks below, from task count through
        // calendar and read-only state.
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "project1.planner", false);
        assertEquals(30, loader.getTasks().size());
        TaskWrapper four = ProjectLoaderTest.task(loader, "Task Four");
        // Task id 5 must be the single child of Task Four, with the string 4.1 at index 10 and the
        // integer 2 at index 8.
        TaskWrapper child = loader.findTask(5);
        assertSame(four, child.getParent());
        assertEquals(1, four.getChildren().size());
        assertEquals("4.1", child.getValue(10));
        assertEquals(2, child.getValue(8));
        // The successor list at index 9 is read through its first link, which must point at Task
        // Nineteen with a start-to-start relation.
        SuccessorLink link = ((SuccessorList) ProjectLoaderTest.task(loader, "Task Twenty").getValue(9)).getLinks().getFirst();
        assertSame(ProjectLoaderTest.task(loader, "Task Nineteen"), link.getTask());
        assertEquals(RelationType.START_START, link.getType());

        assertEquals(2, loader.getResourceList().size());
        assertEquals(9, loader.getAssignments().size());
        // The wrapper value and the underlying task's resource names must both join the two
        // resources with a comma and a space.
        assertEquals("Resource One, Resource Two", ProjectLoaderTest.task(loader, "Task 29").getValue(6));
        assertEquals("Resource One, Resource Two", ProjectLoaderTest.task(loader, "Task 29").getTask().getResourceNames());

        assertEquals(1, loader.getCalendars().size());
        // A null name returns the only calendar here; days 2 and 6 must be working days, and days
        // 1 and 7 must not.
        ProjectWorkCalendar calendar = loader.findCalendar(null);
        assertTrue(calendar.isWorkingDay(2) && calendar.isWorkingDay(6));
        assertFalse(calendar.isWorkingDay(1) || calendar.isWorkingDay(7));
        // The Planner file loads as read-only, with an empty task update target.
        assertTrue(loader.isReadOnly());
        assertEquals("", loader.getTaskUpdateTarget());

        // A second sample checks that a finish-to-start link is read as well.
        ProjectLoader sample = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "planner-sample.planner", false);
        SuccessorLink follows = ((SuccessorList) ProjectLoaderTest.task(sample, "Task Two").getValue(9)).getLinks().getFirst();
        assertSame(ProjectLoaderTest.task(sample, "Task One"), follows.getTask());
        assertEquals(RelationType.FINISH_START, follows.getType());
    }

    @Test
    public void aDamagedPlannerFileIsRefused() throws Exception {
        // The file holds opening project and tasks tags that are never closed, so the load must
        // end in ProjectLoadException rather than in a partial project.
        File damaged = folder.newFile("damaged.planner");
        Files.write(damaged.toPath(), "<project><tasks>".getBytes());
        try {
            new ProjectLoader().open(damaged.getPath(), false);
            fail("damaged file opened");
        } catch (ProjectLoadException expected) {
        }
    }
}
