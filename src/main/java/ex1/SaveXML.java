package ex1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a crop or operation XML file, rewrites parameter values, actions or the name from the
 * WepsDBFile, and writes it back. DTDs and other referenced files are always looked up by bare
 * file name in the configuration directory.
 */
public class SaveXML implements EntityResolver, URIResolver {

    private String mcrew_cfg;
    private DefnFileParser parms;
    private int theRow = 0;
    private boolean savingCrop;
    private WepsDBFile theFile;

    /**
     * A separator is appended when missing so file names can be concatenated directly; for
     * example, "cfg" becomes "cfg/".
     */
    public SaveXML(String cfg_path, DefnFileParser p, WepsDBFile theWFile, boolean cropFileFlag) {
        parms = p;
        savingCrop = cropFileFlag;
        theFile = theWFile;
        // Set up mcrew_cfg
        if (cfg_path.endsWith("/") || cfg_path.endsWith("\\")) {
        } // "/" or "\" case
        else {
            cfg_path += "/";
        }
        mcrew_cfg = new String(cfg_path);
    }

    /**
     * Resolves an entity by looking up the file name of its system ID in the
     * configuration directory.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
		/* We need to find the proper directory name and name of the new file for
		   the systemID */
        File sysFile = new File(systemId);
        // Only the last path component of the system ID is kept. For example, "../dtd/ops.dtd"
        // becomes "file:" + cfg + "ops.dtd".
        String fullUrl = new String("file:" + mcrew_cfg + sysFile.getName());
        return new InputSource(fullUrl);
    }

    /**
     * Applies the modified parameter values to the given XML file and
     * writes it back.
     *
     * @param fileName the file to update
     */
    public boolean saveFile(String fileName) {
        boolean success = false;
        String cname = new String(fileName);
        cname += "_tmp";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Set an entity resolver so the DTD system IDs are looked up in the
            // configuration directory.
            builder.setEntityResolver(this);
            Document document = builder.parse(new File(fileName));
            if (savingCrop) {
                modifyCropDoc(document);
            } else {
                modifyOpDoc(document);
            }
            // The file is rewritten in place, with fileName + "_tmp" used as an intermediate, which
            // is kept when the write fails.
            if (!writeXML(document, cname, fileName))
                return false;
            if (!new File(cname).delete())
                System.out.println("Could not delete temp file:" + cname + "\n");
            success = true;
        }
        // Parsing errors use SAX exceptions
        catch (SAXException sxe) {
            // Error generated during parsing)
            Exception x = sxe;
            // A SAXException may wrap the real cause. That cause is printed when present.
            if (sxe.getException() != null)
                x = sxe.getException();
            x.printStackTrace();
        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            pce.printStackTrace();
        } catch (java.io.IOException ioe) {
            // I/O error
            ioe.printStackTrace();
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
        return success;
    }

    /**
     * Serializes to the _tmp file first, then stripBlankLines writes the reformatted result over
     * fileName. Callers delete the _tmp file after a successful write.
     */
    private boolean writeXML(Document document, String cname, String fileName) {
        boolean success = false;
        OutputStreamWriter out = null;
        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();

            // Not every TransformerFactory accepts this attribute. The IllegalArgumentException is
            // ignored so other processors still work.
            try {
                tFactory.setAttribute("indent-number", new Integer(0));
            } catch (IllegalArgumentException e) {
            } //Necessary for some transformers

            Transformer transformer = tFactory.newTransformer();
            // Indentation is set to zero for both Apache processor variants. Each element then
            // starts its own line with no leading spaces, leaving stripBlankLines to add the tabs.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
                    "0");
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount",
                    "0");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setURIResolver(this);
            DocumentType dt = document.getDoctype();
            // An identity transform of a DOMSource does not emit the DOCTYPE by itself. The
            // original system ID is copied so the output still references its DTD.
            if (dt != null) {
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dt.getSystemId());
            }
            DOMSource source = new DOMSource(document);
            File newXML = new File(cname);
            FileOutputStream os = new FileOutputStream(newXML);
            out = new OutputStreamWriter(os, "utf-8");
            StreamResult result = new StreamResult(out);
            transformer.transform(source, result);
            out.flush();
            out.close();
            // Now strip out any resulting blank lines
            success = stripBlankLines(newXML, new File(fileName));
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception ex) {
            System.err.println(ex.toString());
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (java.io.IOException ioe) {
            }
        }
        return success;
    }

    /**
     * Replaces all actions in the given XML file with the actions of the
     * current file and writes it back.
     *
     * @param fileName the file to update
     */
    public boolean createFile(String fileName) {
        boolean success = false;
        String cname = new String(fileName);
        cname += "_tmp";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Set an entity resolver so the DTD system IDs are looked up in the
            // configuration directory.
            builder.setEntityResolver(this);
            Document document = builder.parse(new File(fileName));
            removeActions(document);
            addActions(document);
            if (!writeXML(document, cname, fileName))
                return false;
            if (!new File(cname).delete())
                System.out.println("Could not delete temp file:" + cname + "\n");
            success = true;
        }
        // Parsing errors use SAX exceptions
        catch (SAXException sxe) {
            // Error generated during parsing)
            Exception x = sxe;
            if (sxe.getException() != null)
                x = sxe.getException();
            x.printStackTrace();
        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            pce.printStackTrace();
        } catch (java.io.IOException ioe) {
            // I/O error
            ioe.printStackTrace();
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
        return success;
    }

    /**
     * Copies the transformer output to the final file. If a header file is present, everything
     * before the root tag is replaced by that header. Lines are re-indented with tabs by tag
     * depth, and blank lines are dropped except inside a multi-line <value>. Returns false when the
     * copy fails.
     */
    private boolean stripBlankLines(File xmlFile, File outFile) {
        boolean copied = false;
        String headerFile;
        String rootStr;
        if (savingCrop) {
            headerFile = mcrew_cfg + "crop_header.txt";
            rootStr = "<cropDB>";
        } else {
            headerFile = mcrew_cfg + "ops_header.txt";
            rootStr = "<operationDB>";
        }
        BufferedReader bReader = null;
        BufferedReader bHeader = null;
        BufferedWriter bWriter = null;
        Vector theHeader = new Vector(100);
        int headerL = 0;
        try {
            bHeader = new BufferedReader(new FileReader(headerFile));
            String header = null;
            while (((header = bHeader.readLine()) != null)) {
                theHeader.add(headerL++, new String(header));
            }
        } catch (FileNotFoundException fnfe) {
        } catch (java.io.IOException ioe) {
        }
        try {
            if (bHeader != null)
                bHeader.close();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            bReader = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), "utf-8"));
            bWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "utf-8"));
            String currLine = null;
            String rootLine = null;
            int rootIndex = -1;
            if (headerL > 0) {
                // Lines before and including the root tag are consumed here. They are not copied,
                // so the header stands in for the XML declaration and DOCTYPE.
                while ((rootIndex == -1) && ((currLine = bReader.readLine()) != null)) {
                    rootIndex = currLine.indexOf(rootStr);
                    if (rootIndex > -1) { // This is the line with the root tag; store it for a little later.
                        rootLine = currLine.substring(rootIndex);
                    }
                }
                // The header goes out first and then the root line, starting from its tag. If the
                // header file is missing or empty, headerL stays 0 and the XML is copied from its
                // first line.
                for (int i = 0; i < headerL; i++) {
                    String s = (String) theHeader.get(i);
                    bWriter.write(s, 0, s.length());
                    bWriter.write("\n");
                }
                bWriter.write(rootLine, 0, rootLine.length());
                bWriter.write("\n");
            }
            boolean inValue = false;
            int depth = 0;
            boolean needActionValue = true;
            boolean needOpName = true;
            // indent[d] holds d+1 tabs; for example, indent[0] is one tab and indent[2] is three.
            // Depth must stay below 20 or the lookup goes out of bounds.
            String[] indent = new String[20];
            String idt = "\t";
            for (int i = 0; i < indent.length; i++) {
                indent[i] = idt;
                idt = new String(idt) + "\t";
            }
            while (((currLine = bReader.readLine()) != null)) {
                if (currLine.trim().length() > 0) {
                    if (!inValue) {
                        // Only the first line containing "actionvalue" or "operationname" gets
                        // this treatment. All of its tabs are removed, including any inside its
                        // text, and later matches are left alone.
                        if (needActionValue && (currLine.indexOf("actionvalue") > -1)) {
                            // Need to strip all tabs from this line;  it is the <actionvalue> tag
                            currLine = currLine.trim().replaceAll("\t", "");
                            // Reset so we don't mess with other <actionvalue> tags
                            needActionValue = false;
                        }
                        if (needOpName && (currLine.indexOf("operationname") > -1)) {
                            currLine = currLine.trim().replaceAll("\t", "");
                            needOpName = false;
                        }
                    }
                    currLine = currLine.trim();
                    int openTags = countOccurrences(currLine, "<");
                    int closeTags = countOccurrences(currLine, "</");
                    // "<" also matches every "</", so leave only the opening tags; a self-closing
                    // tag, a declaration or a comment opens nothing
                    openTags -= closeTags + countOccurrences(currLine, "/>") + countOccurrences(currLine, "<?") + countOccurrences(currLine, "<!");
                    int lastVal = -1;
                    // An opening line is indented at the current depth before descending. A
                    // closing line ascends first, so it lines up with its opening tag.
                    if (openTags > closeTags) { // an open tag
                        if (!inValue)
                            currLine = indent[depth] + currLine;
                        depth += openTags - closeTags;
                    } else { // an unmatched close tag, we must be closing off something.
                        depth += openTags - closeTags;
                        // A negative depth means more closes than opens were seen, so the line is
                        // written without indentation; so is the XML declaration, which must start
                        // the file.
                        if (depth >= 0 && !currLine.startsWith("<?xml"))
                            if (!inValue) currLine = indent[depth] + currLine;
                    }
                    // Regular line write.
                    bWriter.write(currLine, 0, currLine.length());
                    bWriter.write("\n");
                    // inValue is set when a line opens <value> without closing it on the same
                    // line. Following lines, blank ones included, are then written without added
                    // indentation until a closing </value> or "</>" appears.
                    if (!inValue) {
                        inValue = false;
                        lastVal = currLine.lastIndexOf("<value>");
                        if (lastVal >= 0) {
                            inValue = true;
                            if (currLine.lastIndexOf("</value>") > lastVal)
                                inValue = false;
                        }
                    } else {

                        if (currLine.lastIndexOf("</value>") >= 0) {
                            inValue = false;

                        } else if (currLine.lastIndexOf("</>") >= 0) { // something we missed
                            inValue = false;
                        }
                    }
                } else if (inValue) {
                    bWriter.write(currLine, 0, currLine.length());
                    bWriter.write("\n");
                }
            }
            copied = true;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (bReader != null)
                    bReader.close();
                if (bWriter != null)
                    bWriter.close();
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Counts non-overlapping occurrences of target; for example, "</a></b>" contains "</" twice
     * and "<" twice.
     */
    private int countOccurrences(String currString, String target) {
        int start = 0;
        int count = 0;
        while (start > -1) {
            start = currString.indexOf(target, start);
            if (start > -1) {
                count++;
                start += target.length();
            }
        }
        return count;
    }

    /**
     * Reads fileName, optionally drops its actions, and writes it to outFile under the base name
     * of theFile. The source file is not changed.
     */
    public void cloneFile(String fileName, String outFile, boolean removeAction) {
        String cname = new String(outFile);
        cname += "_tmp";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Set an entity resolver so the DTD system IDs are looked up in the
            // configuration directory.
            builder.setEntityResolver(this);
            Document document = builder.parse(new File(fileName));
            if(removeAction)
				removeActions(document);
            // Change the name in the document
            String nameTag = "cropname";
            if (!savingCrop)
                nameTag = "operationname";
            changeName(document, theFile.getBaseName(), nameTag);
            if (!writeXML(document, cname, outFile))
                return;
            if (!new File(cname).delete())
                System.out.println("Could not delete temp file:" + cname + "\n");
        }
        // Parsing errors use SAX exceptions
        catch (SAXException sxe) {
            // Error generated during parsing)
            Exception x = sxe;
            if (sxe.getException() != null)
                x = sxe.getException();
            x.printStackTrace();
        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            pce.printStackTrace();
        } catch (java.io.IOException ioe) {
            // I/O error
            ioe.printStackTrace();
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
    }

    /**
     * Only direct children of the root are examined, so nested <actionvalue> elements are left
     * alone.
     */
    private void removeActions(Document document) {
        Node current = null;
        Element root = document.getDocumentElement();
        NodeList nList = root.getChildNodes();
        int i = 0;
        // The list is live, so it is walked from the end to keep a removal from skipping a node.
        for (i = nList.getLength() - 1; i >= 0; i--) {
            current = nList.item(i);
            if (current.getNodeType() == Node.ELEMENT_NODE)
                if (((Element) current).getTagName().equals("actionvalue"))
                    root.removeChild(current);
        }
    }

    /**
     * Builds one <actionvalue> per non-null action, containing an <identity> with <code> and <id>,
     * followed by one <param> per non-null parameter in getAllOrderedParms order.
     */
    private void addActions(Document document) {
        ActionValue current = null;
        Element root = document.getDocumentElement();
        for (int i = 0; i < theFile.getActionCount(); i++) {
            current = theFile.getAction(i);
            if (current != null) {
                Element actionValue = document.createElement("actionvalue");
                Element identity = document.createElement("identity");
                Element code = document.createElement("code");
                code.appendChild(document.createTextNode(current.getCode()));
                Element id = document.createElement("id");
                String retId = current.getID();
                // Single-character IDs are zero-padded; for example, "5" becomes "05".
                if (retId.length() == 1)
                    retId = "0" + retId;
                id.appendChild(document.createTextNode(retId));
                identity.appendChild(code);
                identity.appendChild(id);
                actionValue.appendChild(identity);
                ArrayList theList = new ArrayList();
                current.getAllOrderedParms(theList);
                for (int j = 0; j < theList.size(); j++) {
                    ParameterVal p = (ParameterVal) theList.get(j);
                    if (p != null) {
                        Element param = document.createElement("param");
                        Element name = document.createElement("name");
                        Element value = document.createElement("value");
                        String theName = p.getName();
                        // The last two characters of each in-memory parameter name are dropped, so
                        // names must be at least two characters long.
                        name.appendChild(document.createTextNode(theName.substring(0, theName.length() - 2)));
                        value.appendChild(document.createTextNode(p.getRawVal()));
                        param.appendChild(name);
                        param.appendChild(value);
                        actionValue.appendChild(param);
                    }
                }
                root.appendChild(actionValue);
            }
        }
    }

    private boolean modifyCropDoc(Document document) {
        boolean success = true;
        ParameterVal current;
        Collection theParms = theFile.getAllParms();
        for (Iterator it = theParms.iterator(); it.hasNext(); ) {
            current = (ParameterVal) it.next();
            if (current != null) {
                if (current.isModified() == true) {
                    String retStr = current.getRawVal();
                    ReplaceParamValue(current.getName(), document, retStr);
                }
            }
        }
        return success;
    }

    /**
     * Each modified parameter name is split into its base and its last two characters. For
     * example, "abc07" gives "abc" and "07"; the latter is matched against an action's <id> text.
     */
    private boolean modifyOpDoc(Document document) {
        boolean success = true;
        ParameterVal current = null;
        int numActions = theFile.getActionCount();
        ActionValue currActionValue = null;
        for (int i = 0; i < numActions; i++) {
            currActionValue = theFile.getAction(i);
            Collection theParms = currActionValue.getAllParms();
            for (Iterator it = theParms.iterator(); it.hasNext(); ) {
                current = (ParameterVal) it.next();
                if (current != null) {
                    if (current.isModified() == true) {
                        String retStr = current.getRawVal();
                        String pName = current.getName();
                        int len = pName.length();
                        // getSub picks which occurrence of the parameter, counted from 0, receives
                        // the value.
                        ReplaceOpParamValue(pName.substring(0, len - 2), pName.substring(len - 2, len), document, retStr, theFile.getSub(currActionValue));
                    }
                }
            }
        }
        return success;
    }

    /**
     * Sets the first text child of the first direct root child named tag, then stops. Nothing
     * changes if there is no such element.
     */
    private void changeName(Document doc, String newName, String tag) {
        Node current = null;
        Element root = doc.getDocumentElement();
        NodeList nList = root.getChildNodes();
        int i = 0;
        for (i = 0; i < nList.getLength(); i++) {
            current = nList.item(i);
            if (current.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) current).getTagName().equals(tag)) { // Found the name tag
                    NodeList tagChildren = current.getChildNodes();
                    Node dataNode = tagChildren.item(0);
                    // an empty name tag gets a text node to hold the name
                    if (dataNode == null)
                        dataNode = current.appendChild(doc.createTextNode(newName));
                    do {
                        if (dataNode.getNodeType() == Node.TEXT_NODE) {
                            dataNode.setNodeValue(newName);
                            return;
                        } else
                            dataNode = dataNode.getNextSibling();
                    } while (dataNode != null);
                }
            }
        }
    }

    /**
     * Finds top-level <actionvalue> elements whose <identity>/<id> text equals codeId. Within
     * them, a <param> whose <name> equals paramName has its first <value> child replaced. Returns
     * the enclosing <actionvalue>, or null if nothing matched.
     */
    private Node ReplaceOpParamValue(String paramName, String codeId, Document doc, String newVal, int subId) {
        Node dataNode = null;
        Node current = null;
        Node nameNode = null;
        Element root = doc.getDocumentElement();
        int i = 0;
        String codeText = null;
        int occs = 0;
        NodeList nList = root.getChildNodes();
        // loop through the action value tags until we find one with the right id
        for (i = 0; i < nList.getLength(); i++) {
            current = nList.item(i);
            if (current.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) current).getTagName().equals("actionvalue")) {
                    // Get the id out of this <actionvalue> tag
                    codeText = null;
                    NodeList identity = ((Element) current).getElementsByTagName("identity");
                    Element codeE = null;
                    if ((codeE = (Element) identity.item(0)) != null) {
                        NodeList tNList = codeE.getElementsByTagName("id");
                        NodeList dataList = ((Element) tNList.item(0)).getChildNodes();
                        dataNode = dataList.item(0);
                        // See if the id matches
                        do {
                            if (dataNode.getNodeType() == Node.TEXT_NODE) {
                                codeText = ((Text) dataNode).getData();
                            }
                            dataNode = dataNode.getNextSibling();
                        } while (dataNode != null);
                    }
                    if (codeId.equals(codeText)) {
                        NodeList nList2 = ((Element) current).getChildNodes();
                        for (int j = 0; j < nList2.getLength(); j++) {
                            Node current2 = nList2.item(j);
                            // At this point, we should be at a <param> tag
                            if (current2.getNodeType() == Node.ELEMENT_NODE) {
                                if (((Element) current2).getTagName().equals("param")) { // Found the param tag
                                    // Check the name against paramName
                                    NodeList tagChildren = ((Element) current2).getElementsByTagName("name").item(0).getChildNodes();
                                    nameNode = tagChildren.item(0);
                                    do {
                                        if ((nameNode.getNodeType() == Node.TEXT_NODE) &&
                                                (((Text) nameNode).getData().equals(paramName))) {
                                            // occs counts matches across every matching
                                            // <actionvalue> in document order and is never reset.
                                            // For example, subId 1 selects the second matching
                                            // <param>, even if it lies in a later action with the
                                            // same id.
                                            if (occs == subId) {
                                                Node e = ((Element) current2).getElementsByTagName("value").item(0);
                                                if (e != null) {
                                                    NodeList valChildren = e.getChildNodes();
                                                    Node replaceNode = valChildren.item(0);
                                                    // The first child of <value> is replaced. An empty
                                                    // <value> gets a text node to hold the value.
                                                    if (replaceNode == null)
                                                        replaceNode = e.appendChild(doc.createTextNode(newVal));
                                                    // We've found the correct match:  set the new value and return
                                                    replaceNode.setNodeValue(newVal);
                                                    return current;
                                                }
                                            } else occs++;
                                        }
                                        nameNode = nameNode.getNextSibling();
                                    } while (nameNode != null);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only direct <param> children of the root are searched, and the first one whose <name> equals
     * paramName wins. The first child node of its <value> receives newVal.
     */
    private Node ReplaceParamValue(String paramName, Document doc, String newVal) {
        Node current = null;
        Node nameNode = null;
        Element root = doc.getDocumentElement();
        int i = 0;
        NodeList nList = root.getChildNodes();
        // loop through the param tags until we find one with the right name
        for (i = 0; i < nList.getLength(); i++) {
            current = nList.item(i);
            if (current.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) current).getTagName().equals("param")) { // Found the param tag
                    // Check the name against paramName
                    NodeList tagChildren = ((Element) current).getElementsByTagName("name").item(0).getChildNodes();
                    nameNode = tagChildren.item(0);
                    do {
                        if ((nameNode.getNodeType() == Node.TEXT_NODE) &&
                                (((Text) nameNode).getData().equals(paramName))) {
                            Node e = ((Element) current).getElementsByTagName("value").item(0);
                            NodeList valChildren = e.getChildNodes();
                            Node replaceNode = valChildren.item(0);
                            // An empty <value> gets a text node to hold the value.
                            if (replaceNode == null)
                                replaceNode = e.appendChild(doc.createTextNode(newVal));
                            // We've found the correct match:  set the new value and return
                            replaceNode.setNodeValue(newVal);
                            return current;
                        }
                        nameNode = nameNode.getNextSibling();
                    } while (nameNode != null);
                }
            }
        }
        return null;
    }

    // Implementation of javax.xml.transform.URIResolver
// Maps any referenced file to the file of the same name in the
// configuration directory.
    public Source resolve(String classpathURI, String baseURI)
            throws TransformerException {
        // Like resolveEntity, only the file name of the URI is kept and looked up in the
        // configuration directory. baseURI is ignored.
        File sysFile = new File(classpathURI);
        String fullUrl = new String("file:" + mcrew_cfg + sysFile.getName());
        return new StreamSource(fullUrl);
    }
}
