package ex1;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Passes every call through to the model it wraps, and its change events on to its own table. A
 * click on a column header sorts the wrapped model's rows by that column, a second click on the
 * same column reverses it; then the aux and main models are refreshed too, so that the fixed name
 * table and the main table show the new order together.
 */
public class TableSorter2 extends AbstractTableModel implements TableModelListener {
    private TableModel model;
    private AbstractTableModel auxModel;
    private AbstractTableModel mainModel;
    private int sortColumn = -1;
    private int direction = 1;

    public TableSorter2(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    public TableModel getTableModel() {
        return model;
    }

    public void setAuxModel(AbstractTableModel m) {
        auxModel = m;
    }

    public void setMainModel(AbstractTableModel m) {
        mainModel = m;
    }

    public void setTableHeader(final JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewCol = header.columnAtPoint(e.getPoint());
                if (viewCol >= 0) {
                    sortByColumn(header.getColumnModel().getColumn(viewCol).getModelIndex());
                }
            }
        });
    }

    private void sortByColumn(int column) {
        // 1 ascending, -1 descending
        direction = (column == sortColumn) ? -direction : 1;
        sortColumn = column;
        if (model instanceof CropTableModel) {
            ((CropTableModel) model).sort(column, direction);
        } else if (model instanceof OprnTableModel) {
            ((OprnTableModel) model).sort(column, direction);
        } else if (model instanceof OpDetailTableModel) {
            ((OpDetailTableModel) model).sort(column, direction);
        }
        fireTableDataChanged();
        if (auxModel != null) {
            auxModel.fireTableDataChanged();
        }
        if (mainModel != null) {
            mainModel.fireTableDataChanged();
        }
    }

    public void tableChanged(TableModelEvent e) {
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    public Class getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col) {
        return model.isCellEditable(row, col);
    }

    public Object getValueAt(int row, int col) {
        return model.getValueAt(row, col);
    }

    public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, row, col);
    }
}
