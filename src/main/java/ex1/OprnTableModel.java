package ex1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for displaying operation data
 */
public class OprnTableModel extends AbstractTableModel
{
 DefnFileParser parms;
 DataFileParser pData;
 private boolean altUnits; // using alternate units
 private boolean allowEdits; // full editing allowed
 private HashMap rowMapInfo=new HashMap(); // row mapping
 private HashMap subRowInfo=new HashMap(); // sub-row mapping
 private String mcrewCfgDir; // mcrew config directory
 private ArrayList xmlFiles; // List of WepsDBFile
 private String dbDir;
 private boolean shortNames; // use short names for processes

 /**
  * Construct operation table model object - load parm defs
  * @param cfgDir - MCREW config dir
  */
 public OprnTableModel(
    String cfgDir,  // I - config file directory
    String dbPath)  // I - WEPS database directory
 {
  // Init xml files
  parms=new DefnFileParser(cfgDir+"/operation_defn.xml",false);
  // Both parsers are given parms, so the definition file must be loaded first.
  new LangFileParser(parms,cfgDir+"/operation_lang.xml",false);
  pData=new DataFileParser(parms,cfgDir, false);
  altUnits=false;
  allowEdits=false;
  mcrewCfgDir=new String(cfgDir);
  xmlFiles=new ArrayList();
  dbDir=new String(dbPath);
  shortNames=false;
 }

 public int getColumnCount()
 {
  int ifile,maxActionCount,actionCount;
  WepsDBFile xxml;
  // Determine max number of columms
  maxActionCount=0;
  for( ifile=0; ifile<xmlFiles.size(); ifile++ )
  {
   xxml=(WepsDBFile)xmlFiles.get(ifile);
   actionCount=xxml.getActionCount();
   if( actionCount>maxActionCount )
    maxActionCount=actionCount;
  }
  // Columns 0 to 2 are fixed (number, name, subdirectory). Example: files with 2 and 5 actions
  // give 9 columns.
  return maxActionCount+4;
 }

 public int getRowCount()
 {
  return xmlFiles.size();
 }

 /**
  * Get number of rows needed to hold all actions for given action
  * @param parmNum - param index
  * @return rows required
  */
 public int getRowCount(
    int parmNum) // I - param index
 {
  int i,rowNum,pnum;
  char mult;
  WepsDBFile xxml;
  i=0;
  pnum=parms.getOpParmCode(parmNum); // get code for parm
  mult =parms.getOpParmCodeType(parmNum);
  for( rowNum=0; rowNum<xmlFiles.size(); rowNum++ )
  {
   xxml=(WepsDBFile)xmlFiles.get(rowNum);
   // Total rows is the sum over all files of the rows each spans for this parameter. Example:
   // spans of 1, 0 and 3 give 4.
   i=i+xxml.getRowsSpanned(pnum,mult);
  }
  return i;
 }

/**
 * Enable of disable editing of operation wepsdb files
 * @param value - true to allow editing, false to prevent it
 */
 public void setEdit(
    boolean value) // I - turn on editing if true
 {
  allowEdits=value;
 }
 
/**
 * Get allow edits flag
 * @return allow edits flag
 */
 public boolean getEdit()
 {
  return allowEdits;
 }

 /**
 * Compute mappings of rows and sub-rows for all actions
 */
 public void computeRowMaps()
 {
  int parmNum;

  // Both maps are cleared first, so a parameter that no longer has op parms keeps no stale map.
  // Only parameters with getOpParmCount above 0 get a map.
  rowMapInfo.clear();
  subRowInfo.clear();
  for( parmNum=0; parmNum<getActionNameCount(); parmNum++)
  {
   if( getParmInfo().getOpParmCount(parmNum)>0 )
    computeRowInfo(parmNum);
  }
 }

