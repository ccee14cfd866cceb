package ex1;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * This class allows free text editing of one of the cells in the table.
 * 
 * 
 */
class CellEditor extends AbstractCellEditor implements TableCellEditor
{
	JTextArea _textArea;
	
	public CellEditor()
	{
		_textArea = new JTextArea();
	}
	
	/**
	 * This will return the value in the text area when the cell is deselected.
	 * 
	 * @return		User typed value */
	public Object getCellEditorValue()
	{
		// The text typed by the user becomes the new cell value.
		return _textArea.getText();  
	}
	
	public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column)
	{		
		// The cell value must be a String or null. Any other type throws ClassCastException.
		String s = (String)value;		
		_textArea.setText(s);
		return _textArea;		
	}

}
