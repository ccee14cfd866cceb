package ex1;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the row header beside the main table: the first three columns (Num, Name,
 * Subdirectory) of the crop or operation model, not editable.
 */
public class FixedTableModel extends AbstractTableModel {
    private AbstractTableModel mainModel;

    public FixedTableModel(AbstractTableModel mainModel) {
        this.mainModel = mainModel;
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return mainModel.getRowCount();
    }

    public String getColumnName(int col) {
        return mainModel.getColumnName(col);
    }

    public Object getValueAt(int row, int col) {
        return mainModel.getValueAt(row, col);
    }
}
