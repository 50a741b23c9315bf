/*
 * Checks ProjectLoader on sample.mpp: the task tree, task values, links, resources, assignments,
 * calendars, views and date formatting. It then checks that a template copy opens the same way and
 * that unreadable inputs are refused. The static helpers task and count and the SAMPLES path are
 * also used by the other test classes in this package, so any change to them affects those tests
 * too.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TreeSet;

import net.sf.mpxj.RelationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectLoaderTest {
    /**
     * The path is relative to the working directory, so tests must run from a folder whose sibling
     * shared/samples holds the sample files.
     */
    static final String SAMPLES = "../shared/samples/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Does a linear search by task name and returns the first match. It throws AssertionError
     * instead of returning null, so an unknown name fails the test with that name in the message.
     */
    static TaskWrapper task(ProjectLoader loader, String name) {
        for (TaskWrapper tw : loader.getTasks())
            if (name.equals(tw.getTask().getName()))
                return tw;
        throw new AssertionError("no task " + name);
    }

    /**
     * Counts the tasks that matchesFilter accepts for the given filter name, giving zero when none
     * match.
     */
    static int count(ProjectLoader loader, String filterName) {
        int matches = 0;
        for (TaskWrapper tw : loader.getTasks())
            if (loader.matchesFilter(tw, filterName))
                matches++;
        return matches;
    }

    @Test
    public void opensMppWithItsTasksResourcesCalendarsViewsAndDateFormat() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(SAMPLES + "sample.mpp", false);
        assertEquals(23, loader.getTasks().size());
        TaskWrapper first = task(loader, "First Task");
        TaskWrapper second = task(loader, "Second Task");
        assertSame(first, loader.findTask(1));
        // Index 27 holds a Double for these tasks, compared to within 0.001.
        assertEquals(3526.25, (Double) first.getValue(27), 0.001);
        assertEquals(645.0, (Double) task(loader, "Task Relationships").getValue(27), 0.001);
        // Both sides of the tree link are checked: the child's parent and the parent's list of
        // children.
        assertSame(first, second.getParent());
        assertTrue(first.getChildren().contains(second));
        assertEquals("1.1", second.getValue(10));
        assertEquals(2, second.getValue(8));
        SuccessorLink link = ((SuccessorList) task(loader, "Related Task 4b").getValue(9)).getLinks().getFirst();
        assertSame(task(loader, "Related Task 4a"), link.getTask());
        assertEquals(RelationType.START_START, link.getType());

        assertEquals(new TreeSet<String>(Arrays.asList("First Resource", "Second Resource")), loader.getResourceNames());
        assertEquals(4, loader.getAssignments().size());
        // The lowercase query second must find Second Resource, whose cost rate amount is 5.0 and
        // which has two assignments.
        ResourceWrapper secondResource = loader.findResources("second").getFirst();
        assertEquals(5.0, secondResource.getCostRate().getAmount(), 0.001);
        assertEquals(2, secondResource.getAssignments().size());
        assertEquals(2, second.getAssignments().size());
        assertEquals("First Resource, Second Resource", second.getValue(6));
        // Every assignment must appear in the assignment lists of both its task and its resource,
        // so the links are built both ways for each one.
        for (AssignmentWrapper aw : loader.getAssignments())
            assertTrue(aw.getTask().getAssignments().contains(aw) && aw.getResource().getAssignments().contains(aw));

        assertEquals(5, loader.getCalendars().size());
        // A null name returns the first calendar, while a resource name returns that resource's
        // calendar, whose base calendar is Night Shift.
        assertSame(loader.getCalendars().getFirst(), loader.findCalendar(null));
        assertSame(loader.findCalendar("Night Shift"), loader.findCalendar("Second Resource").getBaseCalendar());

        assertEquals(1, loader.getViews().size());
        assertEquals("Gantt Chart", loader.getViews().getFirst().getName());
        // The view lists 22 tasks while the loader holds 23, so a view need not include every
        // task.
        assertEquals(22, loader.getViews().getFirst().getTasks().size());
        // GregorianCalendar months count from zero, so month 11 is December, and the formatter
        // must give day, month and four-digit year separated by slashes.
        assertEquals("25/12/2003", loader.getDateFormatter().format(new GregorianCalendar(2003, 11, 25).getTime()));
        assertEquals(1, loader.getWeekStartDay());
    }

    @Test
    public void opensATemplateAsAnMpp() throws Exception {
        File template = folder.newFile("sample.mpt");
        // REPLACE_EXISTING is needed because newFile has already created the empty target file.
        // The copy carries the mpp bytes under an mpt name, so its task and view counts must match
        // the mpp test.
        Files.copy(new File(SAMPLES + "sample.mpp").toPath(), template.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ProjectLoader loader = new ProjectLoader().open(template.getPath(), false);
        assertEquals(23, loader.getTasks().size());
        assertEquals(1, loader.getViews().size());
    }

    @Test
    public void missingUnknownAndDamagedFilesAreRefused() throws Exception {
        File damaged = folder.newFile("damaged.mpp");
        Files.write(damaged.toPath(), "not a project".getBytes());
        // Each of these three paths must raise ProjectLoadException with a message: the path named
        // missing.mpp, a README, and a file of plain text.
        String[] names = {SAMPLES + "missing.mpp", SAMPLES + "README.md", damaged.getPath()};
        for (String name : names) {
            try {
                new ProjectLoader().open(name, false);
                // AssertionError is not a ProjectLoadException, so it escapes the catch and fails
                // the test whenever a file opens.
                throw new AssertionError(name + " was opened");
            } catch (ProjectLoadException expected) {
                assertTrue(null != expected.getMessage());
            }
        }
    }
}
