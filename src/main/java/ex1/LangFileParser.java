package ex1;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads crop_lang.xml or operation_lang.xml and fills in the words of the definitions already
 * read: prompt, units, alternate units with their factor and add-end, and the choice texts in the
 * order of the definition's choice codes. Operation parameters stand inside an action with its id.
 */
public class LangFileParser {

    public LangFileParser(DefnFileParser defn, String path, boolean isCrop) {
        Element root = DefnFileParser.readRoot(path);
        if (root == null) {
            return;
        }
        NodeList nl = root.getElementsByTagName("param");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String name = DefnFileParser.text(e, "name");
            if (!isCrop) {
                String id = DefnFileParser.text((Element) e.getParentNode(), "id");
                name += DefnFileParser.idText(Integer.parseInt(id));
            }
            ParamDef p = defn.getParamDef(name);
            if (p == null) {
                continue;
            }
            if (DefnFileParser.text(e, "prompt") != null) {
                p.prompt = DefnFileParser.text(e, "prompt");
            }
            p.units = DefnFileParser.text(e, "units");
            p.altUnits = DefnFileParser.text(e, "altunits");
            if (DefnFileParser.text(e, "factor") != null) {
                p.factor = Float.parseFloat(DefnFileParser.text(e, "factor"));
            }
            if (DefnFileParser.text(e, "addend") != null) {
                p.addEnd = Float.parseFloat(DefnFileParser.text(e, "addend"));
            }
            ArrayList ch = DefnFileParser.children(e, "choice");
            for (int c = 0; c < ch.size() && c < p.choices.size(); c++) {
                ((ChoiceParm) p.choices.get(c)).choice = ((Element) ch.get(c)).getTextContent().trim();
            }
        }
    }
}
