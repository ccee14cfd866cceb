package ex1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * One row per crop file in xmlFiles. The columns are row number, file name, path, then one per
 * parameter from crop_defn.xml.
 */
public class CropTableModel extends AbstractTableModel 
{
	private DefnFileParser parms;
	private DataFileParser pData;
	private DispFileParser pDisp;	
	private boolean altUnits;
	private boolean allowEdits = false;
	private String mcrewCfgDir;
	private ArrayList xmlFiles;
	private String dbDir;
	
	public CropTableModel(String cfgDir, String path)
	{
		// The definitions parser is built first, because the language, display and data parsers
		// are all given it.
		parms = new DefnFileParser(cfgDir + "/crop_defn.xml",true);
		new LangFileParser(parms,cfgDir + "/crop_lang.xml",true);
		pDisp = new DispFileParser(parms,cfgDir + "/crop_display.xml",true);
		pData = new DataFileParser(parms,cfgDir,true);
		altUnits = false;
		mcrewCfgDir = new String(cfgDir);
		xmlFiles = new ArrayList();
		dbDir = new String(path);
	}	
		
	public DispFileParser getDispFileParser()
	{
		return pDisp;
	}
	
	/**
	 * The model needs to know how many columns it needs so it can set up the table
	 * properly
	 * 
	 * @return		The number of columns
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Parameter columns start at 3, so table column c reads parms.getColumn(c-3). Example:
		// column 5 is parameter 2.
		return parms.getParmCount()+3;  // 3 for row count/file/path
	}
	  
	/**
	 * The model needs to know how many rows it needs so it can set up the table
	 * properly
	 * 
	 * @return		The number of rows (one per file)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() 
	{
		return xmlFiles.size();
	}

	
	/** 
	 * Set funciton to tell the model if we want to show the alternate units or not
	 * 
	 * @param val			Boolean value telling if we should do altunits
	 *  */
	public void setAltUnits(boolean val){
		altUnits = val;
	}
	
	/**
	 * This method is to allow the column names to match up with the corresponding data.
	 *
	 * @param column	The actual column #
	 * @return			Names of columns
	 */
	public String getColumnName(int column)
	{
		return parms.getParmPrompt(column,altUnits);
	}


	/**
	 * Creates a list of of all the files which have been modified.  Mainly used
	 * to display to users so they know which files they are going to lose
	 * via no save.
	 * 
	 * @return		A list of filenames
	 */
	public String getChangedFiles(){
		// Each name ends with a newline. The result is an empty string when nothing is modified.
		String ret = new String();
		for(int i=0; i < xmlFiles.size(); i++){
			WepsDBFile l = (WepsDBFile)xmlFiles.get(i);
			if(l == null || !l.isModified()) continue;
			ret = ret.concat(l.getFileName()).concat("\n");
		}
		return ret;
	}
	
	public Object getValueAt(int row, int col)
	{
		// Row numbers are shown 1-based.
		if(col == 0) return Integer.toString(row+1);
		if(col == 1)
		{
			return getFileName(row);
		}
		if(col ==2)
		{
			// "???" is shown for rows past the end, null files and unknown parameters.
			if(row >= xmlFiles.size()) return "???";
			return ((WepsDBFile)xmlFiles.get(row)).getPathOnly(dbDir);
		}
		if(row < xmlFiles.size())
		{
			ParamDef p = parms.getColumn(col-3);
			if(p!= null)
			{
				WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
				if(lv != null)
					return lv.getValue(p,altUnits);  
				else
					return "???";
			}
			else
				return "???";
		}
		else
			return "???";
	}
	 
	public void setValueAt(Object obj, int row, int col)
	{
		// Don't allow the rowCount or the name to be setable
		if(col <= 1) return;
		
		// A non-String value throws ClassCastException. A null value is ignored.
		String s = (String) obj;
		if(s != null && row < xmlFiles.size())
		{
			ParamDef p = parms.getColumn(col-3);
			if(p!= null)
			{
				WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
				if(lv != null)
					lv.setValue(p, s, altUnits);
			}
		}
	}
	
	/**
	 * used to determine when it's a good idea to prompt the user as
	 * to whether they want to save their data or not before dropping out.
	 * 
	 * @return		true if one or more files is modified
	 */
	public boolean isModified(){
		for(int i=0; i < xmlFiles.size(); i++){
			WepsDBFile l = (WepsDBFile)xmlFiles.get(i);
			if(l != null && l.isModified())
				return true;
		}
		return false;
	}

	/**
	 * Notfies the model as to whether editting is currently allowed or not so
	 * the isCellEditable can get it right
	 * 
	 * @param b  	true is editting is allowed
	 */
	public void setEdit(boolean b)
	{
		allowEdits = b;
	}
	
	public int getColumnType(int column)
	{
		return parms.getType(column);
	}

	  public Class getColumnClass(int column)
	  {
		  // The class is taken from row 0. With no files every column reports String, since row 0
		  // gives "1" or "???".
		  Object ob = getValueAt(0,column);
		  if(ob != null)
				return ob.getClass();
		  else
			  return "???".getClass();
	  }
	
