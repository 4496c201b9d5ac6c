package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.BinaryJetC;
import jet.jetc.InvalidJetCVersionException;
import jet.jetc.InvalidPropertyValueException;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.naming.EnumerationConstant;
import jet.report.JetRptArea;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.LinkPar;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

public class XMLToObject extends OutputControl
{
    private XSSerializer schema;
    private String baseName;
    private String fileName;
    private JetObject rootObject;
    private Hashtable instanceNames = new Hashtable(6);
    private boolean typed = true;
    private Document document = null;

    private static JRLogger logger2 = JRLogger.getLogger(XMLToObject.class
            .getName());

    private void checkSerial() throws ReadFailureException
    {
        Attr attr = document.getDocumentElement().getAttributeNode("Serial");
        if (attr != null)
        {
            String serialValue = attr.getValue();
            try
            {
                serial = Integer.parseInt(serialValue);
            }
            catch (NumberFormatException ex)
            {       
               serial = 0;
            }
        }
        else
        {
            serial = 0;
        }
        
        if (!BinaryJetC.isCompatibleJetC(serial))
        {
            Exception ex = new InvalidJetCVersionException(
                    200040,
                    new String[]
                    {
                     String.valueOf(serial >> 16),
                     String.valueOf(serial & 0xffff) },
                    null);
            
            if (JRLog.isError(1))
                JRLog.error(1, fileName, ex);
            
            throw new ReadFailureException(200034,
                    new String[]
                        {fileName, ex.getClass().getName(), ex.getMessage() },
                    ex);
        }
    }
    
    /**
     * Builds the object tree for one of the 4 XML file types:
     * Report, Catalog, Prejoins, and Security (ACL).
     */
    private void buildTree(XSSerializer sl, String filePath,
            boolean isFullPath,
            String xsPath) throws LoadXSDException, ReadFailureException
    {
        if (sl != null)
        {
            String rtString = sl.getNotation();
            this.fileName = filePath;
            this.outputRpt = new OutputReport(this, null);
            if (rtString != null)
            {
                XSElement xse = null;

                if (rtString.equalsIgnoreCase("ReportToXML"))
                {
                    NodeList nodeList = document.getElementsByTagName(outputRpt
                            .getTag("ReportSet", false));
                    if (nodeList == null || nodeList.getLength() <= 0)
                        nodeList = document.getElementsByTagName(outputRpt
                                .getTag("Report", false));
                    if (nodeList != null && nodeList.getLength() > 0)
                    {
                        Node node = nodeList.item(0).getAttributes()
                                .getNamedItem(
                                        outputRpt.getTag("Name", false));
                        if (node != null)
                            this.baseName = node.getNodeValue();
                    }
                } 
                else if (rtString.equalsIgnoreCase("CatalogToXML"))
                { 
                	if(sl.isLowerVersion())
	                {
                		xse = sl.getXSEleByType(outputRpt
	                        .getTag("Catalog", false));
	                    XSComplexType xsc = sl.getComplexType(outputRpt
	                            .getTag("Catalog", false));
	                	if (xsc != null) {
	                		this.baseName = xsc.getValue(outputRpt.getTag("name", true));
	                	}
	                }
                	else
                	{
                		NodeList nodeList = document.getElementsByTagName(outputRpt
                				.getTag("Name", false));
                		if (nodeList != null && nodeList.getLength() > 0)
                		{
                			this.baseName = nodeList.item(0).getFirstChild().getNodeValue();
                		}
                	}
                    typed = false;
                } 
                else if (rtString.equalsIgnoreCase("PreJoinsToXML"))
                {
                    xse = sl.getXSEleByType(outputRpt
                            .getTag("UPrejoins", false));
                    this.baseName = "JetUPrejoins";
                } 
                else if (rtString.equalsIgnoreCase("ACLToXML"))
                {
                    xse = sl.getXSEleByType(outputRpt.getTag("ACL", false));
                    this.baseName = "JetAcl";
                } 
                else
                    throw new LoadXSDException(
                            200015, new String[]
                            {
                             filePath, rtString }, null);
                if (xse == null && sl.isLowerVersion())
                    throw new LoadXSDException(200016,
                            new String[]
                            { sl.getExistFullPath() }, null);
                
                try
                {
                    this.schema = sl;
                    
                    if (sl.isLowerVersion())
                    {
	                    this.rootObject = buildObject(null, xse);
	                }
	                else
	                    this.rootObject = buildElementObject(null, document
	                            .getDocumentElement());
                    rootObject.createNamingSystem(true);
	                
	                if (instanceNames.size() > 0)
	                {
	                    Enumeration enu = instanceNames.keys();
	                    JetReference jr;
	                    while (enu.hasMoreElements())
	                    {
	                        jr = (JetReference) enu
	                                .nextElement();
	                        jr.setInstanceName((String) instanceNames.get(jr));
	                    }
	                }
	                
	                if(rootObject instanceof JetUUniverse)
	                	((JetUUniverse)rootObject).setFullFileName(new File(filePath));
	                
	                JetObject.afterNewTree(rootObject);
	                
	                // keep the schema location when the schema was found through the document
	                if(isFullPath)
	                    rootObject.schemaLocation = xsPath;
                }
                catch (Throwable err)
                {
                    throw new ReadFailureException(
                            200101, new String[]
                            { filePath }, err);
                }
            } 
            else
                throw new LoadXSDException(
                        200017, new String[]
                        {
                         sl.getExistFullPath(), rtString }, null);
        } else
            throw new LoadXSDException(200018,
                    new String[]
                    { filePath }, null);
    }

