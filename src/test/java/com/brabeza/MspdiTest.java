/*
 * Tests reading and writing MS Project XML. Files are written into a TemporaryFolder, which JUnit
 * creates fresh for each test and deletes afterwards. A project saved by saveAs is reopened with a
 * new loader and compared task by task.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MspdiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensMspdiWithTheProjectDatesOfTheFile() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.xml", false);
        assertEquals(20, loader.getTasks().size());
        // Field 27 returns a Double, so the cast unboxes it for the delta comparison.
        assertEquals(3526.25, (Double) ProjectLoaderTest.task(loader, "First Task").getValue(27), 0.001);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The expected times are formatted in the default time zone, as the dates read from the
        // file are.
        assertEquals("2003-01-07 08:00", format.format(loader.getStartDate2()));
        assertEquals("2003-03-18 08:00", format.format(loader.getFinishDate2()));
    }

    @Test
    public void savesAnMppAndAPlannerImportAsMspdi() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", false);
        File saved = new File(folder.getRoot(), "saved.xml");
        loader.saveAs(saved.getPath());
        ProjectLoader reread = new ProjectLoader().open(saved.getPath(), false);
        assertEquals(loader.getTasks().size(), reread.getTasks().size());
        for (int index = 0; index < loader.getTasks().size(); index++) {
            TaskWrapper before = loader.getTasks().get(index);
            TaskWrapper after = reread.getTasks().get(index);
            assertEquals(before.getTask().getName(), after.getTask().getName());
            // Field 10 is the WBS (empty when missing) and field 6 joins the assigned resource
            // names with ", ", so both must survive the round trip at the same index.
            assertEquals(before.getValue(10), after.getValue(10));
            assertEquals(before.getValue(6), after.getValue(6));
        }
        assertEquals(loader.getResourceNames(), reread.getResourceNames());
        assertEquals(4, reread.getAssignments().size());

        ProjectLoader planner = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "project1.planner", false);
        File plannerSaved = new File(folder.getRoot(), "planner.xml");
        planner.saveAs(plannerSaved.getPath());
        assertEquals(30, new ProjectLoader().open(plannerSaved.getPath(), false).getTasks().size());
    }

    @Test
    public void savingToAnUnknownEndingIsRefused() throws Exception {
        ProjectLoader loader = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", false);
        try {
            loader.saveAs(new File(folder.getRoot(), "saved.txt").getPath());
            // Reached only if saveAs accepts the .txt ending instead of throwing
            // ProjectLoadException.
            fail("saved to .txt");
        } catch (ProjectLoadException expected) {
        }
    }
}
