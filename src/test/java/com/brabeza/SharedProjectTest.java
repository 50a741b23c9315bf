/*
 * Builds copies of sample.mpp that carry chosen custom document properties, then checks how
 * ProjectLoader reads them when opened with its second argument true or false. A copy marked
 * SharedProject must load with its filter, title, update target and read-only flag when that
 * argument is true. The same kind of copy must be refused when the argument is false. The unmarked
 * sample opened with true must report none of these properties.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SharedProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Copy sample.mpp with the given custom properties, given as name, value, name, value... */
    private String copyWithProperties(String... properties) throws Exception {
        // The mpp is read as an OLE2 file system, so its summary stream can be read, changed and
        // written back into the same in-memory file system before it is saved.
        POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(ProjectLoaderTest.SAMPLES + "sample.mpp"));
        DocumentSummaryInformation dsi = (DocumentSummaryInformation) PropertySetFactory.create(
                fs.getRoot().createDocumentInputStream(DocumentSummaryInformation.DEFAULT_STREAM_NAME));
        // A fresh CustomProperties replaces any custom properties the sample had, so only the
        // given pairs are present. An odd count of arguments throws ArrayIndexOutOfBoundsException
        // when the loop reaches the last name.
        CustomProperties custom = new CustomProperties();
        for (int index = 0; index < properties.length; index += 2)
            custom.put(properties[index], properties[index + 1]);
        dsi.setCustomProperties(custom);
        dsi.write(fs.getRoot(), DocumentSummaryInformation.DEFAULT_STREAM_NAME);
        // TemporaryFolder.newFile fails if the file already exists, so this helper can be called
        // only once per test.
        File copy = folder.newFile("shared.mpp");
        FileOutputStream out = new FileOutputStream(copy);
        fs.writeFilesystem(out);
        out.close();
        return copy.getPath();
    }

    @Test
    public void opensASharedProjectWithItsPropertiesAndFilter() throws Exception {
        String shared = copyWithProperties("SharedProject", "yes", "FilterFields", "TRUE",
                "FilterName", "Milestones", "ProjectTitle", "Plan", "TaskUpdateTarget", "updates", "ReadOnly", "true");
        // Opened with true, the shared copy loads, and FilterName Milestones must enable that
        // filter, yield ids 27 to 31 and match exactly one task.
        ProjectLoader loader = new ProjectLoader().open(shared, true);
        assertTrue(loader.isSharedProject());
        assertTrue(loader.areFiltersApplied());
        assertEquals(Arrays.asList(27, 28, 29, 30, 31), loader.getFilterIds());
        assertTrue(loader.isFeatureEnabled("Milestones"));
        assertEquals(1, ProjectLoaderTest.count(loader, "Milestones"));
        assertEquals("Plan", loader.getTitle());
        assertEquals("updates", loader.getTaskUpdateTarget());
        assertEquals("yes", loader.getProperty("SharedProject"));
        assertTrue(loader.isReadOnly());

        // The unmarked sample, also opened with true, gives an empty title and no filter ids, so
        // the stored properties, not the flag, produce the results above.
        ProjectLoader plain = new ProjectLoader().open(ProjectLoaderTest.SAMPLES + "sample.mpp", true);
        assertFalse(plain.isSharedProject() || plain.areFiltersApplied() || plain.isReadOnly());
        assertEquals("", plain.getTitle());
        assertTrue(plain.getFilterIds().isEmpty());
    }

    @Test
    public void aSharedProjectIsRefusedWhereSharingIsNotAllowed() throws Exception {
        String shared = copyWithProperties("SharedProject", "yes");
        try {
            // The same kind of copy opened with false must be refused.
            new ProjectLoader().open(shared, false);
            fail("shared project opened");
        } catch (ProjectLoadException expected) {
        }
    }
}
