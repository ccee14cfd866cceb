/*
 * Tests how header clicks sort a crop or operation model shown as two joined tables, a main table
 * behind a sorter and a fixed name table, and how an operation detail table sorts. Each test
 * copies the sample install into a fresh temporary folder, loads records through Sample, joins the
 * tables, then clicks header cells and checks the rows each table shows.
 */
package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The main table, the fixed name table and their sorters, joined as WEPSDBViewer joins them.
public class SortingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File install;
    private JTable main;
    private JTable fixed;
    /**
     * Sources of every change event from the main sorter and the fixed model; join adds the
     * listener to both.
     */
    private ArrayList events = new ArrayList();

    @Before
    public void setUp() throws Exception {
        install = Sample.install(tmp.getRoot());
    }

    /**
     * Both sorters wrap the same model, and each gets the fixed model as its aux model, so a click
     * on either header can reorder the other table.
     */
    private void join(AbstractTableModel model) {
        TableSorter2 sorter = new TableSorter2(model);
        main = new JTable(sorter);
        sorter.setTableHeader(main.getTableHeader());
        FixedTableModel fixedModel = new FixedTableModel(model);
        fixed = new JTable(fixedModel);
        TableSorter2 sorterFixed = new TableSorter2(model);
        sorterFixed.setTableHeader(fixed.getTableHeader());
        sorter.setAuxModel(fixedModel);
        sorterFixed.setAuxModel(fixedModel);
        // Only the fixed table's sorter is given the model as its main model.
        sorterFixed.setMainModel(model);
        TableModelListener l = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e.getSource());
            }
        };
        sorter.addTableModelListener(l);
        fixedModel.addTableModelListener(l);
    }

    private static void click(JTable table, int col) {
        JTableHeader h = table.getTableHeader();
        Rectangle r = h.getHeaderRect(col);
        // One click at the middle of the column's header cell, one pixel down, so the header's
        // mouse listeners see that column clicked.
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + r.width / 2, 1, 1, false));
    }

    @Test
    public void nameHeaderSortsBothTablesAndSecondClickReverses() throws Exception {
        CropTableModel ct = Sample.crops(install);
        join(ct);
        click(fixed, 1);
        // Ascending names give bromegrass, corn, wheat; the main table's row 0 then shows
        // bromegrass's 0.8, so it follows the fixed table.
        assertEquals("bromegrass.crop", fixed.getValueAt(0, 1));
        assertEquals("0.8", main.getValueAt(0, 4));
        assertEquals("wheat.crop", fixed.getValueAt(2, 1));
        // both tables were told, the main one through its sorter
        assertTrue(events.contains(main.getModel()));
        assertTrue(events.contains(fixed.getModel()));
        click(fixed, 1);
        assertEquals("wheat.crop", fixed.getValueAt(0, 1));
        assertEquals("0.9", main.getValueAt(0, 4));
    }

    @Test
    public void parameterHeaderSortsByValue() throws Exception {
        CropTableModel ct = Sample.crops(install);
        join(ct);
        click(main, 4);
        assertEquals("bromegrass.crop", fixed.getValueAt(0, 1));
        assertEquals("wheat.crop", fixed.getValueAt(1, 1));
        // First click sorts column 4 ascending: bromegrass, wheat, corn.
        assertEquals("corn.crop", fixed.getValueAt(2, 1));
        click(main, 4);
        assertEquals("corn.crop", fixed.getValueAt(0, 1));
        // edits go through the sorter to the records
        ct.setEdit(true);
        // After the second click corn is view row 0, and corn is model row 0, so the new value
        // lands in record row 0.
        main.setValueAt("1.5", 0, 4);
        assertEquals("1.5", ct.getValueAt(0, 4));
    }

    @Test
    public void operationAndDetailHeadersSortOperations() throws Exception {
        OprnTableModel ops = Sample.operations(install);
        join(ops);
        click(fixed, 1);
        assertEquals("add_straw.oprn", fixed.getValueAt(0, 1));
        assertEquals("planter.oprn", fixed.getValueAt(3, 1));

        OpDetailTableModel detail = new OpDetailTableModel(3, ops, ops.getParmInfo());
        TableSorter2 oprnSorter = new TableSorter2(detail);
        JTable tab = new JTable(oprnSorter);
        oprnSorter.setTableHeader(tab.getTableHeader());
        // depths: add_straw 5, bad_order 8, chisel 20 and 10, planter 5; equal ones keep their order
        click(tab, 3);
        assertEquals("add_straw.oprn", tab.getValueAt(0, 1));
        assertEquals("planter.oprn", tab.getValueAt(1, 1));
        assertEquals("bad_order.oprn", tab.getValueAt(2, 1));
        // The detail sort leaves the operations model in the order the name sort gave it.
        assertEquals("add_straw.oprn", ops.getFileName(0));
        click(tab, 3);
        // Descending puts chisel's depth of 20 first.
        assertEquals("chisel.oprn", tab.getValueAt(0, 1));
        assertEquals("20", tab.getValueAt(0, 3));
    }
}