 /**
  * Compute row information for given action
  * @param parmNum - param index
  */
 public void computeRowInfo(
    int parmNum) // I - param index
 {
  int rowNum,fileNum,rowsSpanned,subRowNum,pnum,rowCount;
  char mult;
  int[] rowMap,subMap;
  WepsDBFile xxml;
  Integer j;
  rowNum=0;
  pnum=parms.getOpParmCode(parmNum); // get code for parm
  mult =parms.getOpParmCodeType(parmNum);
  // Allocate row maps
  rowCount=getRowCount(parmNum);
  rowMap=new int[rowCount];
  // Logical row r of parameter parmNum maps to file rowMap[r] and that file's sub-row subMap[r].
  // Example: files spanning 2, 0 and 1 rows give rowMap [0,0,2] and subMap [0,1,0]. Files spanning
  // 0 rows get no rows.
  subMap=new int[rowCount];
  for( fileNum=0; fileNum<xmlFiles.size(); fileNum++ )
  {
   xxml=(WepsDBFile)xmlFiles.get(fileNum);
   rowsSpanned=xxml.getRowsSpanned(pnum,mult);
   if( rowsSpanned>0 )
   {
    for( subRowNum=0; subRowNum<rowsSpanned; subRowNum++ )
    {
     // compute real row/sub mapping for table displays
     subMap[rowNum]=subRowNum;
     rowMap[rowNum++]=fileNum;
    }
   } // if rowsSpanned
  } // for fileNum
  j=new Integer(parmNum);
  rowMapInfo.put(j,rowMap);
  subRowInfo.put(j,subMap);
 }

 /**
  * Set units type which is used for display.
  * @param altUnits - true using alternate units, false for default units
  */
 public void setAltUnits(
    boolean altUnits) // I - toggle alternate units flag if true
 {
  this.altUnits=altUnits;
 }

 public String getColumnName(int columnIndex)
 {
  if( columnIndex==0 )
   return "Num";
  if( columnIndex==1 )
   return "Name";
  if( columnIndex==2 )
   return "Subdirectory";
  if( shortNames )
   return String.valueOf(columnIndex-2);
  else
   return "Process "+String.valueOf(columnIndex-2);
 }

 public Object getValueAt(int row, int column)
 {
  WepsDBFile xxml;
  if( column==0 )
   return Integer.toString(row+1);
  if( column==1 )
   return getFileName(row);
  if( column==2 )
   return getFilePathOnly(row);
  // Process columns start at 3, so column 3 shows the file's action 0.
  xxml=(WepsDBFile)xmlFiles.get(row);
  if( shortNames )
   return xxml.getShortActionName(column-3);
  else
   return xxml.getActionName(column-3);
 }

 /**
  * Get parameter value from given file
  * @parmNum - parameter code
  * @row - row into parameter
  * @col - col into parameter
  */
 public Object getValueAt(
    int parmNum, // I - parameter code
    int row, // I - row into parameter
    int col) // I - col into parameter
 {
  int rowNum,subRowNum;
  int[] rowMap,subMap;
  Integer j;
  j=new Integer(parmNum);
  // The maps for parmNum must already be built by computeRowMaps and match the current file list,
  // because row is used directly as an index into them.
  rowMap=(int[])rowMapInfo.get(j);
  subMap=(int[])subRowInfo.get(j);
  rowNum=rowMap[row];
  subRowNum=subMap[row];

  // Number, name and path show only on a file's first sub-row, so a file spanning several rows is
  // labelled once.
  if( col==0 )
  {
   if( subRowNum==0 )
    return Integer.toString(rowNum+1);
   else
    return "";
  }
  if( col==1 )
  {
   if( subRowNum==0 )
    return ((WepsDBFile)xmlFiles.get(rowNum)).getFileName();
   else
    return "";
  }
  if( col==2 )
  {
   // File path
   if( subRowNum==0 )
    return ((WepsDBFile)xmlFiles.get(rowNum)).getPathOnly(dbDir);
   else
    return "";
  }
  // Processes
  return ((WepsDBFile)xmlFiles.get(rowNum)).getValueAt(parmNum,col,subRowNum,altUnits);
 }

