package ex1;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * One instance paints every cell. Each call sets the background again and puts the base font back
 * if a bold font was left on.
 */
public class CellRenderer extends JTextArea 
		implements TableCellRenderer
{
	private Font theFont;
	private OprnTableModel omodel;
	private CropTableModel cmodel;
	private String theId;
	private int modelTab;
	private int highlightRow;
	
	/**
	 * A class for rendering the table.  It gets run on every visible cell so it's important
	 * to try to speed it up if possible.
	 * 
	 * @param theFont
	 * @param ModelId
	 * @param mTab
	 */
	public CellRenderer(Font theFont, String ModelId, int mTab){
		setOpaque(true);
		this.theFont = theFont;		
		omodel = null;
		cmodel = null;
		theId = new String(ModelId);		
		modelTab = mTab;
		highlightRow = -1;
	}
	
	/** Re-implement so we can decide the background color of each cell from the
	 * state of the file shown in its row.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row,int column)
	{
		if(getFont().isBold())
		{
			setFont(theFont);
		}
		
		// Keeps the view row. Below, row may be replaced by the model row, but selection checks
		// still compare against the view row.
		int viewRow = row; // Used for remembering everything is kosher after we pushed the row to be the model row.

		WepsDBFile xmlFile = null;

		// A null value leaves the text and background from the previously painted cell.
		if(obj != null)
		{
			String s = obj.toString();
			setText(s);
			
			// Header rows are shown grey
			if(s.startsWith("--"))
			{
				setBackground(Color.lightGray);
			}
			else if (isSelected) 
            {				
				// Painting a selected cell forces the table selection to this single row, unless
				// several rows are picked, as for a group promote.
				if(table.getSelectedRowCount() < 2)
					table.setRowSelectionInterval(row,row);
				setBackground( table.getSelectionBackground());
				
            } 
			else 
			{
				if(omodel!= null)
				{
					// the row may be different then the actual row (if we are in a shifted tab)
					if(modelTab >= 0) row = omodel.getLogicalRow(modelTab,row);
					xmlFile = omodel.getXmlFile(row);
				}
				else if(cmodel != null)
				{
					xmlFile = cmodel.getXmlFile(row);
					// Wrapping is turned on for type 2 columns and never turned off here, so it
					// stays on for later cells.
					if (cmodel.getColumnType(column) == 2)
					{
						setLineWrap(true);
						setWrapStyleWord(true);
					}
						
				}	
				
				// Only column 1 shows the file's state colours.
				if(column == 1)
				{
					if(omodel == null && cmodel == null)
					{
						// The rows can move when we sort, so check against the 
						//  row the table gave us.
						if(table.getSelectedRow() == viewRow)
						{
							setBackground(table.getSelectionBackground());
						}
						else
							setBackground(table.getBackground());
					}					
					else if(omodel != null)
					{	
						// Order of precedence: out of order is red, then modified is yellow, then
						// a mismatched name is pink, then the selection colour.
						if(omodel.outOfOrder(row))
						{
							setBackground(Color.RED);
						}
						else if(omodel.isModified(row))
						{
							setBackground(Color.YELLOW);
						}
						else if(omodel.nameMismatched(row))
						{
							setBackground(Color.PINK);
						}
						else if(table.getSelectedRow() == viewRow)
						{
							setBackground(table.getSelectionBackground());
						}
						else
							setBackground(table.getBackground());
					}
					else if(cmodel.isModified(row))
					{
						setBackground(Color.YELLOW);
					}
					else if(cmodel.nameMismatched(row))
					{
						setBackground(Color.PINK);
					}
					else if(table.getSelectedRow() == viewRow)
					{
						setBackground(table.getSelectionBackground());
					}
					else
						setBackground(table.getBackground());
				}
				else
				{
					if(table.getSelectedRow() == viewRow)
					{
						setBackground(table.getSelectionBackground());
					}
					else
						setBackground(table.getBackground());					
				}
				// Read-only files are grey over any colour above. Header rows and selected cells
				// never reach this check.
				if(xmlFile != null && xmlFile.isReadOnly())
				{
					setBackground(Color.lightGray);
				}
			}
		}


		return this;
	}
	
	public void setModel(OprnTableModel m)
	{
		omodel = m;
	}

	public void setModel(CropTableModel m)
	{
		cmodel = m;
	}
	
}
