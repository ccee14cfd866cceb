/*
 * Table model that shows one tab of an operation model as rows. It has three fixed columns
 * (number, name, subdirectory) followed by one column per parameter defined for that tab. Cell
 * values and edits go to OprnTableModel together with the tab index. Column names, types and
 * choice lists come from DefnFileParser using the column index minus three. Sorting reorders the
 * operation model's file list and then rebuilds its row maps, so the view picks up the new order.
 */
package ex1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class OpDetailTableModel extends AbstractTableModel {

    private int rowCount;
    private int modelTab;
    private OprnTableModel opModel;
    private boolean altUnits;
    private DefnFileParser parms;

    public OpDetailTableModel(int modelTab, OprnTableModel opModel, DefnFileParser parms) {
        super();
        this.modelTab = modelTab;
        this.opModel = opModel;
        altUnits = false;
        this.parms = parms;
    }

    public int getColumnCount() {
        return parms.getOpParmCount(modelTab) + 3;
    }

    /**
     * The class is taken from row 0, so an empty table or a null first cell falls back to String.
     */
    public Class getColumnClass(int col) {
        Object o = getValueAt(0, col);
        if (o != null) {
            return o.getClass();
        } else {
            return "???".getClass();
        }
    }

    public boolean isCellEditable(int row, int col) {
        // first three columns (#,name,subdir) are not directly editable
        if (col <= 2) {
            return (false);
        }
        // else row depends on view mode
        if (opModel.getEdit() == true) {
            // The view row is first mapped to its logical operation, because isReadOnly takes the
            // logical index.
            int logical = opModel.getLogicalRow(modelTab, row);
            if (opModel.isReadOnly(logical) == true) {
                return (false); // the op is read-only
            }
            // check children & widths which are read-only within op
            String w = (String) getValueAt(row, 3);
            return (!w.equals("--"));

        } else {
            return (false);
        }
    }

    public int getRowCount() {
        return (opModel.getRowCount(modelTab));
    }

    public void setAltUnits(boolean alt) {
        altUnits = alt;
    }

    /**
     * Fixed columns report type 0, no choices and "???". Parameter columns pass col - 3, so column
     * 3 is parameter 0.
     */
    public int getColumnType(int col) {
        if (col <= 2) {
            return 0;
        } else {
            return parms.getOpParmType(modelTab, col - 3);
        }
    }

    public int getChoiceCount(int col) {
        if (col <= 2) {
            return 0;
        } else {
            return parms.getOpChoiceCount(modelTab, col - 3);
        }
    }

    public String getChoice(int col, int choice) {
        if (col <= 2) {
            return "???";
        } else {
            return parms.getOpChoice(modelTab, col - 3, choice);
        }
    }

    public String getColumnName(int col) {
        if (col == 0) {
            return ("Num");
        }
        if (col == 1) {
            return ("Name");
        }
        if (col == 2) {
            return ("Subdirectory");
        }
        return parms.getOpParmPrompt(modelTab, col - 3, altUnits);
    }

    public Object getValueAt(int row, int col) {
        if (col <= 2) {
            return opModel.getValueAt(modelTab, row, col);
        }
        return opModel.getValueAt(modelTab, row, col);
    }

    /**
     * Edits to the fixed columns and null values are dropped without notice.
     */
    public void setValueAt(Object value, int row, int col) {
        if (col <= 2) {
            return;
        }
        if (value == null) {
            return;
        }
        opModel.setValueAt(value, modelTab, row, col);
    }

    /**
     * Each distinct logical row is added once, keyed by its column value in upper case. Rows whose
     * keys the ParamCompare comparator treats as equal share one list, in first-seen order. Every
     * value in the sorted column must be a String.
     */
    public void sort(int column, int order) {
        //find the tree location of the rows in opModel;
        //and add them to TreeMap (which sorts automatically)
        //where the column value will be the key and the tree location,
        //which is an int, is the value.
        HashSet treeIndexes = new HashSet();
        TreeMap tm = new TreeMap(new ParamCompare());
        for (int i = 0; i < opModel.getRowCount(modelTab); i++) {
            String str = ((String) getValueAt(i, column)).toUpperCase();
            Integer tempI = new Integer(opModel.getLogicalRow(modelTab, i));
            // Several view rows can map to one logical operation; the set keeps that operation
            // from being placed twice in the new file list.
            if (treeIndexes.contains(tempI)) {
                //do nothing
            } else {
                treeIndexes.add(tempI);
                ArrayList al = (ArrayList) tm.get(str);
                if (al != null) {
                    al.add(tempI);
                } else {
                    al = new ArrayList();
                    al.add(tempI);
                    tm.put(str, al);
                }
            }
        }
        ArrayList sortedXmlFiles = new ArrayList();
        Collection tmData = tm.values();
        // Order 1 walks the groups in comparator order, and -1 reverses the group order but keeps
        // each group's rows in first-seen order. For example, if A sorts before B, groups A:[1]
        // and B:[0,2] give files 1,0,2 ascending and 0,2,1 descending.
        if (order == 1) {
            //	the order of the File table needs to be changed so that when
            //	the columns are refreshed the table displays correctly
            Iterator iter = tmData.iterator();
            while (iter.hasNext()) {
                ArrayList tmpAL = (ArrayList) iter.next();
                for (int i = 0; i < (tmpAL.size()); i++) {
                    int recNbr = ((Integer) tmpAL.get(i)).intValue();
                    sortedXmlFiles.add(opModel.getXmlFile(recNbr));
                }
            }
            opModel.setXmlFiles(sortedXmlFiles);
        } else if (order == -1) {
            ArrayList al = new ArrayList();
            Iterator iter = tmData.iterator();
            while (iter.hasNext()) {
                al.add(iter.next());
            }
            Collections.reverse(al);
            for (int i = 0; i < al.size(); i++) {
                ArrayList tmpAL = (ArrayList) al.get(i);
                for (int j = 0; j < (tmpAL.size()); j++) {
                    int recNbr = ((Integer) tmpAL.get(j)).intValue();
                    sortedXmlFiles.add(opModel.getXmlFile(recNbr));
                }
            }
            opModel.setXmlFiles(sortedXmlFiles);
        }
        // Runs for any order value, even one that left the file list untouched. After a reorder it
        // makes the view rows follow the new file order.
        opModel.computeRowMaps();
    }

    public int getModelTab() {
        return (modelTab);
    }
}
