package ex1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads crop_defn.xml or operation_defn.xml: the parameters a crop record may hold, or the actions
 * (operation types and processes) of an operation record with their prerequisites and parameters.
 * Types are 0 float, 1 integer, 2 notes text, 3 choice. An operation parameter is named by its base
 * name and its action's two-digit id ("rate" of action 5 is "rate05"), as the records name it.
 */
public class DefnFileParser {
    private static final String[] FIXED_COLUMNS = {"Num", "Name", "Subdirectory"};
    private ArrayList parms = new ArrayList();   // crop ParamDefs in file order
    private ArrayList actions = new ArrayList(); // OpActions in file order
    private HashMap byName = new HashMap();      // name --> ParamDef

    public DefnFileParser(String path, boolean isCrop) {
        Element root = readRoot(path);
        if (root == null) {
            return;
        }
        if (isCrop) {
            parms = readParms(root, "");
            return;
        }
        ArrayList list = children(root, "action");
        for (int i = 0; i < list.size(); i++) {
            Element a = (Element) list.get(i);
            int id = Integer.parseInt(text(a, "id"));
            OpAction ac = new OpAction(text(a, "name"), text(a, "code").charAt(0), id);
            // prerequisites: an earlier action matching any one group
            ArrayList groups = children(a, "group");
            for (int g = 0; g < groups.size(); g++) {
                Element ge = (Element) groups.get(g);
                ac.groupCode[g] = text(ge, "code").charAt(0);
                ac.groupId[g] = Integer.parseInt(text(ge, "id"));
            }
            ac.groups = groups.size();
            ac.addParmList(readParms(a, idText(id)));
            actions.add(ac);
        }
    }

    private ArrayList readParms(Element parent, String suffix) {
        ArrayList list = new ArrayList();
        ArrayList els = children(parent, "param");
        for (int i = 0; i < els.size(); i++) {
            Element e = (Element) els.get(i);
            ParamDef p = new ParamDef();
            p.name = text(e, "name") + suffix;
            p.prompt = p.name;
            p.setType(Integer.parseInt(text(e, "type")));
            // the codes of a choice; the language file gives their texts
            p.choices = new ArrayList();
            ArrayList ch = children(e, "choice");
            for (int c = 0; c < ch.size(); c++) {
                String code = ((Element) ch.get(c)).getTextContent().trim();
                p.choices.add(new ChoiceParm(Integer.parseInt(code), code));
            }
            byName.put(p.name, p);
            list.add(p);
        }
        return list;
    }

    /** Ids are written with two digits, e.g. 5 as "05". */
    static String idText(int id) {
        return (id < 10 ? "0" : "") + id;
    }

    static Element readRoot(String path) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
        } catch (Exception e) {
            String err = "Could not read " + path + ": " + e.getMessage();
            System.out.println(err);
            ErrorSink.add(err);
            return null;
        }
    }

    /** The direct child elements of parent with the given tag. */
    static ArrayList children(Element parent, String tag) {
        ArrayList list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
                list.add(n);
            }
        }
        return list;
    }

    /** Trimmed text of the first child element with the given tag, or null when there is none. */
    static String text(Element parent, String tag) {
        ArrayList list = children(parent, tag);
        if (list.isEmpty()) {
            return null;
        }
        return ((Element) list.get(0)).getTextContent().trim();
    }

    private String prompt(ParamDef p, boolean altUnits) {
        if (p == null) {
            return "???";
        }
        String u = (altUnits && p.altUnits != null) ? p.altUnits : p.units;
        if (u == null) {
            return p.prompt;
        }
        return p.prompt + " (" + u + ")";
    }

    public int getParmCount() {
        return parms.size();
    }

    public ParamDef getColumn(int i) {
        if (i < parms.size()) {
            return (ParamDef) parms.get(i);
        }
        return null;
    }

    public ParamDef getParamDef(String name) {
        return (ParamDef) byName.get(name);
    }

    // The crop table methods below take table columns: 0-2 are fixed, column c >= 3 is parameter c - 3.
    public String getParmPrompt(int column, boolean altUnits) {
        if (column < 3) {
            return FIXED_COLUMNS[column];
        }
        return prompt(columnParm(column), altUnits);
    }

    /** The parameter shown in a crop table column, null for the fixed columns. */
    private ParamDef columnParm(int column) {
        return (column < 3) ? null : getColumn(column - 3);
    }

    public int getType(int column) {
        ParamDef p = columnParm(column);
        return (p == null) ? 0 : p.getType();
    }

    public int getChoiceCount(int column) {
        ParamDef p = columnParm(column);
        return (p == null) ? 0 : p.choices.size();
    }

    public String getChoice(int column, int n) {
        return ((ChoiceParm) columnParm(column).choices.get(n)).choice;
    }

    public int getActionNameCount() {
        return actions.size();
    }

    public OpAction getAction(int i) {
        return (OpAction) actions.get(i);
    }

    public String getActionName(int i) {
        return getAction(i).name;
    }

    public String getFullActionName(int i) {
        return getAction(i).getFullName();
    }

    public String getFullActionName(String code, String id) {
        OpAction a = findOpAction(code, id);
        return (a == null) ? code + id : a.getFullName();
    }

    /** The action with this code and id text ("05" is id 5), or null. */
    public OpAction findOpAction(String code, String id) {
        int n;
        try {
            n = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return null;
        }
        for (int i = 0; i < actions.size(); i++) {
            OpAction a = (OpAction) actions.get(i);
            if (a.id == n && String.valueOf(a.code).equals(code)) {
                return a;
            }
        }
        return null;
    }

    public int getOpParmCount(int action) {
        return getAction(action).getNumChildParms();
    }

    public int getOpParmCode(int action) {
        return getAction(action).id;
    }

    public char getOpParmCodeType(int action) {
        return getAction(action).code;
    }

    public int getOpParmType(int action, int p) {
        return getAction(action).getColumn(p).getType();
    }

    public int getOpChoiceCount(int action, int p) {
        return getAction(action).getColumn(p).choices.size();
    }

    public String getOpChoice(int action, int p, int n) {
        return ((ChoiceParm) getAction(action).getColumn(p).choices.get(n)).choice;
    }

    public String getOpParmPrompt(int action, int p, boolean altUnits) {
        return prompt(getAction(action).getColumn(p), altUnits);
    }
}
