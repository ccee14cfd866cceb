package ex1;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the parameter values given for one OpAction. Values are keyed by ParamDef, so getVal can
 * go from a column index straight to its value.
 */
public class ActionValue {
	private HashMap children;  // A hashmap so we can get directly to the parmvalue that matches
										// this action
	private OpAction opA;			// The action itself
	
	/**
	 * Creates a value correspond to an action.  Dynamically creates the value as it is needed
	 * as opposed to the action which gets created for every possible action.
	 */
	public ActionValue(){
		children = new HashMap();
	}

	/**
	 * Constructs based on another ActionValue
	 * 
	 * @param value
	 */
	public ActionValue(ActionValue value){
		children = new HashMap();
		// The copy shares the same OpAction but gets its own map of new ParameterVal objects.
		// Later addParm calls on either one do not change the other's map.
		opA = value.opA;
		Collection lvals = value.getAllParms();
		for(Iterator itr = lvals.iterator(); itr.hasNext();) {
			ParameterVal pv = (ParameterVal)itr.next();
			ParamDef pd = pv.getInfo();
			ParameterVal newPV = new ParameterVal(pd,pv.getRawVal());
			children.put(pv.getInfo(),newPV);
		}		
	}

	/**
	 * Fills in the action value with the pseudo value of every child parameter
	 * of the action.
	 */
	public void fillWithDefaultParms(){
		// setAction must be called first, because opA is null after the no-arg constructor. An
		// existing value for the same ParamDef is replaced.
		int num = opA.getNumChildParms();
		for(int i=0; i < num; i++){
			ParamDef p = opA.getColumn(i);
			String val = new String(p.getPseudoVal());
			ParameterVal pv = new ParameterVal(p,val);
			children.put(p,pv);
		}
	}
	
	public void setAction(OpAction ac){
		opA = ac;
	}	
	
	/**
	 * Adds a parameter to this action.  Of course, this particular parameter has to apply to this parm.
	 * 
	 * @param p			Definition of parameter
	 * @param pVal 		Value of this parmeter
	 */
	public void addParm(ParamDef p, String pVal){
		ParameterVal pv = new ParameterVal(p,pVal);
		children.put(p,pv);
	}

	public String getName(){
		return opA.getFullName();
	}

	/**
	 * Tells whether this value belongs to the action with the given id and code.
	 * 
	 * @param id
	 * @param code
	 * @return		1 if the action matches, 0 otherwise
	 */
	public int actionCounts(int id, char code){
		if(opA.id == id &&  opA.code == code){
			return 1;
		}
		return 0;
	}

	public boolean sameOpAction(OpAction op){
		if(op == opA) return true;
		return false;
	}

	/**
	 * Gets the value of an action given a column id
	 * 
	 * @param index		ID of that column
	 * @return			A parameter value */
	public ParameterVal getVal(int index){
		// Returns null both for an unknown column and for a column that has no value stored.
		ParamDef p = opA.getColumn(index);
		if(p != null)
			return (ParameterVal)children.get(p);
		else
			return null;
	}

	public ParamDef getColumn(int index){
		return opA.getColumn(index);
	}

	public Collection getAllParms(){
		return children.values();
	}

	public Collection getAllOrderedParms(Collection allVals){
		// Visits every column of the action. A column with no stored value adds null to allVals.
		for(int i=0; i < opA.getNumChildParms(); i++){
			ParamDef pd = opA.getColumn(i);
			if(pd !=null){
				ParameterVal lv = (ParameterVal)children.get(pd);
				allVals.add(lv);
			}
		}
		return allVals;
	}

	public OpAction getAction(){
		return opA;
	}

	public String getCode(){
		return String.valueOf(opA.code);
	}

	public String getID(){
		return String.valueOf(opA.id);
	}

	public int getIdInt(){
		return opA.id;
	}

	public String getGroupCode(int gNum){
		// A group number past the end gives null, and opA.getGroupCode is never called.
		if(gNum >= opA.getGroups())	return null;
		return String.valueOf(opA.getGroupCode(gNum));
	}

	public int getGroups(){
		return opA.getGroups();
	}

	public int getGroupId(int gNum){
		return opA.getGroupId(gNum);		
	}

	/**
	 * Tells whether the action has the given code.
	 * 
	 * @param c
	 * @return
	 */
	public boolean isCode(char c){
		if(opA.code == c) return true;
		return false;
	}
}
