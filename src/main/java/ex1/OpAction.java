/*
 * Holds one operation action: its name, group letter and number, a fixed table of group codes and
 * ids, and the list of parameter definitions shown as its columns.
 */
package ex1;

import java.util.ArrayList;

class OpAction {

    public String name;               // Name of this action
    public char code;                 // Group character associated with this action
    public int id;                    // Group number associated with this action
    /**
     * Both arrays have 10 slots preset to '?' and -1, so indexes passed to the group getters must
     * stay below 10.
     */
    public char groupCode[];      // group codes and ids are kept
    public int groupId[];     // in these parallel arrays
    public int groups = 0;
    public ArrayList childParms;

    public OpAction(String name, char code, int id) {
        this.name = new String(name);
        this.code = code;
        this.id = id;
        groupCode = new char[10];
        groupId = new int[10];
        for (int i = 0; i < groupCode.length; i++) {
            groupCode[i] = '?';
            groupId[i] = -1;
        }
        this.groups = 0;
    }

    public void addParmList(ArrayList parms) {
        childParms = parms;
    }

    public String getFullName() {
        // For example, code 'H', id 3 and name Tillage give "H3 - Tillage".
        return new String(String.valueOf(code) + String.valueOf(id) + " - " + name);
    }

    /**
     * addParmList must have been called first; a column past the end of the list gives null
     * instead of an exception.
     */
    public ParamDef getColumn(int col) {
        if (col < childParms.size()) {
            return (ParamDef) childParms.get(col);
        } else {
            return null;
        }
    }

    public int getNumChildParms() {
        return childParms.size();
    }

    public int getGroupId(int idx) {
        return groupId[idx];
    }

    public char getGroupCode(int idx) {
        return groupCode[idx];
    }

    public int getGroups() {
        return groups;
    }
}