    public XMLToObject(String fileName)
            throws ReadFailureException, LoadXSDException
    {
        if (!fileName.toLowerCase().endsWith(".wsld")
                && !ReportEnv.getTextFile())
        {
            throw new ReadFailureException(
                    200073,
                    new String[]
                    { JResource.getMessage("XMLOPEN_RESTRICT") }, null);
        }
        String err = null;
        try
        {
            document = XMLTools.getDocument(fileName);
        }
        catch (IOException ex)
        {
            err = ex.getMessage();
            throw new ReadFailureException(
                    200074, ex);
        }
        if (document == null)
        {
            String e = err == null ? "Fail to parse XML Document from File!"
                    : err;
            if (logger2.isErrorEnabled())
            {
                logger2.error("XMLToObject\n" + e);
            }
            throw new LoadXSDException(
                    200084);
        }
        this.createNamingSystem(fileName,-1);
    }
        
    private XSSerializer loadSerializer(String fileName) throws LoadXSDException
    {
        XSSerializer sl = null;
        if (fileName != null && fileName.length() > 0)
        {
            try
            {
                sl = XSSerializer.setExistXSFile(fileName, false);
                
                if (fileName.endsWith("Catalog.xsd"))
                    ObjectToXML.setXSDLocate(fileName.substring(0, fileName
                            .length()
                            - "Catalog.xsd".length()));
            } 
            catch (IOException err)
            {
                throw new LoadXSDException(200020,
                        new String[]
                        { fileName }, err);
            }
        }
        return sl;
    }

    // Loads an XML schema definition from a class path resource.
    private XSSerializer loadResourceSerializer(String resource) throws LoadXSDException {
    	XSSerializer sl = null;
    	ClassLoader loader = this.getClass().getClassLoader();
		if (loader == null) loader = Thread.currentThread().getContextClassLoader();		
		InputStream xsdInput = loader.getResourceAsStream(resource);
	    try {
			sl = XSSerializer.setExistXSInputStream(xsdInput, false);
		} catch (IOException e) {
			throw new LoadXSDException(200070, e);
		}
        return sl;
	}
    
    private JetObject getRootObject()
    {
        return rootObject;
    }

