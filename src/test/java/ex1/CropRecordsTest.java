/*
 * Tests the crop table model against a sample install built in a temporary folder: loading, unit
 * conversion, edit rules, saving and reading back, cloning, renaming and deleting records, name
 * checks, display categories and promotion. Each test starts from a freshly loaded model and an
 * empty ErrorSink. The sink's message list is static and shared by every test, so it has to be
 * emptied first. Tests that change a file on disk reload the model, so they see what a fresh load
 * makes of that file.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Crop columns: 3 class (choice), 4 height (m/ft), 5 days (integer), 6 base temperature (C/F), 7 notes
public class CropRecordsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File install;
    private CropTableModel ct;

    @Before
    public void load() throws Exception {
        // Without clearing, messages left by an earlier test would be counted here.
        ErrorSink.messages.clear();
        install = Sample.install(tmp.getRoot());
        ct = Sample.crops(install);
    }

    /**
     * Edits one record under db/crops and reloads every record; row indexes then refer to the new
     * load.
     */
    private void rewrite(String record, String from, String to) throws Exception {
        Sample.replaceIn(new File(install, "db/crops/" + record), from, to);
        ct = Sample.crops(install);
    }

    @Test
    public void showsEveryRecordWithValuesAndUnits() {
        assertEquals(3, ct.getRowCount());
        // Three fixed columns plus five parameters give 8.
        assertEquals(8, ct.getColumnCount());
        assertTrue(ErrorSink.messages.isEmpty());
        assertEquals("corn.crop", ct.getValueAt(0, 1));
        assertEquals("/grasses", ct.getValueAt(1, 2));
        assertEquals("Maximum Height (m)", ct.getColumnName(4));
        // A choice column shows the choice text, not its code.
        assertEquals("Annual", ct.getValueAt(0, 3));
        assertEquals("2.5", ct.getValueAt(0, 4));
        assertEquals(3, ct.getChoiceCount(3));
        assertEquals("Perennial", ct.getChoice(3, 1));
        assertEquals(2, ct.getColumnType(7));
    }

    @Test
    public void alternateUnitsConvertByFactorAndAddEnd() {
        ct.setAltUnits(true);
        assertEquals("Base Temperature (F)", ct.getColumnName(6));
        assertEquals("50.0", ct.getValueAt(0, 6));
        // Height has only a factor, 2.5 m times 3.2808. The expected value goes through
        // Float.toString so that the float rounding matches.
        assertEquals(Float.toString(2.5f * 3.2808f), ct.getValueAt(0, 4));
        // a value typed in alternate units is stored in the default units
        ct.setValueAt("212", 0, 6);
        ct.setAltUnits(false);
        assertEquals("100.0", ct.getValueAt(0, 6));
    }

    @Test
    public void editsOnlyWhenAllowed() {
        assertFalse(ct.isCellEditable(0, 4));
        ct.setEdit(true);
        assertTrue(ct.isCellEditable(0, 4));
        // The name column stays read-only even in edit mode.
        assertFalse(ct.isCellEditable(0, 1));
    }

    @Test
    public void editedValuesSaveAndReadBack() throws Exception {
        // an empty value takes the new one too
        rewrite("wheat.crop", "Winter wheat.", "");
        // Row 2 is wheat.crop. A float, a choice given by its text and a multi-line note are all
        // set on it, and only that row becomes modified.
        ct.setValueAt("3.25", 2, 4);
        ct.setValueAt("Biennial", 2, 3);
        ct.setValueAt("Winter wheat.\n\nSown in the fall.", 2, 7);
        assertTrue(ct.isModified(2));
        assertFalse(ct.isModified(0));
        // One changed file name per line, each followed by a newline.
        assertEquals("wheat.crop\n", ct.getChangedFiles());
        assertTrue(ct.saveFile(2));

        // A fresh load checks what saveFile wrote, not the values held in memory. The untouched
        // days value of 240 shows that unedited fields survive.
        CropTableModel again = Sample.crops(install);
        assertEquals("3.25", again.getValueAt(2, 4));
        assertEquals("Biennial", again.getValueAt(2, 3));
        assertEquals("Winter wheat.\n\nSown in the fall.", again.getValueAt(2, 7));
        assertEquals("240", again.getValueAt(2, 5));
        assertTrue(ErrorSink.messages.isEmpty());
    }

    @Test
    public void savedWithoutHeaderFileReadsBack() throws Exception {
        new File(install, "mcrew_cfg/crop_header.txt").delete();
        ct.setValueAt("3.25", 2, 4);
        assertTrue(ct.saveFile(2));
        assertEquals("3.25", Sample.crops(install).getValueAt(2, 4));
    }

    @Test
    public void failedWriteIsNotReportedAsSaved() {
        ct.setValueAt("3.25", 2, 4);
        // A directory at this name makes the save fail. The row must then stay modified, so the
        // edit is not lost.
        new File(install, "db/crops/wheat.crop_tmp").mkdir();
        assertFalse(ct.saveFile(2));
        assertTrue(ct.isModified(2));
    }

    @Test
    public void unreadableRecordIsListedWithLoadErrors() throws Exception {
        // Dropping the closing root tag leaves corn.crop unparseable. The load goes on and records
        // exactly one message, which names the file.
        rewrite("corn.crop", "</cropDB>", "");
        assertEquals(1, ErrorSink.messages.size());
        assertTrue(((String) ErrorSink.messages.get(0)).contains("corn.crop"));
    }

    @Test
    public void categoryListsItsColumnsOnly() {
        DispFileParser disp = ct.getDispFileParser();
        assertEquals(2, disp.getCategoryCount());
        assertEquals("Growth", disp.getCategoryName(0));
        ArrayList vis = new ArrayList();
        ArrayList hid = new ArrayList();
        // The lists hold parameter positions rather than table columns. Growth holds 1, 2 and 3
        // (height, days, base temperature), and 0 (class) and 4 (notes) are hidden.
        ct.getVisibleList(vis, hid, 0);
        assertEquals(Arrays.asList(1, 2, 3), vis);
        assertEquals(Arrays.asList(0, 4), hid);
    }

    @Test
    public void cloneCopiesRecordUnderNewName() throws Exception {
        String path = new File(install, "db/crops/maize.crop").getPath();
        // The copy is appended as the last row with row 0's values. Its record name comes from the
        // new file name, and the original on disk keeps "corn".
        ct.copyCrop(path, 0);
        assertEquals(4, ct.getRowCount());
        assertEquals("maize.crop", ct.getValueAt(3, 1));
        assertEquals("2.5", ct.getValueAt(3, 4));
        assertEquals("maize", ct.getXmlFile(3).objectName);
        assertEquals("corn", Sample.crops(install).getXmlFile(0).objectName);

        // Even with an empty cropname in the source, the copy is named after its file.
        rewrite("corn.crop", "<cropname>corn</cropname>", "<cropname></cropname>");
        ct.copyCrop(new File(install, "db/crops/sweetcorn.crop").getPath(), 0);
        assertEquals("sweetcorn", ct.getXmlFile(ct.getRowCount() - 1).objectName);
    }

    @Test
    public void renameMovesFileAndRecordName() throws Exception {
        // another record's file is not replaced, and a rename that fails changes nothing
        assertFalse(ct.renameCrop("wheat.crop", 0));
        // The directory "none" does not exist, so the move fails. The next two lines check that
        // neither refused rename changed the row or wheat's file.
        assertFalse(ct.renameCrop("none/maize.crop", 0));
        assertEquals("corn.crop", ct.getValueAt(0, 1));
        assertEquals("0.9", Sample.crops(install).getValueAt(2, 4));
        assertTrue(ct.renameCrop("maize.crop", 0));
        assertEquals("maize.crop", ct.getValueAt(0, 1));
        assertTrue(new File(install, "db/crops/maize.crop").exists());
        assertFalse(new File(install, "db/crops/corn.crop").exists());
        // A rename also sets the record name, so checkNames finds no mismatch.
        ct.checkNames();
        assertFalse(ct.nameMismatched(0));
    }

    @Test
    public void deleteRemovesFileAndRow() {
        // Row 1 is bromegrass in the grasses subdirectory. Wheat moves up into its row and the
        // file is removed.
        assertTrue(ct.deleteCrop(1));
        assertEquals(2, ct.getRowCount());
        assertEquals("wheat.crop", ct.getValueAt(1, 1));
        assertFalse(new File(install, "db/crops/grasses/bromegrass.crop").exists());
    }

    @Test
    public void checkNamesFlagsRecordNamedOtherThanItsFile() throws Exception {
        // Only the file is renamed; the record inside still names itself wheat.
        new File(install, "db/crops/wheat.crop").renameTo(new File(install, "db/crops/durum.crop"));
        ct = Sample.crops(install);
        ct.checkNames();
        assertFalse(ct.nameMismatched(0));
        assertTrue(ct.nameMismatched(1));
    }

    @Test
    public void promotePutsPickedRowsFirst() {
        // Picked rows go first in the order given, then the rest keep their old order.
        ct.promote(new int[] {2, 1});
        assertEquals("wheat.crop", ct.getValueAt(0, 1));
        assertEquals("bromegrass.crop", ct.getValueAt(1, 1));
        assertEquals("corn.crop", ct.getValueAt(2, 1));
    }
}