 /**
  * Set parameter value into given file
  * @value - value to be set
  * @parmNum - parameter code
  * @row - row into parameter
  * @col - col into parameter
  */
 public void setValueAt(
    Object value, // I - value to be set
    int parmNum, // I - parameter code
    int row, // I - row into parameter
    int col)  // I - col into parameter
 {
  int rowNum,subRowNum;
  int[] rowMap,subMap;
  Integer j;
  // Cannot set left column entries
  if( col<=2 )
   return;
  j=new Integer(parmNum);
  rowMap=(int[])rowMapInfo.get(j);
  subMap=(int[])subRowInfo.get(j);
  rowNum=rowMap[row];
  subRowNum=subMap[row];
  if( value!=null )
  {
   ((WepsDBFile)xmlFiles.get(rowNum)).setValueAt(parmNum,col,subRowNum,
     (String)value,altUnits);
  }
 }

 /**
  * Get physical row number for given parameter and logical row
  * @param parmNum  I - parameter code
  * @param row  I - logical row number
  */
 public int getLogicalRow(int parmNum, int row) {
	 int rowNum;
	 Integer j;
	   int[] rowMap;
	   j = new Integer(parmNum);
	   rowMap = (int[]) rowMapInfo.get(j);
	   // Returns the file index, not a table row, for the given logical row.
	   rowNum = rowMap[row];
	   return rowNum;
 }
 
 /**
  * Get physical sub-row number for given parameter and logical row
  * @param parmNum  I - parameter code
  * @param row  I - logical row number
  */
 public int getLogicalSub(int parmNum, int row) {
	 int subRowNum;
	 Integer j;
	   int[] subMap;
	   j = new Integer(parmNum);
	   subMap = (int[]) subRowInfo.get(j);
	   // Returns the sub-row within that file for the given logical row.
	   subRowNum = subMap[row];
	   return subRowNum;
 }
 
 /**
  * Get type of column
  * @param col - column number
  * @return column type per OprnTable class
  */
 public int getColumnType(
    int col) // I - column number
 {
  if( col>2 )
   return 3; // choice column
  else
   return 0; // text column
 }

 public Class getColumnClass(int c)
 {
  // Every column reports String.
  return "???".getClass();
 }

 public boolean isCellEditable(int rowIndex, int columnIndex)
 {
  // No cell of this model can be edited in place.
  return false;
 }

 /**
  * Get choice count for combo box - number of parms
  * @return number of parms in combo box
  */
 public int getChoiceCount()
 {
  return getActionNameCount();
 }

 /**
  * Get choice string from index
  * @index - selection box index
  * @return choice at that index
  */
 public String getChoice(int index)
 {
  return getFullActionName(index);
 }

 /**
  * Add xml file to list
  * @param filename - name of xml file
  */
 public void addXmlFile(String filename)
 {
  WepsDBFile xxml;
  File file;
  file=new File(filename);
  if( file.exists() )
  {
   // Only files that exist are loaded. Each is registered with the data parser as well as added to
   // the table list.
   xxml=new WepsDBFile(filename,false,parms);
   pData.addXmlFile(xxml);
   xmlFiles.add(xxml);
  }
  else
   JOptionPane.showMessageDialog(null,"Can not find file: "+filename);
 }

 /**
  * Get wepsdb file object at given index
  * @return file object or null if index is out of range
  */
 public WepsDBFile getXmlFile(
    int index) // I - index into selected file
 {
  if( (index>=xmlFiles.size()) || (index<0) )
   return null;
  else
   return (WepsDBFile)xmlFiles.get(index);
 }

 public void setXmlFiles(ArrayList xmlFiles)
 {
  // Keeps the caller's list object, not a copy, so later changes made through either reference
  // show in both. Row maps are not rebuilt here.
  this.xmlFiles=xmlFiles;
 }

 /**
  * Get number of parms in parm file
  * @return parm count in file
  */
 public int getActionNameCount()
 {
  return parms.getActionNameCount();
 }

 /**
  * Get op process name
  * @param index - process index
  * @return short name
  */
 public String getActionName(
    int index) // I - process index
 {
  return parms.getActionName(index);
 }

 /**
  * Get full op name from file, not short name
  * @param index - parameter index
  * @return string containing parm name
  */
 public String getFullActionName(
    int index) // I - parameter index
 {
  return parms.getFullActionName(index);
 }

 public DefnFileParser getParmInfo()
 {
  return parms;
 }