	  public boolean isCellEditable(int row, int col)
	  {
		  // The first three columns are never editable, nor are read-only files. Otherwise setEdit
		  // decides.
		  if(col <= 2) return false;
		  
		  if (row < xmlFiles.size() && ((WepsDBFile)xmlFiles.get(row)).isReadOnly() ) return false;
		  
	    return allowEdits;
	  }

	 public int getChoiceCount(int column)
	 {
		 return parms.getChoiceCount(column);
	 }
	 
	 public String getChoice(int column, int choiceNum)
	 {
		 return parms.getChoice(column,choiceNum);
	 }	
	 
	  public void addXmlFile(String path)
	  {  		  
		  File f = new File(path);
		  // A missing file is reported in a dialog and not added. Parse errors do not stop the
		  // file being added.
		  if(f.exists())
		  {		  
			  WepsDBFile l = new WepsDBFile(path, true, parms);
			  pData.addXmlFile(l);
			  xmlFiles.add(l);
		  }
		  else
			  javax.swing.JOptionPane.showMessageDialog(null,"Can not find file: " + path);
	  }
	  
	  public void saveAll()
	  {
			for(int i=0; i < xmlFiles.size(); i++)
			{
				WepsDBFile l = (WepsDBFile)xmlFiles.get(i);
				if(l == null || !l.isModified()) continue;
				l.saveFile(mcrewCfgDir);
			}
			// This message is shown even when no file was modified.
			JOptionPane.showMessageDialog(null,"Files saved");				
	  }

	public String getFileName(int row) {
		if(row < xmlFiles.size())
		{
			WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
			if(lv != null)
				return lv.getFileName();  
			else
				return "???";
		}
		else
			return "???";
	}

	
	public String getFilePath(int row) 
	{
		if(row < xmlFiles.size())
		{
			WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
			if(lv != null)
				return lv.getPathName();  
			else
				return "???";
		}
		else
			return "???";
	}
	
	/** 
	 * calls to determine for a single file if it'd been modified or not (used for showing a file in a different color
	 * if it's been changed)
	 * 
	 * @param row		specific file to check
	 * @return
	 */
	public boolean isModified(int row) {
		// There is no range check here: a row past the end throws IndexOutOfBoundsException.
		// nameMismatched behaves the same.
		WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
		if(lv != null)
			return lv.isModified();  
		else
			return false;
	}

	/**
	 * Checks to see if this file has been renamed (ie does it match the actual file name)
	 * 
	 * @param row	Row file check
	 * @return		true if name differes
	 */
	public boolean nameMismatched(int row) {
		WepsDBFile lv = (WepsDBFile)xmlFiles.get(row);
		if(lv != null)
			return lv.isNameMismatched();  
		else
			return false;
	}

	public void copyCrop(String path, int row)
	{
		
		// The clone is parsed and added as the last row, so existing row indexes stay valid.
		WepsDBFile l = new WepsDBFile(path, true, parms);
		WepsDBFile original = (WepsDBFile)xmlFiles.get(row);
		
		l.createClone(mcrewCfgDir,original,false);
		
		pData.addXmlFile(l);
		xmlFiles.add(l);
	}

	
	public String getCropName(int row)
	{
		return ((WepsDBFile)xmlFiles.get(row)).getBaseName();
	}
	
	/**
	 * This renames the crop xml file. 
	 *
	 * @param newName
	 * @param row
	 * @return		true if renamed
	 */
	public boolean renameCrop(String newName, int row)
	{
		WepsDBFile l = (WepsDBFile)xmlFiles.get(row);
		// Don't want to do anything if something went wrong
		if(l == null) return false;
		
		return l.changeName(mcrewCfgDir,newName);
	}

	public void checkNames() {
		for(int i=0; i < xmlFiles.size(); i++){
			WepsDBFile l = (WepsDBFile)xmlFiles.get(i);
			// Don't want to do anything if something went wrong
			if(l == null) continue;
	
			l.checkName();
		}
		
	}