    private JetObject buildObject(JetContainable parent, XSElement xse)
            throws LoadXSDException
    {
        String type = xse.getAttDefault("Catalog");
        JetObject jo = null;

        jo = createObject(type);
        jo.setEditable();

        jo.setInstName(simpleName(xse.getName()));
        if (jo != null)
        {
            boolean isUArea = uAreaVerChk && jo instanceof JetRptArea;
            Hashtable<String, Propertiable> props = jo.getProperties();
            Object[] list = XSSerializer.sortPropKey(props, false);
            XSComplexType xsc = schema.getComplexType(xse.getType());
            for (int j = 0; j < list.length; j++)
            {
                String ind = (String) list[j];
                String tag = outputRpt.getTag(ind, true);
                if (tag != null)
                {
                    boolean isAtt = false;
                    if (outputRpt.isAttStartTag(tag))
                    {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    uAreaLink = isUArea && ind.equals("Link");
                    String defv = isAtt ? xsc.getAttDefault(tag) : xsc
                            .getValue(tag);
                    Propertiable prop = props.get(ind);
                    
                    int objType = -1;
                    
                    if (!typed)
                        objType = 0;
                    else
                    {
                        if (prop.getPropType() == 3
                                && ind
                                        .equalsIgnoreCase((String) PropertyValue.enumPropNames[
                                                0][0]))
                            objType = outputRpt.getObjectType(jo);
                    }

                    try
                    {
                        setPropertyValue(objType, ind, prop, uAreaLink, defv);
                    } catch (InvalidPropertyValueException exp)
                    {
                        throw new LoadXSDException(
                                200075, exp);
                    }
                }
            }

            //Create embedded sub objects
            Vector refElements = xse.getRefElements();
            if (refElements != null)
            {
                for (int i = 0; i < refElements.size(); i++)
                {
                    RefElement ref = (RefElement) refElements.elementAt(i);
                    XSElement xe = schema.getElement(ref.getName());
                    buildObject((JetContainable) jo, xe);
                }
            }
        }
        if (jo != null && parent != null)
            parent.add(jo);
        return jo;
    }

    private JetObject buildElementObject(JetContainable parent, Element xsElement)
            throws LoadXSDException, ReadFailureException
    {
    	
        String type = xsElement.getNodeName();
        XSComplexType xsc = schema.getComplexType(type);
        JetObject jo = createObject(type);
        jo.setEditable();
        applyTypeDefaults(jo, xsc);
        
        // get "name" attribute
        String instName = getNameAttribute(xsElement);
        if 
        	(instName != null) jo.setInstName(instName);

        if (jo != null)
        {
            readProperties(jo, xsElement);

            //**Create embedded sub objects
            Vector refElements = schema.getElement(type).getRefElements();
            if (refElements != null)
            {
                NodeList children = xsElement.getChildNodes();
                // getRefElements() returns <xs:element @ref> elements

                HashSet set = new HashSet();
                // so let's pack the names into a set
                for (int i = 0; i < refElements.size(); i++)
                {
                    set.add(((RefElement) refElements.elementAt(i)).getName());
                }
                
                Element child = null;
                for (int i = 0; i < children.getLength(); i++)
                {
                    Node node = children.item(i);
                    // filter out irrelevant child nodes
                    if (set.contains(node.getNodeName()))
                    {
                        buildElementObject((JetContainable) jo, (Element) node);
                    }
                }
            }
        }
        
        if (jo != null && parent != null)
            parent.add(jo);
        return jo;
    }
    
    // turns a NodeList to a Vector with a node at every item
    private Vector toNodeVector(NodeList list)
    {
        int length = list.getLength();
        Vector v = new Vector(length);
        for (int i= 0; i < length; i++) v.add(list.item(i));
        return v;
    }
    
    private Vector nodesNamed(Vector v, String name) 
    {
        Vector toReturn = new Vector();
        for (int i = v.size() - 1; i > -1; i--)
        {
            Node n = (Node) v.get(i);
            if (n == null) continue;
            
            if(name.equalsIgnoreCase("position"))
            {
            	// "position" is matched case-sensitively
            	if(n.getNodeName().equals(name)) {
            		toReturn.insertElementAt(n, 0);
                }
            }
            else    
            {
	            if(n != null && n.getNodeName().equalsIgnoreCase(name))
	            	toReturn.insertElementAt(n, 0);
            }
        }
        return toReturn; 
    }

    private void applyTypeDefaults(JetObject jo, XSComplexType xsc)
            throws LoadXSDException
    {
        if (jo != null)
        {
            boolean isUArea = uAreaVerChk && jo instanceof JetRptArea;
            Hashtable<String, Propertiable> props = jo.getProperties();
            Object[] list = XSSerializer.sortPropKey(props, false);
            for (int j = 0; j < list.length; j++)
            {
                String ind = (String) list[j];
                String tag = outputRpt.getTag(ind, true);
                if (tag != null)
                {

                    boolean isAtt = false;
                    if (outputRpt.isAttStartTag(tag))
                    {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    uAreaLink = isUArea && ind.equals("Link");
                    String defv = isAtt ? xsc.getAttDefault(tag) : xsc
                            .getValue(tag);
                    if (defv == null)
                        defv = isAtt ? xsc.getAttDefault(ind) : xsc
                                .getValue(ind);
                    Propertiable prop = props.get(ind);
                    
                    int objType = -1;
                    
                    if (!typed)
                        objType = 0;
                    else
                    {
                        if (prop.getPropType() == 3)
                            objType = outputRpt.getObjectType(jo);
                    }

                    try
                    {
                        setPropertyValue(objType, ind, prop, uAreaLink, defv);
                    } catch (InvalidPropertyValueException exp)
                    {
                        throw new LoadXSDException(
                                200012,
                                new String[]
                                { defv, ind, objType + "" }, exp);
                    }
                }
            }
        }
    }

    /**
     * Applies a value read from the schema or the document to a property;
     * an empty value switches the property to its auto value where allowed.
     */
    private void setPropertyValue(int cTag, String ind, Propertiable prop,
            boolean link, String value) throws InvalidPropertyValueException
    {
    	if (value != null && value.length() > 0)
        {
    		boolean normal = false;
    		if(value.length() > 2)
    		{
    			if (value.equals(schema.AUTOVALUEFLAG))
                {
    				if(prop instanceof JetProperty)
		    		{
	    				if (((JetProperty) prop).isEnableAutoValue())
	                	{
	                		prop.setAsAutoValue(true);
	                	}
		    			else
		    				normal = true;
		    		}
	    			else
	    				normal = true;
                }
    			else if (value.startsWith(schema.FMLStart)
                        && value.endsWith(schema.FMLStart))
                {
                   value = value.substring(1, value.length() - 1);
                   if(value.indexOf(OutputReport.VDELIMERS[1]) >= 0)
             	  	   value = value.replace(OutputReport.VDELIMERS[1], "\u0007".charAt(0));
                   if (link)
                       prop.set("1:<0><" + value.trim().toUpperCase()
                            + LinkPar.BL_DELIM + ">");
                   else
                       prop.loadFullChangeBy(value);
                }
    			else
    				normal = true;
    			
    		}
    		else
    			normal = true;
    		
    		if (normal)
    			setTypedValue(value, ind, prop, cTag);
        }
    	else if(prop instanceof JetProperty && ((JetProperty) prop).isEnableAutoValue())
    	{
    		prop.setAsAutoValue(true);
    	}
    }

    private void readProperties(JetObject jo, Element e)
            throws ReadFailureException
    {
        if (jo != null)
        {
            boolean isUArea = uAreaVerChk && jo instanceof JetRptArea;
            Hashtable<String, Propertiable> props = jo.getProperties();
            Object[] list = XSSerializer.sortPropKey(props, false);
            for (int j = 0; j < list.length; j++)
            {
                String ind = (String) list[j];
                String tag = outputRpt.getTag(ind, true);
                if (tag != null)
                {

                    boolean isAtt = false;
                    if (outputRpt.isAttStartTag(tag))
                    {
                        tag = XMLTags.trimHeader(tag);
                        isAtt = true;
                    }
                    uAreaLink = isUArea && ind.equals("Link");
                    String defv = null;
                    
                    if (isAtt)
                    {
                        Attr attr = e.getAttributeNode(tag);
                        if (attr != null)
                        {
                            defv = attr.getValue();
                        }
                    } else 
                    {
                        Vector nodes = nodesNamed(
                        		toNodeVector(e.getChildNodes()), tag);
                        
                        if (nodes == null || nodes.size() == 0)
                        {
                            nodes = nodesNamed(
                            		toNodeVector(e.getChildNodes()), ind);
                        }
                        if (nodes.size() > 0)
                        {
                        	if(((Node) nodes.get(0)).getFirstChild() == null)
                        		defv = "";
                        	else
                        		defv = ((Node) nodes.get(0)).getFirstChild().getNodeValue();
                        }
                    }
                    Propertiable prop = props.get(ind);
                    int objType = -1;
                    
                    if (!typed)
                        objType = 0;
                    else
                    {
                        if (prop.getPropType() == 3)
                            objType = outputRpt.getObjectType(jo);
                    }

                    try
                    {
                        setPropertyValue(objType, ind, prop, uAreaLink, defv);
                    } catch (InvalidPropertyValueException exp)
                    {
                        throw new ReadFailureException(
                                200014,
                                new String[]
                                { defv, ind, objType + "" }, exp);
                    }
                }
            }
        }
    }
    
    private void setTypedValue( String defv, String ind, Propertiable prop,
            int cTag) throws InvalidPropertyValueException
    {
        switch (prop.getPropType())
        {
        case 0:
            if (prop instanceof JetReferences)
            {
            	if (defv.indexOf('\'') > -1)
            	   defv = defv.replace('\'', "\u0007".charAt(0));
                ((JetReferences) prop).set(defv);
                return;
            }
            prop.set(defv);
            return;
        case 2:
	            if(defv.equalsIgnoreCase("Transparent"))
			    	((JetColor) prop).set("Transparent");
	            else
	            {
	            	if((defv.startsWith("0x") || defv.startsWith("0X")))
	            		defv = "ff"+defv.substring(2);
	                ((JetColor) prop).set(new Color(Long.valueOf(defv, 16).intValue(), true));
	            }
        	break;
        case 14:
            if (OutputReport.isDelimer(defv.charAt(0)))
            {
                char delimer = defv.charAt(0);
                int lastIndex = defv.indexOf(delimer, 1);
                if (lastIndex > -1)
                {
                    try
                    {
                    	int size = Integer.parseInt(defv.substring(1,
                                lastIndex));
                        if (size > 0 && countChar(defv, delimer) == size + 1)
                        {
                            defv = defv.substring(defv.indexOf(delimer, 1) + 1);
                            defv = defv.replace(delimer, 
							                    "\u0007".charAt(0));
                        }
                    } catch (NumberFormatException ex)
                    { 
                    	if(JRLog.isTrace(6))
                    		JRLog.trace(6, 
                    					6200000, ex);
                    }
                }
            }
            prop.set(defv);
            // falls through: the value is also set through the border style mapping
        case 3:
            prop.set(mapBorderStyle(-1, defv, ind, cTag));
            break;
        case 4:
            ((JetUnitNumber)prop).setUnitValue(Unit.convertInchToUnit(Double
                    .parseDouble(defv)));
            break;
        case 9:
        case 12:
            if (defv.length() <= 0)
            {
                if(JRLog.isTrace(6))
                    JRLog.trace(6, "......Property name :" + ind);
            }
            else if (OutputReport.isDelimer(defv.charAt(0)))
            {
                char delimer = defv.charAt(0);
                int lastIndex = defv.indexOf(delimer, 1);
                if (lastIndex > -1)
                {
                    try
                    {
                    	int size = Integer.parseInt(defv.substring(1,
                                lastIndex));
                        if (size > 0 && countChar(defv, delimer) == size + 1)
                        {
                            defv = defv.substring(defv.indexOf(delimer, 1) + 1);
                            defv = defv.replace(delimer, 
							                    "\u0007".charAt(0));
                        }
                    } catch (NumberFormatException ex)
                    { 
                    	if(JRLog.isTrace(6))
                    		JRLog.trace(6, 
                    					6200000, ex);
                    }
                }
            }
            prop.set(defv);
            break;
        case 10:
            instanceNames.put(prop, defv);
       	    break;
        case 7:
            if (defv.startsWith("~@IER7~"))
            	defv = defv.substring("~@IER7~".length()).replaceFirst("~@IER7~", "\u0007");
            else
            {
            	URL url = null;
            	try
            	{
            		url = new URL(defv);
            	} catch (MalformedURLException ex)
            	{
            	}
            	// a file URL whose authority holds a drive letter is turned back into a path
            	if (url != null
            			&& (url.toString().startsWith("file://") || url.toString().startsWith("FILE://"))
            			&& url.getAuthority().indexOf(":") != -1)
            		defv = url.getAuthority() + url.getFile();
            }
            prop.set(defv);
        case 13:
            if (uAreaLink)
            {
            	prop.set("1:<-1><" + LinkPar.BL_DELIM + ">" + defv);
            	break;
            }
        case 8:
        	if (defv.indexOf("~@PAR~") != -1)
        		defv = defv.replaceAll("~@PAR~",
                    new String(LinkPar.DELIM));

            prop.set(defv);
        default: 
        	if(prop instanceof JetString)
        	{
            	if (defv.indexOf("~@CR7~") != -1)
            		defv = defv.replaceAll("~@CR7~", new String("\u0007"));
        	}
            prop.set(defv);
            break;
        }
    }
    
    private static String mapBorderStyle(int ind, String name, String prop,
            int cTag)
    {
        if (cTag == 23 || cTag == 18
                || cTag == 19 || cTag == 20)
        {
            if (prop.equals("BorderStyle"))
            {
                for (int i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
                {
                    if (EnumerationConstant.BORDERSTYLE_STR_NAMES[i]
                            .equals(name))
                        
                        return EnumerationConstant.LINESTYLE_ALL_STR_NAMES[i];
                }
            }
        }
        return name;
    }
    
    private static int countChar(String str, char ch) {
        int cnt = 0;
        for(int i=0;i<str.length() && i !=-1;i++) {
            i = str.indexOf(ch,i);
            if(i > -1)
                cnt++;
            else
                break;
        }
        return cnt;
    }
    
    private static String simpleName(String name)
    {
        int lastIdx = name.lastIndexOf('_');
        if(lastIdx > -1)
            return name.substring(lastIdx+1);
        else
            return name;
    }
    
    private static String getNameAttribute(Element element){
    	String nodeValue = null;
    	NamedNodeMap nodeMap = element.getAttributes();
    	for (int i = 0; i < nodeMap.getLength(); i++) {
    	    Node node = nodeMap.item(i);
    	    String attributeName = node.getNodeName();
    	    if(attributeName.equalsIgnoreCase("Name")){
    	        nodeValue = node.getNodeValue();
    	        break;
    	    }
    	}
    	return nodeValue;
    }
    
    public static final Hashtable mapping = new Hashtable();

    static
    {
        for (int i = 0; i < ClassType.ClassTag.length; i++)
        {
            mapping.put(getTag(ClassType.ClassTag[i]), ClassType
                    .getClassNameByClassTag(ClassType.ClassTag[i]));
        }
        
        //include sub object;
        mapping.put(getTag("WherePortion"),"jet.universe.JetUWherePortion");
        mapping.put(getTag("GoogleMap"), "jet.report.gmap.JetRptGMap");
    }

    public static String getTag(String name)
    {
        String tag = JResource.getXMLTag(name);
        if (tag == null)
            tag = CharTools.isValidName(name) ? name : CharTools
                    .getValidName(name);
        return tag.trim();
    }

    public static JetObject createObject(String type)
            throws LoadXSDException
    {
        JetObject ret = null;

        String className = (String) mapping.get(type);
        if (className != null)
        {
            try
            {
                ret = (JetObject) Class.forName(className)
                        .newInstance();
            }
            catch (ClassNotFoundException exp)
            {
                throw new LoadXSDException(200010,
                        new String[] { className }, exp);
            }
            catch (InstantiationException exp)
            {
                throw new LoadXSDException(200076,
                        new String[] { className }, exp);
            }
            catch (IllegalAccessException exp)
            {
                throw new LoadXSDException(
                        200077, new String[]
                        { className }, exp);
            }
        } else
            throw new LoadXSDException(200011,
                    new String[]
                    { type }, null);
        return ret;
    }

    private void writeTo(String saveDir, DiskStore store)
            throws WriteFailureException
    {

        Clocker c = new Clocker();

        String ext = getExtension(fileName);
        if (!ext.startsWith("."))
            ext = '.' + ext;

        String dir = saveDir;
        if (!new File(saveDir).isDirectory())
        {
            dir = new File(saveDir).getParent();
        }

        File dmpFile = new File(dir, baseName + ext);
        try
        {
            if (!isWithinFolder(new File(dir == null ? "" : dir), dmpFile))
                throw new WriteFailureException(new IOException(
                        "Output file is not located in the folder " + dir
                                + " : " + dmpFile));
        }
        catch (IOException exception)
        {
            throw new WriteFailureException(exception);
        }
        
        if(rootObject instanceof JetUUniverse)
        	((JetUUniverse)rootObject).PrepareBeforeSaveForXMLCat();
       
        (new JetCWriter()).write(rootObject, dmpFile.getAbsolutePath(), baseName);
        
        outPuts.push(dmpFile.getAbsolutePath());

        c.output("XML Write to file : " + dmpFile + " : ");

        if (store != null)
        {

            try
            {
                store.fileUpdated(dmpFile);
            }
            catch (OutOfSpaceException exception)
            {
                dmpFile.delete();
                
                c.output("XML Write to file : " + dmpFile
                        + " : failed because no enough space.");
                
                throw new WriteFailureException(exception);
            }
            catch (IOException exception)
            {
                dmpFile.delete();
                
                c.output("XML Write to file : " + dmpFile
                        + " : failed because no enough space!");
                
                throw new WriteFailureException(exception);
            }
        }
    }

    private static boolean isWithinFolder(File folder, File file)
            throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator))
            folderPath += File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    private static String getExtension(String fileName)
    {
        String ext = ".cls";
        if (fileName.toLowerCase().endsWith(".xml"))
            fileName = fileName.substring(0, fileName.length()
                    - ".xml".length());
        int index = fileName.lastIndexOf('.');
        if (index > -1)
        {
            ext = fileName.substring(index + 1);
        }
        return ext;
    }

    public static JetObject toObject(String fileName)
            throws ReadFailureException, LoadXSDException
    {
        XMLToObject transformer = new XMLToObject(fileName);
        return transformer.getRootObject();
    }
    
    public static Vector toObject(String xsdName, String expFolder) throws ReadFailureException, LoadXSDException, 
        WriteFailureException {
    	// Delegates to the DiskStore overload without a store
    	logger2.debug("deprecated API called[XMLToObject#toObject(String xsdName, String expFolder)]----- It was Error if not in Designer or DesignerAPI Context.");
    	return toObject(xsdName, null, expFolder);
    }
    
    public static Vector toObject(String xsdName, DiskStore store, String expFolder) throws ReadFailureException, LoadXSDException, 
    WriteFailureException {
        XMLToObject transformer = new XMLToObject(xsdName);
        transformer.writeTo(expFolder, store);
        return transformer.getOutputs();
    }
    
    public static String getRptCatName(String xsdName)throws ReadFailureException, 
    		LoadXSDException{
    	XMLToObject transformer = new XMLToObject(xsdName);
    	if(transformer.getRootObject() instanceof JetRptReportPanel)
    	{
    		XSComplexType xsc = transformer.schema.getComplexType(transformer.baseName);
    		return xsc.getValue("CatalogName");
    	}
    	else
    		return null;
    }
    
    public static JetObject toObject(InputStream reader, int inputType)
			throws ReadFailureException, LoadXSDException {
		XMLToObject transformer = new XMLToObject(reader, inputType);
		return transformer.getRootObject();
	}
	
	public static JetObject toObject(Document xmlDoc, int inputType)
			throws ReadFailureException, LoadXSDException {
		XMLToObject transformer = new XMLToObject(xmlDoc, inputType);
		return transformer.getRootObject();
	}
    
    private XMLToObject(InputStream reader, int inputType)
	throws ReadFailureException, LoadXSDException {
		
		if (inputType != 10 && !ReportEnv.getTextFile()) {
				throw new ReadFailureException(200073,
						new String[] {
						JResource.getMessage("XMLOPEN_RESTRICT") },
						null);
		}
		String err = null;
		try {
			document = XMLTools.getDocument(reader);
		} catch (IOException ex) {
			err = ex.getMessage();
			throw new ReadFailureException(200074, ex);
		}
		if ( document == null) {
			String e = err == null ? "Fail to parse XML Document from Stream!"
					: err;
			if (logger2.isErrorEnabled()) {
				logger2.error("XMLToObject\n" + e);
			}
			throw new LoadXSDException( 200084);
		}
		
		createNamingSystem("<Unkown Input-Stream>", inputType);
	}
	
	private XMLToObject(Document xmlDoc, int inputType)
		throws ReadFailureException, LoadXSDException {
		
		if (inputType != 10 && !ReportEnv.getTextFile()) {
				throw new ReadFailureException(200073, 
						new String[] { JResource.getMessage("XMLOPEN_RESTRICT") }, 
						null);
		}
		if ( xmlDoc == null) {
			if (logger2.isErrorEnabled()) {
				logger2.error("XMLToObject\n" + "No XML Document to Parse!");
			}
			throw new LoadXSDException( 200084);
		}
		this.document = xmlDoc;
		createNamingSystem("<Unkown Input-Document>", inputType);
	}
	
	boolean uAreaVerChk = false;
	boolean uAreaLink = false;
	
	// The method is used for input stream, document and file path alike
	private void createNamingSystem(String inputName, int inputType)
		throws ReadFailureException, LoadXSDException {
		
		/*
		 * checkSerial is a must first step to deal with the top element to
		 * get a serial number for the inputted a XML file.
		 */
		checkSerial();
		uAreaVerChk = serial < 0x00010011;

		String xsdName = "";
		boolean loaded = false;
		Attr noNSLocateValue = document.getDocumentElement().getAttributeNode(
			"xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		if (noNSLocateValue != null) {
			String value = noNSLocateValue.getValue();
			if (value != null && value.trim().length() > 0) {
				int index = value.lastIndexOf('/');
				
				if (index == -1) {
					index = value.lastIndexOf('\\');
				}
				if (index != -1) {
					xsdName = value;
				}
				else {
					xsdName = Env.templatePath + value;
				}
				
				if (new File(xsdName).exists()) {
					try {
						schema = loadSerializer(xsdName);
						loaded = true;
					} catch (NullPointerException npx) {
						throw new LoadXSDException(
								200084);
					}
				}
			}
		}
			
		if (!loaded) {
			switch (inputType) {
			case 2:
				schema = loadResourceSerializer("resource/images/XCatalog.gif");
				break;
			case 4:
				schema = loadResourceSerializer("resource/images/xAcl.gif");
				break;
			case 5:
				schema = loadResourceSerializer("resource/images/xAcl.gif");
				break;
			case 9:
				schema = loadResourceSerializer("resource/images/XReport.gif");
				break;
			case 10:
				schema = loadResourceSerializer("resource/images/XReport.gif");
				break;
			default:
				if (inputName != null) {
					if (inputName.toLowerCase().endsWith(".cls.xml"))
						schema = loadResourceSerializer("resource/images/XReport.gif");
					if (inputName.toLowerCase().endsWith(".cat.xml"))
						schema = loadResourceSerializer("resource/images/XCatalog.gif");
					else if (inputName.toLowerCase().endsWith(".acl.xml"))
						schema = loadResourceSerializer("resource/images/xAcl.gif");
					else if (inputName.toLowerCase().endsWith(".pre.xml"))
						schema = loadResourceSerializer("resource/images/XJetUPrejoins.gif");
					else if (inputName.toLowerCase().endsWith(".wsld"))
						schema = loadResourceSerializer("resource/images/XReport.gif");
				}
				break;
			}
		}
		
		buildTree(schema, inputName, loaded, xsdName);
		
	}
}