 /**
  * Get string containing names of modified files
  * @return list of changed files, a newline after each file name
  */
 public String getChangedFiles()
 {
  int i;
  String p;
  p=new String();
  for( i=0; i<xmlFiles.size(); i++ )
  {
   // Each name is followed by a newline, including the last. The result is empty when nothing is
   // modified.
   if( xmlFiles.get(i)!=null )
    if( ((WepsDBFile)xmlFiles.get(i)).isModified() )
     p=p.concat(((WepsDBFile)xmlFiles.get(i)).getFileName()).concat("\n");
  }
  return p;
 }

 /**
  * Return as true if any files loaded in the list have unsaved changes.
  * @return true if any files have unsaved data.
  */
 public boolean isModified()
 {
  int i;
  for( i=0; i<xmlFiles.size(); i++ )
  {
   if( xmlFiles.get(i)!=null )
    if( ((WepsDBFile)xmlFiles.get(i)).isModified() )
     return true;
  }
  return false;
 }

 /**
 * Return as true if given file index has unsaved changes.
 * @return true for changed files
 */
 public boolean isModified(
    int index) //  I - index
 {
  WepsDBFile sf;

  if( (index>=xmlFiles.size()) )
   return false;
  else
  {
   sf=(WepsDBFile)xmlFiles.get(index);
   if( sf!=null )
    return sf.isModified();
   else
    return false;
  }
 }

 /**
 * Save all files in list
 */
 public void saveAll()
 {
  int i,savedCount;
  WepsDBFile sf;
  boolean allSaved=true;
  String errorFilesBuf=null,saveFilesBuf=null;
  String p="";
  savedCount=0;
  for( i=0; i<xmlFiles.size(); i++ )
  {
   sf=(WepsDBFile)xmlFiles.get(i);
   if( sf!=null )
   {
    // Only modified files are written. Unmodified ones count as neither saved nor failed.
    if( sf.isModified() )
    {
     if( !sf.saveFile(mcrewCfgDir) )
     {
      allSaved=false;
      if( errorFilesBuf==null )
       errorFilesBuf=sf.getFileName();
      else
       errorFilesBuf=errorFilesBuf+"\n"+sf.getFileName();
     }
     else
     {
      savedCount++;
      if( saveFilesBuf==null )
       saveFilesBuf=sf.getFileName();
      else
       saveFilesBuf=saveFilesBuf+"\n"+sf.getFileName();
     }
    }
   }
  }
  if( allSaved )
  {
   if( savedCount>0 )
    JOptionPane.showMessageDialog(null,
      Integer.toString(savedCount)+" files saved.");
   else
    JOptionPane.showMessageDialog(null,"No files were modified, none saved.");
  }
  else
  {
   p="Some files were not saved.\n\n";
   if( saveFilesBuf!=null )
    p=p+"Operations Saved:\n"+saveFilesBuf+"\n\n";
   // The else branch is reached only after a failed save, so errorFilesBuf is never null here.
   JOptionPane.showMessageDialog(null,p+
     "Operations Not Saved:\n"+errorFilesBuf);
  }
 }

 /**
  * Get name of file at given row
  * @param row - row number
  * @return string containing file name or "???"
  */
 public String getFileName(
    int row) // I - row in table
 {
  WepsDBFile sf;
  // "???" stands for an index past the end or a null entry.
  if( row>=xmlFiles.size() )
   return "???";
  else
  {
   sf=(WepsDBFile)xmlFiles.get(row);
   if( sf!=null )
    return sf.getFileName();
   else
    return "???";
  }
 }

 /**
  * Get path name of file at given row. Includes path and name.
  * @param row - row number
  * @return string containing file path or "???"
  */
 public String getFilePath(
    int row) // I - row in table
 {
  WepsDBFile sf;
  if( row>=xmlFiles.size() )
   return "???";
  else
  {
   sf=(WepsDBFile)xmlFiles.get(row);
   if( sf!=null )
    return sf.getPathName();
   else
    return "???";
  }
 }

