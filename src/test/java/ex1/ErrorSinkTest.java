/*
 * Checks that bad records are turned into ErrorSink messages while loading goes on, and that
 * display() with no messages returns without showing a dialog.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ErrorSinkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void replace(File f, String from, String to) throws Exception {
        Path p = f.toPath();
        // Rewrites the file as UTF-8 with every occurrence of from replaced.
        Files.write(p, new String(Files.readAllBytes(p), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    @Test
    public void recordsTheDefinitionsDoNotKnowAreReported() throws Exception {
        File install = Sample.install(tmp.getRoot());
        // Three faults: a parameter the crop definitions lack, a non-numeric choice value, and a
        // process code and id the operation definitions lack.
        replace(new File(install, "db/crops/corn.crop"), "<name>maxht</name>", "<name>bogus</name>");
        replace(new File(install, "db/crops/wheat.crop"), "<value>1</value>", "<value>one</value>");
        replace(new File(install, "db/operations/chisel.oprn"), "<code>O</code><id>01</id>", "<code>Z</code><id>09</id>");
        // Cleared after the edits, so only messages from the loads below count.
        ErrorSink.messages.clear();
        CropTableModel ct = Sample.crops(install);
        Sample.operations(install);
        // Wheat's unreadable class value shows as "???".
        assertEquals("???", ct.getValueAt(2, 3));
        assertEquals(5, ErrorSink.messages.size());
        assertTrue(ErrorSink.messages.contains("Could not set parm value: 'bogus' to 2.5 source file: corn.crop"));
        assertTrue(ErrorSink.messages.contains("Error in number: 'one' for parameter cropclass"));
        assertTrue(ErrorSink.messages.contains("Could not find process/group: Z 09 source file: chisel.oprn"));
        // Parameters of the unknown process are reported too, each naming the process id.
        assertTrue(ErrorSink.messages.contains("Could not set parm value: 'speed' to 2.0 in process/group 09 source file: chisel.oprn"));
    }

    @Test
    public void noErrorsShowNoDialog() {
        ErrorSink.messages.clear();
        // headless, any dialog would throw
        ErrorSink.display();
    }
}
