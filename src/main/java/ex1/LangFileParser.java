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
            String prompt = DefnFileParser.text(e, "prompt");
            String factor = DefnFileParser.text(e, "factor");
            String addEnd = DefnFileParser.text(e, "addend");
            if (prompt != null) {
                p.prompt = prompt;
            }
            p.units = DefnFileParser.text(e, "units");
            p.altUnits = DefnFileParser.text(e, "altunits");
            if (factor != null) {
                p.factor = Float.parseFloat(factor);
            }
            if (addEnd != null) {
                p.addEnd = Float.parseFloat(addEnd);
            }
            ArrayList ch = DefnFileParser.children(e, "choice");
            for (int c = 0; c < ch.size() && c < p.choices.size(); c++) {
                ((ChoiceParm) p.choices.get(c)).choice = ((Element) ch.get(c)).getTextContent().trim();
            }
        }
    }
}