 /**
  * Get path of file at given row relative to the database directory.
  * @param row - row number
  * @return string containing file path or "???"
  */
 public String getFilePathOnly(
    int row) // I - row in table
 {
  WepsDBFile sf;
  if( row>=xmlFiles.size() )
   return "???";
  else
  {
   sf=(WepsDBFile)xmlFiles.get(row);
   if( sf!=null )
    return sf.getPathOnly(dbDir);
   else
    return "???";
  }
 }

 /**
 * Add blank operation to file list
 * @param filename - file name and path.
 */
 public void addBlankOperation(
    String filename) // I - file name
 {
  WepsDBFile xxml;
  xxml=new WepsDBFile(filename,false,parms);
  // The new file is added before cloning, so get(0) exists even when the list was empty, and then
  // the new file is its own template.
  xmlFiles.add(xxml);
  xxml.createClone(mcrewCfgDir,(WepsDBFile)xmlFiles.get(0),true);
  pData.addXmlFile(xxml);
 }

 /**
 * Append copy of indicated file to end of list.
 */
 public void copyOperation(
    String filename, // I - file name
    int index) // I - index to source file
 {
  WepsDBFile xxml;
  xxml=new WepsDBFile(filename,false,parms);
  // The file is cloned before it is registered with the data parser and added to the list.
  xxml.createClone(mcrewCfgDir,(WepsDBFile)xmlFiles.get(index),false);
  pData.addXmlFile(xxml);
  xmlFiles.add(xxml);
 }

 /**
  * Get op name minus .xml, MCREW style.
  * @param index - index into op file table
  */
 public String getOperationName(
    int index) // I - index into op file table
 {
  return ((WepsDBFile)xmlFiles.get(index)).getBaseName();
 }

 /**
  * Rename indicated operation
  * @param filename - new name for operation
  * @param index - index into list
  * @return true if renamed
  */
 public boolean renameOperation(
    String filename, // I - new name for operation
    int index) // I - index into list
 {
  WepsDBFile xxml;
  xxml=(WepsDBFile)xmlFiles.get(index);
  if( xxml!=null )
   return xxml.changeName(mcrewCfgDir,filename);
  return false;
 }

 /**
 * Delete indicated operation. Returns as true if successful
 * @param index - index into list
 * @return true of successful
 */
 public boolean deleteOperation(
    int index) // I - index into list
 {
  boolean success;
  WepsDBFile xxml;
  success=false;
  xxml=(WepsDBFile)xmlFiles.get(index);
  if( xxml!=null )
  {
   success=xxml.deleteFile();
   // The list entry is removed only when the file itself was deleted. Row maps are not rebuilt
   // here, so computeRowMaps must run before the per-parameter accessors are used again.
   if( success )
    xmlFiles.remove(index);
  }
  return success;
 }

 /**
 * Delete indicated process
 * @param fileIndex - index to file set
 * @param parmNum - parm number to delete
 * @return true for success
 */
 public boolean deleteProcess(
    int fileIndex, // I - index to file set
    int parmNum) // I - parm number to delete
 {
  boolean success=false;
  WepsDBFile xxml;
  xxml=(WepsDBFile)xmlFiles.get(fileIndex);
  if( xxml!=null )
   return xxml.deleteProcess(parmNum);
  return success;
 }

 /**
 * Change indicated process in file to another process
 */
 public boolean changeProcess(
    int fileIndex,  // I - index to file set
    int parmNum,  // I - target parameter number
    int newIndex)  // I - index to new parameter
 {
  boolean success=false;
  WepsDBFile xxml;
  xxml=(WepsDBFile)xmlFiles.get(fileIndex);
  if( xxml!=null )
  {
   return xxml.changeProcess(parmNum,newIndex,findSameAction(parms.
     getAction(newIndex)));
  }
  return success;
 }

 /**
 * Find an instance of this process in the list. Return as null if none found.
 * @param action - action to look for
 * @result - pointer to existing action value or null
 */
 private ActionValue findSameAction(
    OpAction action) // I - opAction to look for
 {
  ActionValue av;
  int i;
  for( i=0; i<xmlFiles.size(); i++ )
  {
   av=((WepsDBFile)xmlFiles.get(i)).find(action);
   // The first file in list order that holds the action wins.
   if( av!=null )
    return av;
  }
  return null;
 }

