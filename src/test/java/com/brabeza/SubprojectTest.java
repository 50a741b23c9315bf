/*
 * Opens a parent project that has two subproject tasks and merges subproject files into it through
 * mergeSubproject. Merged tasks must sit below their target task, with ids offset per subproject
 * and with nested WBS values and links kept. A null target merges only the resources of a pool
 * file. A target task without a subproject is refused.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedList;

import org.junit.Test;

public class SubprojectTest {
    private ProjectLoader openParent() throws Exception {
        return new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "mpp14subproject.mpp", false);
    }

    @Test
    public void mergesBothSubprojectsBelowTheirTasks() throws Exception {
        ProjectLoader loader = openParent();
        // Targets are gathered before any merge, so the loop over getTasks does not run while
        // merges add tasks to the loader.
        LinkedList<TaskWrapper> targets = new LinkedList<TaskWrapper>();
        for (TaskWrapper tw : loader.getTasks())
            if (null != tw.getSubProject())
                targets.add(tw);
        assertEquals(2, targets.size());
        for (TaskWrapper target : targets)
            loader.mergeSubproject(target, target.getSubProject().getFileName());

        // The expected total is 4, 3 and 4 tasks, which makes 11 after both merges.
        assertEquals(4 + 3 + 4, loader.getTasks().size());
        // The first merged subproject's tasks are found at 8388608 plus 1 and plus 3, and the
        // second's at 12582912 plus 3.
        TaskWrapper a = loader.findTask(8388608 + 1);
        TaskWrapper a2 = loader.findTask(8388608 + 3);
        assertEquals("Subproject Task A", a.getTask().getName());
        assertSame(targets.getFirst(), a.getParent());
        // The first merged task must come right after its target in the task list, and a2 must sit
        // one level further down, with WBS 2.1.2.
        assertSame(a, loader.getTasks().get(loader.getTasks().indexOf(targets.getFirst()) + 1));
        assertSame(a, a2.getParent());
        assertEquals("2.1.2", a2.getWbs());
        assertEquals(3, a2.getValue(8));
        assertSame(loader.findTask(8388608 + 2),
                ((SuccessorList) a2.getValue(9)).getLinks().getFirst().getTask());
        assertEquals("Subproject Task B2", loader.findTask(12582912 + 3).getTask().getName());
        // The loader's start and finish dates must widen enough to cover merged task A.
        assertFalse(loader.getStartDate2().after(a.getStart()));
        assertFalse(loader.getFinishDate2().before(a.getFinish()));
    }

    @Test
    public void aTaskWithoutSubprojectIsRefused() throws Exception {
        ProjectLoader loader = openParent();
        try {
            // Task 1 has no subproject, so merging into it must raise ProjectLoadException.
            loader.mergeSubproject(loader.findTask(1), ProjectLoaderTest.SAMPLES + "SubprojectA-9.mpp");
            fail("merged into a plain task");
        } catch (ProjectLoadException expected) {
        }
    }

    @Test
    public void mergesTheResourcesOfAPool() throws Exception {
        ProjectLoader loader = openParent();
        assertTrue(loader.getResourceNames().isEmpty());
        // A null target merges the file as a resource pool. Its resources join the previously
        // empty list, and hasSubproject is false afterwards.
        loader.mergeSubproject(null, ProjectLoaderTest.SAMPLES + "sample.mpp");
        assertTrue(loader.getResourceNames().contains("First Resource"));
        assertTrue(loader.getResourceNames().contains("Second Resource"));
        assertFalse(loader.hasSubproject());
    }
}
