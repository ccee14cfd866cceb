package ex1;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills WepsDBFile objects from data files. One instance is reused for every
 * file, and only inIdSection is reset when a document starts.
 */
public class DataFileParser extends DefaultHandler{
	DefnFileParser pListing;
	private boolean grabName;
	private boolean grabValue;
	private boolean grabObjectName;
	private String name;
	private String theVal;
	public String objectName;
	private boolean grabId;
	private boolean grabCode;
	private boolean inIdSection;	

	private String theCode;
	private String theId;
	private String mcrew_cfg;
	private boolean isCropXml;	
	private WepsDBFile currentFile;
	private String lastBuf;
	private int lastoff;
	private int lastlen;

	public  DataFileParser(DefnFileParser parser, String cfgPath, boolean _isCropXml){
		pListing = parser;
		isCropXml = _isCropXml;
		// Makes sure cfgPath ends in a separator, so resolveEntity can append a bare file name.
		boolean endOK = cfgPath.endsWith("/");
		if (!endOK && !cfgPath.endsWith("\\")) {
			cfgPath = cfgPath.concat("/");
		}
		
		mcrew_cfg = new String(cfgPath);
	}

	public void addXmlFile(WepsDBFile xmlFile){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;

		File fh = new File(xmlFile.getPathName());

		// Must be set before parsing, because every callback writes into currentFile.
		currentFile = xmlFile;
		try{
			sp = spf.newSAXParser();
			sp.parse(fh, this);
		} catch(Throwable t){
			t.printStackTrace();
			// listed with the other load errors, so the user learns the record is incomplete
			ErrorSink.add("Could not read source file: " + xmlFile.getFileName() + " (" + t.getMessage() + ")");
		}
	}

	public void startDocument() throws SAXException{
		inIdSection = false;
	}// startDocument
	
	public void endDocument() throws SAXException{
	}

	/**
	 * Function to return a new InputSource pointing to the local DTD file
	 *  for the operation file.
	 *  
	 * @param pid - public ID of resource (ie OPERATION-LIST) but we don't need 
	 *  it right now.
	 *  @param sid	- system ID of the resource but since we're dumb
	 *  		we're gonna assume it's trying to get our file.
	 */
	public InputSource resolveEntity(String pid, String sid){
		// Form a new file name with mcrew_cfg
		File f = new File(sid);
		// Only the last part of the system id is kept, so every external entity is read from the
		// config directory. Example: sid ".../x/op.dtd" with config "cfg/" gives
		// "file:cfg/op.dtd".
		String url = new String("file:" + mcrew_cfg + f.getName());
		return new InputSource(url);
	}

	public void startElement(String namespaceURI, String lName, String qName,
			Attributes attrs) throws SAXException
	{
		String eName = lName;

		// Without namespace awareness the local name is empty, so qName is used instead.
		if ("".equals(eName)) eName = qName;

		if(eName.equals("operationname"))
		{
			objectName = "";
			grabObjectName = true;
		}
		else if(eName.equals("cropname"))
		{
			objectName = "";
			grabObjectName = true;
		}
		else if(eName.equals("name")){
			name = new String("");
			grabName = true;			
		} 
		else if(eName.equals("value"))
		{
			theVal = new String("");
			grabValue = true;
		}
		else if(eName.equals("actionvalue"))
		{
			currentFile.startActionNode();
		}
		else if(eName.equals("identity"))
		{
			inIdSection = true;
		}	
		else if(eName.equals("code"))
		{
			// code and id are collected only inside identity. The same tags elsewhere are ignored.
			if(inIdSection)
			{
				grabCode = true;
				theCode= new String("");
			}
		}
		else if(eName.equals("id"))
		{
			if(inIdSection){
				grabId = true;
				theId = new String("");
			}
		}
	}//startElement

	public void endElement(String namespaceURI, String sName,
			String qName) throws SAXException
	{
		String eName = sName; // element name
		if ("".equals(eName)) eName = qName; // namespaceAware = false

		if(eName.equals("operationname"))
		{
			grabObjectName = false;
			currentFile.objectName = objectName;
		}
		else if(eName.equals("cropname"))
		{
			grabObjectName = false;
			currentFile.objectName = objectName;
		}
		else if(eName.equals("param"))
		{
			String xmlName = new String(name);
			// For operation files the most recent identity id is appended to the name, e.g. name
			// "x" with id "3" becomes "x3". The identity must therefore come before its params.
			if(!isCropXml) xmlName = xmlName.concat(theId);
										
			if(!currentFile.addParm(xmlName,theVal))
			{
				// Couldn't find the specified process/group/parm
				//   Probably one of the optional params.
				String tError;
				if(!isCropXml)
				{
					tError = "Could not set parm value: '" + name + "' to " + theVal +
					" in process/group " + theId + " source file: " + currentFile.getFileName();				
					System.out.println(lastBuf + " "  + Integer.toString(lastlen) + "  " + Integer.toString(lastoff));
				}
				else
				{
					tError = "Could not set parm value: '" + xmlName + "' to " + theVal +
					" source file: " + currentFile.getFileName();					
				}
				System.out.println(tError);
				// The failure is recorded, and parsing goes on with the next element.
				ErrorSink.add(tError);
			}
		}
		else if(eName.equals("identity"))
		{
			inIdSection = false;
		}
		else if(eName.equals("actionvalue"))
		{
			// The action is found from the code and id collected in identity. An unknown action is
			// reported, and endActionNode is not called.
			OpAction ac = pListing.findOpAction(theCode,theId);
			if(ac == null) 
			{
				String tError = "Could not find process/group: " + theCode + " " + theId +
				" source file: " + currentFile.getFileName();				
						
				ErrorSink.add(tError);
				System.out.println(tError);
			}
			else
			{
				currentFile.endActionNode(ac);
			}
		}
		else if(eName.equals("name"))
		{
			grabName = false;
			// Trimming waits for the end tag, because the text may arrive in several chunks.
			// Trimming each chunk would drop spaces inside the text.
			name = name.trim();
		}
		else if(eName.equals("value"))
		{
			grabValue = false;
			theVal = theVal.trim();
		} 
		else if(eName.equals("code"))
		{
			if(inIdSection)
			{
				theCode = theCode.trim();
				grabCode = false;
			}
		}
		else if(eName.equals("id"))
		{
			if(inIdSection)
			{
				grabId = false;
				theId = theId.trim();
			}
		}
	} //endElement

	public void characters(char[] buf, int offset, int len)
	throws SAXException
	{
		// SAX may split one text node across several calls, so each chunk is appended. Only the
		// first raised flag receives it.
		String val = new String(buf,offset,len);
		if(grabName){
			// in param section
			name = name.concat(val);

		} else if (grabValue){
			// in the param section, but the actual value of the param
			theVal = theVal.concat(val);
			
		} else if(grabCode){
			// identity section, for the individual processes
			theCode = theCode.concat(val);
			
		} else if(grabId){
			// identity section, for the individual processes
			theId = theId.concat(val);
		} else if(grabObjectName){
			objectName = objectName.concat(val);
		} 
	}// characters
}