 /**
 * Insert process in file. Note next fill is allowed.
 * @param fileIndex - index to file set
 * @param parmNum - target parameter number
 * @param newIndex - index to new process
 * @param before - true to insert before the target, false after it
 * @result as true for success
 */
 public boolean insertProcess(
    int fileIndex, // I - index to file set
    int parmNum, // I - target parameter number
    int newIndex, // I - index to new process
    boolean before) // I - true to insert before the target, false after it
 {
  boolean success=false;
  WepsDBFile xxml;
  xxml=(WepsDBFile)xmlFiles.get(fileIndex);
  if( xxml!=null )
  {
   return xxml.insertProcess(parmNum,newIndex,before,findSameAction(parms.
     getAction(newIndex)));
  }
  return success;
 }

 /**
 * Get wepsdb file object for given index
 * @param index - index into list
 * @return file object or null if not found
 */
 public WepsDBFile getFile(
    int index) // I - index into list
 {
  if( (index>=xmlFiles.size()) )
   return null;
  else
   return (WepsDBFile)xmlFiles.get(index);
 }

 /**
 * Save given file.
 * @param index - index into list
 * @return true for successful save
 */
 public boolean saveFile(
    int index) // I - index into list
 {
  if( (index>=xmlFiles.size()) )
   return false;
  else
  {
   return ((WepsDBFile)xmlFiles.get(index)).saveFile(mcrewCfgDir);
  }
 }

 /**
* Move process in file left or right one spot.
* @param fileIndex - index to file set
* @param parmNum - target parameter number
* @param direction - true for right, false for left
*/
 public void moveProcess(
    int fileIndex, // I - index to file set
    int parmNum, // I - target parameter number
    boolean direction) // I - true for right, false for left
 {
  WepsDBFile xxml;
  xxml=(WepsDBFile)xmlFiles.get(fileIndex);
  if( xxml!=null )
  {
   if( direction )
    xxml.moveRight(parmNum);
   else
    xxml.moveLeft(parmNum);
  }
 }

 /**
  * Check all processes for order and names
  * @param showError - true to show each file's order errors in a dialog
  */
 public void checkProcesses(
    boolean showError) // I - true to show each file's order errors
 {
  int i;
  WepsDBFile xxml;
  for( i=0; i<xmlFiles.size(); i++ )
  {
   xxml=(WepsDBFile)xmlFiles.get(i);
   if( xxml!=null )
    xxml.checkProcesses(showError);
  }
 }

 /**
  * Check all file names, look and see if they match inside the xml content
  */
 public void checkNames()
 {
  int i;
  WepsDBFile xxml;
  for( i=0; i<xmlFiles.size(); i++ )
  {
   xxml=(WepsDBFile)xmlFiles.get(i);
   if( xxml!=null )
    xxml.checkName();
  }
 }

 /**
 * Return true if this file has a process out of order with the corresponding
 * code number or a send process is missing.
 * @param index - index to file set
 *@return true if this file has a process out of order
 */
 public boolean outOfOrder(
    int index) // I - index to file set
 {
  if( (index>=xmlFiles.size()) )
   return false;
  else
  {
   WepsDBFile sf=(WepsDBFile)xmlFiles.get(index);
   if( sf!=null )
    return sf.isOutOfOrder();
   else
    return false;
  }
 }

 /**
 * Return true if this file name does not match the name inside the xml file
 * @param index - index to file set
 * @return true if name is mismatched
 */
 public boolean nameMismatched(
    int index) // I - index to file set
 {
  if( (index>=xmlFiles.size()) )
   return false;
  else
  {
   WepsDBFile sf=(WepsDBFile)xmlFiles.get(index);
   if( sf!=null )
    return sf.isNameMismatched();
   else
    return false;
  }
 }

 /**
 * Run process checker on single operation. Flag any errors
 * @param index - index to file set
 * @return true - no errors
 */
 public boolean checkOneOperation(
    int index,  // I - index to file set
    boolean showError)  // I - true to show the order errors
 {
  if( (index>=xmlFiles.size()) )
   return false;
  else
  {
   WepsDBFile sf=(WepsDBFile)xmlFiles.get(index);
   if( sf!=null )
    return sf.checkProcesses(showError);
   else
    return false;
  }
 }

