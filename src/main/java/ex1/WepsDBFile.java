/*
 * Holds one record file's contents in memory, either as a crop parameter map or as an ordered list
 * of action nodes, each carrying parameters looked up through a DefnFileParser. A loader builds
 * the list by calling startActionNode, then addParm for each parameter, then endActionNode with
 * the node's action. Table code reads and writes cells with getValueAt/setValueAt, which pick the
 * Nth node of one action type. Edits to the list set the modified and actionSequenceChanged flags;
 * saveFile uses them to choose the SaveXML write call and clears them on success. checkProcesses
 * checks that each node's group prerequisites appear earlier in the list and stores the result in
 * outOfOrder.
 */
package ex1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class WepsDBFile {
    /**
     * Path exactly as given; changeName keeps it in step with theFile.
     */
    private String file;
    private ArrayList actions;
    /**
     * Chooses the storage for this file: cropParms when true, the actions list otherwise.
     * cropParms is only created when this is true, so crop-only methods test it first.
     */
    private boolean isCropFile;
    private DefnFileParser parms;
    private File theFile;
    private HashMap cropParms;
    private boolean modified;
    /**
     * Node being built between startActionNode and endActionNode. For non-crop files addParm
     * writes into it, so startActionNode must come first.
     */
    private ActionValue currentActionNode;
    /**
     * Set by every change, insert, delete or move of a process. It makes saveFile call createFile
     * instead of saveFile.
     */
    private boolean actionSequenceChanged;
    /**
     * Result of the last checkProcesses call; moves do not refresh it.
     */
    private boolean outOfOrder;
    /**
     * Set by checkName and cleared by changeName.
     */
    private boolean nameMisMatched;
    /**
     * Expected file-name prefix that checkName compares against; changeName resets it from the new
     * file name.
     */
    public String objectName;


    public WepsDBFile(String f, boolean isCrop, DefnFileParser parmInfo) {
        file = new String(f);
        theFile = new File(f);
        actions = new ArrayList();
        isCropFile = isCrop;
        parms = parmInfo;
        if(isCropFile) {
            cropParms = new HashMap(); // ParamDef --> ParameterVal
        }
        modified = false;
        actionSequenceChanged = false;
        outOfOrder = false;
    }

    public boolean isReadOnly() {
        return !theFile.canWrite();
    }

    public ActionValue startActionNode() {
        currentActionNode = new ActionValue();
        return currentActionNode;
    }

    /**
     * Returns theAction's ordinal among nodes whose OpAction is the same object. It counts matches
     * before theAction is found by reference. Example: with [A, B, A, A], the node at index 3
     * gives 2. A node not in the list also yields 0, the same as a first occurrence.
     */
    public int getSub(ActionValue theAction) {
        OpAction t = theAction.getAction();
        int subCount = 0;
        for(int i=0; i<actions.size(); i++) {
            ActionValue test = (ActionValue)actions.get(i);
            if(test != null) {
                if(test == theAction) {
                    return subCount;
                }
                if(test.getAction() == t) {
                    ++subCount;
                }
            }
        }
        return 0;
    }

    /**
     * Attaches the action and appends the pending node to the list. Calling it twice without a new
     * startActionNode appends the same node twice.
     */
    public ActionValue endActionNode(OpAction theAction) {
        currentActionNode.setAction(theAction);
        actions.add(currentActionNode);
        return currentActionNode;
    }

    /**
     * Uses reference equality on OpAction and returns the first match, or null when none exists.
     */
    public ActionValue find(OpAction theAction) {
        for(int i=0; i<actions.size(); i++) {
            ActionValue test = (ActionValue)actions.get(i);
            if(test != null) {
                if(test.getAction() == theAction) {
                    return test;
                }
            }
        }
        return null;
    }

    /**
     * Unknown names return false and store nothing. For crop files the map is keyed by ParamDef,
     * so a repeated name replaces the earlier value.
     */
    public boolean addParm(String name, String value) {
        ParamDef pd = parms.getParamDef(name);
        if(pd != null) {
            if(isCropFile) {
                ParameterVal ps = new ParameterVal(pd, value);
                cropParms.put(pd, ps);
            } else {
                currentActionNode.addParm(pd, value);
            }
            return true;
        }
        return false;
    }

    /**
     * Sums each node's actionCounts for this index and direction. The result is never below 1, so
     * a type with no occurrences still gets one table row.
     */
    public int getRowsSpanned(int index, char d) {
        int total = 0;
        for(int i=0; i<actions.size(); i++) {
            total += ((ActionValue)actions.get(i)).actionCounts(index, d);
        }
        if(total == 0) {
            total = 1;
        }
        return total;
    }

    /**
     * Finds the row-th node whose action matches parms.getAction(index); for example row 1 means
     * the second matching node. The column is shifted down by 3 before lookup, so column 3 reads
     * parameter 0. It returns "???" when that node lacks the parameter and "--" when fewer than
     * row+1 nodes match.
     */
    public String getValueAt(int index, int col, int row, boolean altUnits) {
        OpAction type = parms.getAction(index);
        // go through each actionValue for the file and count the ones that match type
        int matchCount = 0;
        for(int i=0; i<actions.size(); i++) {
            ActionValue hit = (ActionValue)actions.get(i);
            if(hit.sameOpAction(type)) {
                if(matchCount == row) {
                    ParameterVal ps = hit.getVal(col-3);
                    if(ps != null) {
                        return ps.getVal(altUnits);
                    } else {
                        return "???";
                    }
                } else {
                    matchCount++;
                }
            }
        }
        return "--";
    }

    /**
     * Uses the same row/column lookup as getValueAt. It returns true only when the ParameterVal
     * reports itself modified after the set, and only then marks the file modified.
     */
    public boolean setValueAt(int index, int col, int row, String value, boolean altUnits) {
        OpAction type = parms.getAction(index);
        // go through each actionValue for the file and count the ones that match type
        int matchCount = 0;
        for(int i=0; i<actions.size(); i++) {
            ActionValue hit = (ActionValue)actions.get(i);
            if(hit.sameOpAction(type)) {
                if(matchCount == row) {
                    ParameterVal ps = hit.getVal(col-3);
                    if(ps != null) {
                        ps.setVal(value, altUnits);
                        if(ps.isModified()) {
                            modified = true;
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    matchCount++;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for non-crop files.
     */
    public Collection getAllParms() {
        if(isCropFile) {
            return cropParms.values();
        }
        return null;
    }

    /**
     * Returns "???" both for non-crop files and for a definition with no stored value.
     */
    public String getValue(ParamDef pd, boolean altUnits) {
        if(isCropFile) {
            ParameterVal ps = (ParameterVal)cropParms.get(pd);
            if(ps != null) {
                return ps.getVal(altUnits);
            }
        }
        return "???";
    }

    /**
     * Returns true whether or not a value was found. The file is marked modified only when the
     * ParameterVal reports a change.
     */
    public boolean setValue(ParamDef pd, String value, boolean altUnits) {
        if(isCropFile) {
            ParameterVal ps = (ParameterVal)cropParms.get(pd);
            if(ps != null) {
                ps.setVal(value, altUnits);
                if(ps.isModified()) {
                    modified = true;
                }
            }
        }
        return true;
    }

    public int getActionCount() {
        return actions.size();
    }

    public ActionValue getAction(int i) {
        if(i < actions.size()) {
            return (ActionValue)actions.get(i);
        }
        return null;
    }

    /**
     * For crop files every index returns "Crop".
     */
    public String getActionName(int i) {
        if(isCropFile) {
            return "Crop";
        }
        if(i < actions.size()) {
            ActionValue av = (ActionValue)actions.get(i);
            if(av != null) {
                return av.getName();
            }
            return "--";
        }
        return "--";
    }

    /**
     * Builds the short label from the node's code followed by its ID.
     */
    public String getShortActionName(int i) {
        if(isCropFile) {
            return "Crop";
        }
        if(i < actions.size()) {
            ActionValue av = (ActionValue)actions.get(i);
            if(av != null) {
                return av.getCode() + av.getID();
            }
            return "--";
        }
        return "--";
    }

    public String getFileName() {
        return theFile.getName();
    }

    public String getPathName() {
        return file;
    }

    /**
     * The prefix test uses the full path, but startDir's length is cut from the parent directory.
     * Example: startDir "/db" with file "/db/crops/x.crop" gives "/crops".
     */
    public String getPathOnly(String startDir) {
        if(file.startsWith(startDir)) {
            return theFile.getParent().substring(startDir.length());
        } else {
            return theFile.getParent();
        }
    }

    /**
     * Drops the last five characters, so "wheat.crop" gives "wheat". Names of five characters or
     * fewer give null.
     */
    public String getBaseName() {
        String base = new String(theFile.getName());
        int baseLen = base.length();
        if(baseLen > 5) {
            return base.substring(0, baseLen-5);
        }
        return null;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * For non-crop files, checkProcesses(true) shows its own message first, then the user may
     * cancel. Answering No returns false without writing. The flags are cleared only when the
     * write succeeds.
     */
    public boolean saveFile(String pathPrefix) {
        SaveXML sf = new SaveXML(pathPrefix, parms, this, isCropFile);
        boolean isSaved = false;
        if(!isCropFile && !checkProcesses(true)) {
            if(JOptionPane.showConfirmDialog(null, getFileName() + " does not have a valid process order. Save file anyway?",
                "Invalid Process Order", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                    return isSaved;
            }
        }
        if(actionSequenceChanged == false) {
            // no process reordering
            isSaved = sf.saveFile(file);
        } else {
            // save by creating a new file
            isSaved = sf.createFile(file);
        }
        if(isSaved) {
            modified = false;
            actionSequenceChanged = false;
        }
        return isSaved;
    }

    /**
     * The write goes through SaveXML built for this object, copying the source's path onto this
     * file's path.
     */
    public void createClone(String pathPrefix, WepsDBFile source, boolean newName) {
        SaveXML sf = new SaveXML(pathPrefix, parms, this, isCropFile);
        sf.cloneFile(source.getPathName(), file, newName);
    }

    /**
     * Only the last path component is replaced. Example: "/db/ops/till.oprn" with newName
     * "disk.oprn" targets "/db/ops/disk.oprn". objectName becomes the new name up to its last dot.
     */
    public boolean changeName(String pathPrefix, String newName) {
        // get the path to the file
        int fNameLen = getFileName().length();
        // The directory prefix length comes from the full path minus the file name, so the
        // trailing separator is kept.
        int pathLen = file.length() - fNameLen;
        String newFileName = file.substring(0, pathLen).concat(newName);
        File target = new File(newFileName);
        // Another record's file is never replaced, and a failed rename leaves this one as it was.
        if((target.exists() && !target.equals(theFile)) || !theFile.renameTo(target)) {
            return false;
        }
        file = new String(newFileName);
        // Resync the SaveFile 'file name' with the actual file
        theFile = target;
        // reset object name
        String fileWithExtension =  theFile.getName();
        objectName = fileWithExtension.substring(0, fileWithExtension.lastIndexOf("."));
        nameMisMatched = false;
        // rewrite the renamed file through a clone
        SaveXML sf = new SaveXML(pathPrefix, parms, this, isCropFile);
        sf.cloneFile(file, newFileName, false);
        return true;
    }

    public boolean deleteFile() {
        return theFile.delete();
    }


    /**
     * Replaces the node at row in place; row must already exist for ArrayList.set. A null a makes
     * a new node of the chosen operation type with default parameters; otherwise a copy of a is
     * stored. It always returns true.
     */
    public boolean changeProcess(int row, int operation, ActionValue a) {
        boolean result = true;
        ActionValue target = null;

        if(a == null) {
            // fill in default values into a new action
            OpAction type = parms.getAction(operation);
            target = new ActionValue();
            target.setAction(type);
            target.fillWithDefaultParms();
        } else {
            target = new ActionValue(a);
        }
        // set the row...
        actions.set(row, target);
        modified = true;
        actionSequenceChanged = true;
        // check the process class prerequisites again
        checkProcesses(true);
        return result;
    }

    /**
     * Inserts a new default node or a copy of a, either at row or just after it. It always returns
     * true.
     */
    public boolean insertProcess(int row, int operation, boolean before, ActionValue a) {
        boolean result = true;
        ActionValue target = null;

        if(a == null) {
            // fill in default values into a new action
            OpAction type = parms.getAction(operation);
            target = new ActionValue();
            target.setAction(type);
            target.fillWithDefaultParms();
        } else {
            target = new ActionValue(a);
        }
        if(before) {
            // Shifts the current occupant of row and everything after it one place right.
            actions.add(row, target);
        } else {
            // put it after the target
            int location = row + 1;
            // append when the location is at or past the end of the list
            if(location >= actions.size()) {
                actions.add(target);
            } else {
                actions.add(location, target);
            }
        }
        modified = true;
        actionSequenceChanged = true;
        // check the process class prerequisites again
        checkProcesses(true);
        return result;
    }

    /**
     * Returns false when index is past the end, yet the file is still flagged as modified and
     * resequenced.
     */
    public boolean deleteProcess(int index) {
        boolean result = false;
        if(actions.size() > index) {
            actions.remove(index);
            result = true;
        }
        modified = true;
        actionSequenceChanged = true;
        // check the process class prerequisites again
        checkProcesses(true);
        return result;
    }

    /**
     * Needs a non-empty list whose first node has code 'O'. Then each node with groups must have
     * an earlier node matching one of its (code, id) groups. Example: a node at index 3 requiring
     * group T/2 passes if indices 0 to 2 hold a node with code T and id 2. Every failure is
     * collected into one message.
     */
    public boolean checkProcesses(boolean showError) {
        String errs = null;

        if(actions.size() > 0) {
            // code of first element must always be O for Operation type
            if(!((ActionValue)actions.get(0)).isCode('O')) {
                errs = "First entry in process list must be O0-Initization, O1-Direction and Speed, O2-Others";
            } else {
                int total = actions.size();
                for(int i=0; i<total; i++) {
                    // get the action/pass its class...
                    ActionValue n = (ActionValue)actions.get(i);
                    int classCount = n.getGroups();
                    if(classCount > 0) {
                        boolean aOK = false;
                        // This loop only decides whether to search. hasPredecessor tests all
                        // groups itself, so a node passes if any group id is not -1 and any
                        // earlier node matches any group.
                        for(int a=0; a<classCount; a++) {
                            if(n.getGroupId(a) != -1) {
                                if(hasPredecessor(n, i)) {
                                    aOK = true;
                                    break;
                                }
                            }
                        }
                        if(!aOK) {
                            String depList = "";
                            for(int a=0; a<classCount; a++) {
                                depList += (parms.getFullActionName(n.getGroupCode(a), Integer.toString(n.getGroupId(a))));
                                if(classCount > 1 && a!=classCount-1) {
                                    depList += " or \n    ";
                                }
                            }
                            if(errs != null) {
                                errs += "\n" + n.getName() + " requires:\n    " + depList + " to appear before it in the process list";
                            } else {
                                errs = n.getName() +
                                        " requires:\n    " + depList + " to appear before it in the process list";
                            }
                        }
                    }
                }
            }
        } else {
            errs = "Requires at least an operation type, O0-Initization, O1-Direction and Speed or O2-Others";
        }
        // The footer is always appended to the error text. The dialog appears only with showError,
        // but outOfOrder is set either way.
        if(errs != null) {
            errs += "\n\nFor this to be a valid WEPS operation the process ordering must be corrected.";
            String title = "Operation: " + getFileName() + " does not have a valid process order";
            if(showError) {
                JOptionPane.showMessageDialog(null, errs, title, JOptionPane.INFORMATION_MESSAGE);
            }
            outOfOrder = true;
            return false;
        }
        outOfOrder = false;
        return true;
    }

    public boolean checkName() {
        // The file name must begin with objectName followed by a dot.
        nameMisMatched = !theFile.getName().startsWith(objectName + ".");

        return !nameMisMatched;
    }

    /**
     * Searches only indices below indexRestriction, so a node can never satisfy its own
     * prerequisite. A match needs an equal id and an equal code string.
     */
    private boolean hasPredecessor(ActionValue node, int indexRestriction) {
        for(int i=0; i<indexRestriction; i++) {
            ActionValue predecessor = (ActionValue)actions.get(i);
            for(int j=0; j<node.getGroups(); j++) {
                if(predecessor.getIdInt() == node.getGroupId(j)) {
                    if(node.getGroupCode(j).equals(predecessor.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps the node with its right neighbour; the last index or anything past it is ignored. The
     * process order is not rechecked here.
     */
    public void moveRight(int index) {
        // valid range check:
        if(index >= actions.size() - 1) {
            return;
        }
        ActionValue a = (ActionValue)actions.get(index);
        ActionValue b = (ActionValue)actions.get(index+1);
        actions.set(index + 1, a);
        actions.set(index, b);
        modified = true;
        actionSequenceChanged = true;

    }

    /**
     * Swaps the node with its left neighbour; index 0 or below is ignored. The upper bound is left
     * to ArrayList.get.
     */
    public void moveLeft(int index) {
        // valid range check:
        if(index <= 0) {
            return;
        }
        ActionValue a = (ActionValue)actions.get(index);
        ActionValue b = (ActionValue)actions.get(index-1);
        actions.set(index - 1, a);
        actions.set(index, b);
        modified = true;
        actionSequenceChanged = true;
    }

    public boolean isOutOfOrder() {
        return outOfOrder;
    }

    public boolean isNameMismatched() {
        return nameMisMatched;
    }
}
