package ex1;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Element;

/**
 * Reads crop_display.xml: named categories of crop parameters. Crop mode shows a tab for each,
 * and selecting one shows only the columns of its parameters.
 */
public class DispFileParser {
    private ArrayList names = new ArrayList();
    private ArrayList members = new ArrayList(); // a HashSet of ParamDef for each category

    public DispFileParser(DefnFileParser defn, String path, boolean isCrop) {
        Element root = DefnFileParser.readRoot(path);
        if (root == null) {
            return;
        }
        ArrayList cats = DefnFileParser.children(root, "category");
        for (int i = 0; i < cats.size(); i++) {
            Element c = (Element) cats.get(i);
            names.add(DefnFileParser.text(c, "name"));
            HashSet set = new HashSet();
            ArrayList ps = DefnFileParser.children(c, "param");
            for (int j = 0; j < ps.size(); j++) {
                set.add(defn.getParamDef(((Element) ps.get(j)).getTextContent().trim()));
            }
            members.add(set);
        }
    }

    public int getCategoryCount() {
        return names.size();
    }

    public String getCategoryName(int i) {
        return (String) names.get(i);
    }

    public boolean isInCategory(ParamDef p, int i) {
        return ((HashSet) members.get(i)).contains(p);
    }
}