 /**
 * Sort file names such that groups of the same param values are organized
 * together.
 * @param parmNum - param code to search for
 * @param order - 1 for ascending order, -1 for descending
 */
 public void sort(
  int parmNum, // I - param code to search for
  int order) // I - 1 for ascending order, -1 for descending
 {
  int j,item,row;
  String sval;
  ArrayList ll;
  Collection c;
  TreeMap param;
  ArrayList front;
  Iterator li,li2;

  // Rows are grouped by the upper-cased text in column parmNum, with groups ordered by
  // ParamCompare. Within a group the original row order is kept, even when descending. Example:
  // values "2","10","2" ascending give both "2" rows and then "10"; descending gives "10" and then
  // both "2" rows in their first order.
  param=new TreeMap(new ParamCompare());
  for( row=0; row<xmlFiles.size(); row++ )
  {
   sval=(String)getValueAt(row,parmNum);
   sval=sval.toUpperCase();
   ll=(ArrayList)param.get(sval);
   if( ll!=null )
    ll.add(new Integer(row));
   else
   {
    ll=new ArrayList();
    ll.add(new Integer(row));
    param.put(sval,ll);
   }
  }
  front=new ArrayList();
  c=param.values();
  if( order==1 )
  {
   li=c.iterator();
   while( li.hasNext() )
   {
    li2=((ArrayList)li.next()).listIterator();
    while( li2.hasNext() )
    {
     item=((Integer)li2.next()).intValue();
    front.add(xmlFiles.get(item));
    }
   }
   // The model now holds a new list, so a list handed in through setXmlFiles is no longer the one
   // shown.
   xmlFiles=front;
  }
  else
  if( order==-1 )
  {
   ArrayList ll2=new ArrayList();
   li=c.iterator();
   while( li.hasNext() )
    ll2.add(li.next());
   ll=ll2;
   // Reverse order collection
   Collections.reverse(ll);
   for( j=0; j<ll.size(); j++ )
   {
    ll2=(ArrayList)ll.get(j);
    for( row=0; row<ll2.size(); row++ )
    {
     item=((Integer)ll2.get(row)).intValue();
    front.add(xmlFiles.get(item));
    }
   }
   xmlFiles=front;
  }
  // Reached for any order value. Values other than 1 and -1 leave the list unchanged but still
  // rebuild the maps.
  computeRowMaps();
 }

 /**
 *Return true if file is read only. This happens if the file needs update.
  * @param index - index to file set
 * @return true if file is read only
 */
 public boolean isReadOnly(
    int index) // I - index to file set
 {
  // With edits off, every file reports read only. An index past the end also reports read only.
  if( !allowEdits )
   return true;
  else
  if( index<xmlFiles.size() )
  {
   WepsDBFile sf=(WepsDBFile)xmlFiles.get(index);
   return sf.isReadOnly();
  }
  else
   return true;
 }

 /**
 * Set short names for processes
 * @param flag - true to use short names
 */
 public void setShortNames(
    boolean flag)
 {
  shortNames=flag;
 }

 /**
 * Promote selected operations to top of list
 * @param selectedRows - list of selected rows
 */
 public void promote(
    int selectedRows[])
 {
  int i,d;
  boolean selected;
  // Selected files go first in the order given, then the rest in their old order. An index
  // repeated in selectedRows adds that file twice. Row maps are not rebuilt here.
  ArrayList newOrder=new ArrayList();
  // Add selected rows
  for( i=0; i<selectedRows.length; i++ )
    newOrder.add(xmlFiles.get(selectedRows[i]));
  // Add other rows
  for( d=0; d<xmlFiles.size(); d++ )
  {
   selected=false;
   for( i=0; i<selectedRows.length; i++ )
   {
    if( selectedRows[i]==d )
    {
     selected=true;
     break;
    }
   }// for i
   if( !selected )
     newOrder.add(xmlFiles.get(d));
  }
  xmlFiles=newOrder;
 }

}
