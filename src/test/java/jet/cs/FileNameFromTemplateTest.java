/*
 * Checks that a sequence-number template finds the next free name in a folder that already holds a
 * name with parentheses, and that the file already there is not touched.
 */
package jet.cs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNameFromTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A sequence name with parentheses counts on from the existing file and leaves it alone. */
    @Test
    public void sequenceWithParenthesesKeepsExistingFile() throws Exception {
        File old = new File(tmp.getRoot(), "r(a)001.txt");
        Files.write(old.toPath(), "x".getBytes());

        String name = FileNameFromTemplate.getFileNameFromTemplate(tmp.getRoot().getPath(), "r(a)[zzz].txt", null, null, null);

        assertEquals("r(a)002.txt", name);
        // The file was written with one byte, so a length of 1 shows it was neither emptied nor
        // overwritten when the new name was chosen.
        assertEquals(1, old.length());
    }
}
