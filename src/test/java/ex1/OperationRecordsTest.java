/*
 * Tests the operation table model and its per-process detail model against the sample operation
 * records. It covers display, detail edits with read-back, sequence edits (delete, change, insert,
 * move), prerequisite checks, name checks, file operations, promotion and lookups in the operation
 * definitions. The header comment gives the rows and actions that the indexes refer to. Each test
 * loads a fresh install with ErrorSink cleared. Tests that save reload with Sample.operations to
 * check what was written.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Rows: 0 bad_order (O2 P4 P3), 1 chisel (O1 P3 P3), 2 planter (O0 O1 P3 P5), 3 add_straw (O2 P3 P4).
// Actions: 0 O0, 1 O1, 2 O2, 3 P3 (depth, tillage type), 4 P4 (mass, pieces, notes), 5 P5.
public class OperationRecordsTest {
    /**
     * Action index 3, whose id is also 3, as findOpAction confirms below.
     */
    private static final int P3 = 3;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File install;
    private OprnTableModel ops;

    @Before
    public void load() throws Exception {
        ErrorSink.messages.clear();
        install = Sample.install(tmp.getRoot());
        ops = Sample.operations(install);
    }

    /**
     * Joins a record's short process names in order, e.g. "O1 P3 P3" for chisel, so a whole
     * sequence compares as one string.
     */
    private String processes(WepsDBFile f) {
        String s = "";
        for (int i = 0; i < f.getActionCount(); i++) {
            s += f.getShortActionName(i) + " ";
        }
        return s.trim();
    }

    private void save(int row) {
        assertTrue(ops.saveFile(row));
    }

    @Test
    public void showsEveryRecordWithItsProcesses() {
        assertEquals(4, ops.getRowCount());
        assertTrue(ErrorSink.messages.isEmpty());
        assertEquals(8, ops.getColumnCount());
        assertEquals("chisel.oprn", ops.getValueAt(1, 1));
        assertEquals("/residue", ops.getValueAt(3, 2));
        // Columns from 3 on are process positions. Full names are code and id, then " - " and the
        // action name.
        assertEquals("O1 - Direction and Speed", ops.getValueAt(1, 3));
        // Column 6 is the fourth process, and chisel has only three.
        assertEquals("--", ops.getValueAt(1, 6));
        ops.setShortNames(true);
        assertEquals("P3", ops.getValueAt(1, 4));
    }

    @Test
    public void detailTabListsEachUseOfItsProcess() {
        DefnFileParser defn = ops.getParmInfo();
        // Action 0 (O0) has no parameters.
        assertEquals(0, defn.getOpParmCount(0));
        assertEquals("P3 - Soil Disturbance", defn.getFullActionName(P3));
        OpDetailTableModel detail = new OpDetailTableModel(P3, ops, defn);
        // There is one row for each use of P3: bad_order 1, chisel 2, planter 1, add_straw 1.
        // Columns are the three fixed ones plus depth and tillage type.
        assertEquals(5, detail.getRowCount());
        assertEquals(5, detail.getColumnCount());
        assertEquals("Depth (cm)", detail.getColumnName(3));
        assertEquals("chisel.oprn", detail.getValueAt(1, 1));
        // Only a record's first row shows its file name, so chisel's second P3 row is blank there.
        assertEquals("", detail.getValueAt(2, 1));
        assertEquals("20", detail.getValueAt(1, 3));
        // Rows 1 and 2 are chisel's two P3 uses, with depths 20 and 10.
        assertEquals("10", detail.getValueAt(2, 3));
        assertEquals("Secondary", detail.getValueAt(2, 4));
        assertEquals(3, detail.getColumnType(4));
        assertEquals("Primary", detail.getChoice(4, 0));
        ops.setAltUnits(true);
        detail.setAltUnits(true);
        assertEquals("Depth (in)", detail.getColumnName(3));
        // 20 cm times 0.3937 gives inches, compared through Float.toString.
        assertEquals(Float.toString(20 * 0.3937f), detail.getValueAt(1, 3));
    }

    @Test
    public void detailEditSavesToItsOwnProcessAndReadsBack() throws Exception {
        OpDetailTableModel detail = new OpDetailTableModel(P3, ops, ops.getParmInfo());
        ops.setEdit(true);
        // Edit mode is set on the operation table, and the detail cell then reports editable.
        assertTrue(detail.isCellEditable(2, 3));
        // a value set to what it holds leaves the next use of the process alone
        detail.setValueAt("20", 1, 3);
        assertEquals("10", detail.getValueAt(2, 3));
        // Detail row 2 maps back to table row 1 (chisel), which becomes modified.
        detail.setValueAt("12", 2, 3);
        detail.setValueAt("Primary", 2, 4);
        assertTrue(ops.isModified(1));
        save(1);

        OprnTableModel again = Sample.operations(install);
        OpDetailTableModel d2 = new OpDetailTableModel(P3, again, again.getParmInfo());
        // After reloading, chisel's first P3 keeps 20 and only the second changed.
        assertEquals("20", d2.getValueAt(1, 3));
        assertEquals("12", d2.getValueAt(2, 3));
        assertEquals("Primary", d2.getValueAt(2, 4));
    }

    @Test
    public void emptyValuesSaveIntoTheirOwnProcess() throws Exception {
        // One O1 followed by 24 P3 uses, each with an empty depth.
        String s = "<operationDB><operationname>empty</operationname>"
                + "<actionvalue><identity><code>O</code><id>01</id></identity></actionvalue>";
        for (int i = 0; i < 24; i++) {
            s += "<actionvalue><identity><code>P</code><id>03</id></identity>"
                    + "<param><name>depth</name><value></value></param></actionvalue>";
        }
        String path = new File(install, "db/operations/empty.oprn").getPath();
        Files.write(new File(path).toPath(), (s + "</operationDB>").getBytes("UTF-8"));
        // A model holding only this file. Its row maps are computed after adding, before a detail
        // model is built on it.
        OprnTableModel only = new OprnTableModel(install + "/mcrew_cfg", install + "/db/operations");
        only.addXmlFile(path);
        only.computeRowMaps();
        only.setEdit(true);
        // Detail row 0 is the first of the 24 P3 uses.
        new OpDetailTableModel(P3, only, only.getParmInfo()).setValueAt("15", 0, 3);
        assertTrue(only.saveFile(0));

        WepsDBFile f = Sample.operations(install).getXmlFile(2);
        // 1 O1 plus 24 P3 gives 25 processes.
        assertEquals(25, f.getActionCount());
        // The third argument picks the use of P3: use 0 took 15, and use 1 stays empty.
        assertEquals("15", f.getValueAt(P3, 3, 0, false));
        assertEquals("", f.getValueAt(P3, 3, 1, false));
    }

    @Test
    public void notesEditSavesIntoItsRecordsProcess() throws Exception {
        // P4 (action 4) holds mass, pieces and notes. Records without a P4 still get a row, so row
        // 3 is add_straw.
        OpDetailTableModel detail = new OpDetailTableModel(4, ops, ops.getParmInfo());
        assertEquals(2, detail.getColumnType(5));
        assertEquals("Wheat straw spread after a shallow disking.", detail.getValueAt(3, 5));
        ops.setEdit(true);
        detail.setValueAt("Oat straw.\n\nBaled first.", 3, 5);
        // The note edit marks add_straw's table row.
        assertTrue(ops.isModified(3));
        save(3);
        WepsDBFile f = Sample.operations(install).getXmlFile(3);
        assertEquals("Oat straw.\n\nBaled first.", f.getValueAt(4, 5, 0, false));
    }

    @Test
    public void detailCellEditableFollowsItsOwnRow() {
        // planter loses its P3, so its P3 row shows "--" between chisel's two rows and add_straw's
        ops.deleteProcess(2, 2);
        // Row maps are recomputed after the sequence changed, before the detail model is built.
        ops.computeRowMaps();
        ops.setEdit(true);
        OpDetailTableModel detail = new OpDetailTableModel(P3, ops, ops.getParmInfo());
        assertEquals("--", detail.getValueAt(3, 3));
        assertFalse(detail.isCellEditable(3, 3));
        assertEquals("5", detail.getValueAt(4, 3));
        assertTrue(detail.isCellEditable(4, 3));
    }

    @Test
    public void checkOperationsFlagsProcessWithoutItsPrerequisite() {
        // bad_order (O2 P4 P3) is flagged because its P4 comes before the P3 it needs.
        ops.checkProcesses(false);
        assertTrue(ops.outOfOrder(0));
        assertFalse(ops.outOfOrder(1));
        assertFalse(ops.outOfOrder(2));
        assertFalse(ops.outOfOrder(3));
        // P4 needs P3 before it, P3 needs O1 or O2
        ops.moveProcess(0, 1, true);
        assertTrue(ops.checkOneOperation(0, false));
        // the first process must be an operation type
        ops.moveProcess(0, 0, true);
        assertFalse(ops.checkOneOperation(0, false));
    }

    @Test
    public void checkNamesFlagsRecordNamedOtherThanItsFile() {
        ops.checkNames();
        // planter.oprn's record name differs from its file name.
        assertTrue(ops.nameMismatched(2));
        assertFalse(ops.nameMismatched(1));
    }

    @Test
    public void deleteProcessSavesNewSequence() throws Exception {
        // Deleting position 1 (P4) leaves bad_order as O2 P3, and P3 keeps its depth of 8.
        assertTrue(ops.deleteProcess(0, 1));
        assertTrue(ops.checkOneOperation(0, false));
        save(0);
        WepsDBFile f = Sample.operations(install).getXmlFile(0);
        assertEquals("O2 P3", processes(f));
        assertEquals("8", f.getValueAt(P3, 3, 0, false));
    }

    @Test
    public void newSequenceKeepsValuesOfProcessGivenInPart() throws Exception {
        // bad_order's P3 gives only its second parameter, the tillage type
        Sample.replaceIn(new File(install, "db/operations/bad_order.oprn"),
                "<param><name>depth</name><value>8</value></param>", "");
        ops = Sample.operations(install);
        assertTrue(ops.deleteProcess(0, 1));
        save(0);
        // Column 4 is tillage type, which is kept in the saved record.
        assertEquals("Primary", Sample.operations(install).getXmlFile(0).getValueAt(P3, 4, 0, false));
    }

    @Test
    public void changeProcessTakesValuesOfSameProcessElsewhere() throws Exception {
        // Chisel's position 2, its second P3, becomes a P4.
        ops.changeProcess(1, 2, 4);
        assertEquals("O1 P3 P4", processes(ops.getXmlFile(1)));
        // copied from bad_order, the first record holding a P4
        assertEquals("0.2", ops.getXmlFile(1).getValueAt(4, 3, 0, false));
        save(1);
        assertEquals("0.2", Sample.operations(install).getXmlFile(1).getValueAt(4, 3, 0, false));
    }

    @Test
    public void insertProcessBeforeAndAfter() throws Exception {
        // false inserts after the position: O1 P3 P3 becomes O1 P5 P3 P3. The next call, with
        // true, inserts before position 3.
        ops.insertProcess(1, 0, 5, false);
        ops.insertProcess(1, 3, 5, true);
        assertEquals("O1 P5 P3 P5 P3", processes(ops.getXmlFile(1)));
        save(1);
        assertEquals("O1 P5 P3 P5 P3", processes(Sample.operations(install).getXmlFile(1)));
    }

    @Test
    public void newProcessGetsDefaultValues() {
        OprnTableModel only = new OprnTableModel(install + "/mcrew_cfg", install + "/db/operations");
        only.addXmlFile(new File(install, "db/operations/chisel.oprn").getPath());
        // Inserts a P4 after chisel's position 2. Mass comes back as float "0.0" and pieces as
        // integer "0".
        only.insertProcess(0, 2, 4, false);
        assertEquals("0.0", only.getXmlFile(0).getValueAt(4, 3, 0, false));
        assertEquals("0", only.getXmlFile(0).getValueAt(4, 4, 0, false));
    }

    @Test
    public void moveProcessSwapsNeighbours() throws Exception {
        // add_straw goes from O2 P3 P4 to O2 P4 P3.
        ops.moveProcess(3, 1, true);
        assertEquals("O2 P4 P3", processes(ops.getXmlFile(3)));
        // Moving the last position down or the first one up leaves the sequence unchanged.
        ops.moveProcess(3, 2, true);
        ops.moveProcess(3, 0, false);
        assertEquals("O2 P4 P3", processes(ops.getXmlFile(3)));
    }

    @Test
    public void setOperationTypeGoesFirst() {
        // true inserts before position 0, so O2 goes ahead of O0.
        ops.insertProcess(2, 0, 2, true);
        assertEquals("O2 O0 O1 P3 P5", processes(ops.getXmlFile(2)));
    }

    @Test
    public void blankOperationHasNameAndNoProcesses() throws Exception {
        String path = new File(install, "db/operations/fallow.oprn").getPath();
        // The blank record is appended as a new row. Its record name is taken from the file,
        // "fallow", and it has no processes.
        ops.addBlankOperation(path);
        assertEquals(5, ops.getRowCount());
        ops.checkNames();
        assertFalse(ops.nameMismatched(4));
        WepsDBFile f = Sample.operations(install).getXmlFile(2);
        assertEquals("fallow", f.objectName);
        assertEquals(0, f.getActionCount());
    }

    @Test
    public void cloneRenameDeleteOperation() throws Exception {
        // The copy of chisel is appended as row 4, with the same sequence and a record name taken
        // from the new file.
        ops.copyOperation(new File(install, "db/operations/disk.oprn").getPath(), 1);
        assertEquals("disk.oprn", ops.getFileName(4));
        assertEquals("O1 P3 P3", processes(ops.getXmlFile(4)));
        assertEquals("disk", ops.getXmlFile(4).objectName);

        // Renaming to its own file name sets planter's record name to match.
        ops.renameOperation("planter.oprn", 2);
        ops.checkNames();
        assertFalse(ops.nameMismatched(2));
        assertEquals("planter", Sample.operations(install).getXmlFile(3).objectName);

        assertTrue(ops.deleteOperation(0));
        assertEquals(4, ops.getRowCount());
        assertFalse(new File(install, "db/operations/bad_order.oprn").exists());
    }

    @Test
    public void promotePutsPickedRowsFirst() {
        // add_straw moves first and the other rows keep their order.
        ops.promote(new int[] {3});
        ops.computeRowMaps();
        assertEquals("add_straw.oprn", ops.getFileName(0));
        assertEquals("bad_order.oprn", ops.getFileName(1));
        assertEquals(0, ops.getLogicalRow(P3, 0));
    }

    @Test
    public void definitionFindsActionsByCodeAndIdText() {
        DefnFileParser defn = ops.getParmInfo();
        // The id text is parsed as a number, so "03" and "1" both match. Text that is not a number
        // gives null.
        assertEquals(P3, defn.findOpAction("P", "03").id);
        assertNull(defn.findOpAction("O", "03"));
        assertNull(defn.findOpAction("P", "x"));
        // Parameter names carry their action's two-digit id, so mass is found only as mass04.
        assertEquals("mass04", defn.getParamDef("mass04").name);
        assertNull(defn.getParamDef("mass03"));
        assertEquals("O1 - Direction and Speed", defn.getFullActionName("O", "1"));
    }
}