	public boolean deleteCrop(int row)
	{
		boolean rv = false;
		WepsDBFile l = (WepsDBFile)xmlFiles.get(row);
		// Don't want to do anything if something went wrong
		if(l == null) return rv;
		
		rv = l.deleteFile();
		// The row is removed only when deleting the file succeeded.
		if(rv) xmlFiles.remove(row);
		
		return rv;
	}
	
	
	/** 
	 * Saves the file of a single row.
	 * 
	 * @param row
	 * @return		false if the row is out of range, otherwise the result of the save
	 */
	public boolean saveFile(int row)
	{
		boolean rv = false;
		if(row < xmlFiles.size()){
			rv = ((WepsDBFile)xmlFiles.get(row)).saveFile(mcrewCfgDir);
		}
		return rv;
	}

	
	/**
	 * Sorts the Values by the column specified.  Check that value for equality with all of the rest
	 * getting pointers to the WepsDBFiles which needed to be moved.  Then, once we have created
	 * the list in the manner given by "direction", move them into the xmlFiles pointer.  If
	 * we do this in while creating the list, then really bad marvels ensue as the the item gets double
	 * handled and you can actually get into circular loops with the list.
	 *
	 *  A treemap is like a hashtable except that it's guaranteed sorted (so you choose to sort by parm
	 *   type) has their own comparator functions and stuff.
	 *   
	 *   The values stored in the treemap are an arraylist of Integers.  Each one is just for one specified
	 *    index in xmlFiles.  Yeah, no double references stored here.
	 *   
	 * @param column		column to sort by
	 * @param direction		1 for forward -1 for reverse
	 */
	public void sort(int column, int direction)
	{
		// Create a treemap of ArrayLists
		TreeMap tm = new TreeMap(new ParamCompare());

		// for every row, create a new arraylist or add itself to an existing
		//  one under the given value
		for(int r=0; r < xmlFiles.size(); r++)
		{
			// Normalize everything to upper case for doing the compare below
			String val = ((String)getValueAt(r,column)).toUpperCase();
			
			// Check to see if we already have an entry for this list or not.
			ArrayList vals = (ArrayList)tm.get(val);
			// Rows whose values match without regard to case share one list, kept in ascending row
			// order.
			if(vals != null)
			{
				vals.add(new Integer(r));
			}
			else
			{
				vals = new ArrayList();
				vals.add(new Integer(r));
				tm.put(val,vals);
			}
		}

		// Create the new xmlFiles list. 
		ArrayList newVals = new ArrayList();
		Collection cv = tm.values();
		// Groups are ordered by ParamCompare. Within a group, rows keep their current order in
		// both directions, because only the group order is reversed. Example: values b, A, a in
		// rows 0, 1, 2 give 1, 2, 0 forward and 0, 1, 2 reverse. Any direction other than 1 or -1
		// leaves the order unchanged.
		if(direction == 1)
		{
			for(Iterator itr = cv.iterator(); itr.hasNext();)
			{
				ArrayList al = (ArrayList)itr.next();
				int len = al.size();
				int v;
				for(int j=0;j < len; j++)
				{
					v = ((Integer)al.get(j)).intValue();
					newVals.add(xmlFiles.get(v));
				}
			}
			// Row indexes held elsewhere now point at the new order. This method fires no table
			// change event.
			xmlFiles = newVals;
		}
		else if(direction == -1)
		{
			// Need to put the outer values into a list so we can reverse them
			ArrayList tmpV = new ArrayList();
			for(Iterator iter = cv.iterator(); iter.hasNext();)
			{
				tmpV.add(iter.next());
			}
			Collections.reverse(tmpV);
			
			for(int k=0; k < tmpV.size(); k++)
			{
				ArrayList al = (ArrayList)tmpV.get(k);
				int len = al.size();			
				int v;
				for(int j=0;j < len; j++)
				{
					v = ((Integer)al.get(j)).intValue();
					newVals.add(xmlFiles.get(v));
				}
			}
			xmlFiles = newVals;			
		}		
	}



	
	
	public WepsDBFile getXmlFile(int row) {
		if(row < xmlFiles.size()){
			return (WepsDBFile)xmlFiles.get(row);
		} else
			return null;
	}

	public boolean isReadOnly(int row)
	{
		// Every row counts as read-only while editing is off, as does any row past the end.
		if(!allowEdits) return true;
		if(row < xmlFiles.size()){
			return ((WepsDBFile)xmlFiles.get(row)).isReadOnly();
		} else
			return true;
	}

	/**
	 * Reorders the files so the given rows come first, in the given order,
	 * followed by all the other files in their current order.
	 * 
	 * @param rows	rows to move to the front
	 */
	public void promote(int[] rows){
		// Example: rows {3,1} of 5 files give the order 3, 1, 0, 2, 4. A row listed twice appears
		// twice, so the list grows.
		ArrayList ord = new ArrayList();

		// First loop, make a list of all the files that were
		//  selected into the list.
		for(int i=0; i < rows.length; i++){
			ord.add(xmlFiles.get(rows[i]));
		}
		
		// Each file is checked against every selected row, costing rows.length times the number of
		// files.
		for(int i=0; i < xmlFiles.size(); i++){
			boolean found = false;
			for(int j=0; j < rows.length; j++){
				if(rows[j] == i){
					found = true;
					break;
				}
			}				
		
			if(!found){
				ord.add(xmlFiles.get(i));
			}
		}
		xmlFiles = ord;
	}


	
	/**
	 * This routine gets the lists of all of the entries that are visible and non visible.
	 *  invisibleList and visibleList get filled in with positional numbers.
	 *  
	 * @param visibleList		Indexes of the parameters in the given category
	 * @param invisibleList		Indexes of the parameters not in the given category
	 * @param tab				Category to check against
	 */
	public void getVisibleList(ArrayList visibleList, ArrayList invisibleList, int tab){
		
		// These are parameter indexes, without the 3-column offset used by the table.
		for(int i=0, len = parms.getParmCount(); i < len; i++)
		{
			ParamDef lp = parms.getColumn(i);			

			if(pDisp.isInCategory(lp,tab)) visibleList.add(new Integer(i));
			else invisibleList.add(new Integer(i));

		}
	}
	
}
