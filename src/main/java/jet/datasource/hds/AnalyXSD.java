/*
 * Reads an XML Schema and builds a tree of HDSElementNode objects for one named root element, for
 * use as a hierarchical data source. The constructor stores Rname and UPath, then calls buildTree.
 * buildTree loads the schema into the shared xs serializer, gives the root node a
 * JetUHierDataSource and walks the root's content. addElementContent, addSimpleElements,
 * addAttribute and append call each other recursively. Simple elements become leaf nodes carrying
 * a JetUHDSField from getFld, referenced elements become child nodes filled in turn, and
 * attributes attach to a node's attribute list.
 */
package jet.datasource.hds;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.Enumeration;

import jet.export.xml.LoadXSDException;
import jet.export.xml.XSSerializer;
import jet.export.xml.XSTypes;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.util.IntKeyHashtable;
import jet.xml.model.AttValuesNode;

public class AnalyXSD {
	public HDSElementNode getRootNode() {
		return rootNode;
	}

	/**
	 * A LoadXSDException is only logged here, so rootNode stays null on failure and callers must
	 * check getRootNode.
	 */
	public AnalyXSD(String xmlFile, String schemaPath, String Rname, String UPath) {		
		try{
			rname = Rname;
			uPath = UPath;
			buildTree(xmlFile, schemaPath, Rname);
		} catch(LoadXSDException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Analyse XSD file\n Fail to analyse XSD!");
			}
		}	
	}
	
	/**
	 * Only an IOException becomes a LoadXSDException carrying schemaPath. A root name missing from
	 * the schema only logs and leaves rootNode null.
	 */
	public void buildTree(String xmlFile, String schemaPath, String rootName) 
			throws LoadXSDException {
		HDSElementNode elementNode = null;
		try {
			xs = XSSerializer.setExistXSFile(schemaPath, false, false);
			if (null != xs) {
				XSElement rootElement = null; 
				
				rootElement = xs.getElement(rootName);
									
				if (null != rootElement) {
					rootNode = new HDSElementNode(rootName);
					
					// When uPath equals a file's parent directory, with or without a trailing
					// separator and ignoring case, the bare file name is stored instead. For
					// example, uPath "/data/" and xmlFile "/data/a.xml" give "a.xml".
					String tempXmlName = xmlFile;
					String tempXsdName = schemaPath;
					if (uPath != null) {
						File tmp = new File(tempXmlName);
						if (uPath.equalsIgnoreCase(tmp.getParent() + File.separator) || uPath.equalsIgnoreCase(tmp.getParent())) {
							tempXmlName = tmp.getName();
						}
						tmp = new File(tempXsdName);
						if (uPath.equalsIgnoreCase(tmp.getParent() + File.separator) || uPath.equalsIgnoreCase(tmp.getParent())) {
							tempXsdName = tmp.getName();
						}
					}
					
					rootNode.setObject(new JetUHierDataSource(rootElement.getName(),
							"jet.datasource.hds.JetHDSDataSourceImpl","",tempXmlName,tempXsdName,rname));
					// appendBase is false, so content inherited from an extended external type
					// goes into rootNode itself rather than a new child.
					addElementContent(rootNode, rootElement, false);
				} else {
					if (logger.isDebugEnabled()) {
						logger.error("Error root name:\n Fail to build tree!");
					}
				}
			}
		} catch (IOException e) {
			throw new LoadXSDException(32834, new String[] {schemaPath}, e);
		}
	}

	/**
	 * The full path is the parent's path, a dot and the name. Nullable is 1 only for a nullable
	 * simple element, and attributes are flagged as links. A prefixed type such as "xs:date" is
	 * cut to "date" before mapping; with no type the default 12 is kept. Precision is always 255
	 * and scale 0.
	 */
	JetUHDSField getFld(HDSElementNode parent, XSObject obj, String type, boolean list) {
		String name = obj.getName();
		String fullName = parent.getFullPath()+"."+name;
		int nullable = obj instanceof XSSimpleElement && ((XSSimpleElement)obj).isNullable() ? 1 : 0;
		boolean link=obj instanceof XSAttribute;
		
		int sqlType=12;
		if (type != null) {
			if (type.indexOf(colon) > -1)
				type = type.substring(type.indexOf(colon)+1);
			sqlType = XSTypes.getSQLType(type);
		}
		// Types with a cached pattern get it as the display format; all others get an empty
		// string.
		String descFormat = (String)typeFormats.get(sqlType);//there are default formats for some java.sql.Types 
		int precision = 255;
		int scale = 0;
		return new JetUHDSField(name, "", name,
				fullName, descFormat != null ? descFormat : "", sqlType, precision, scale, nullable, false, link, list);
	}
	
	/**
	 * Adds the content of an element
	 */
	private void addElementContent(HDSElementNode node, XSElement element, boolean appendBase) {
		if (element.isExternalType() && element.isExtension())
			append(node, element, appendBase);
			
		if (element.simpleElements.size() > 0)
			addSimpleElements(node, element.simpleElements.elements());
		if (element.getRefElements().size() > 0)
			addAttribute(node, element.getRefElements().elements());
		Enumeration enumer = element.getAttElements().elements();
		while (enumer.hasMoreElements()) {
			XSAttribute att = (XSAttribute)enumer.nextElement();
			if (!att.isProhibit()) {
				String attributeName = att.getName();
				JetUHDSField attr = getFld(node, att, att.getType(), att.isListType());
				node.addAttribute(attributeName);
				AttValuesNode attrNode = node.getAttNode(attributeName);
				attrNode.setObject(attr);
			}
		}
	}
	/**
	 * Adds simple elements
	 */
	private void addSimpleElements(HDSElementNode node, Enumeration en) {
		while (en.hasMoreElements()) {
			XSSimpleElement simple = (XSSimpleElement)en.nextElement();
			if (simple.isExternalType()) {
				append(node, simple, true);
			} else {
				JetUHDSField fld = getFld(node, simple, simple.getType(), simple.isListType());
				HDSElementNode sn = new HDSElementNode(simple.getName());
				sn.setObject(fld);					
				node.appendChild(sn);
			}
		}
	}
	/**
	 * Adds referenced elements
	 */
	private void addAttribute(HDSElementNode node, Enumeration en) {
		while (en.hasMoreElements()) {
			RefElement ref = (RefElement)en.nextElement();
			String refName = ref.getName();
			String name = "";
			XSElement refElement = xs.getElement(refName);
			HDSElementNode attuNode = new HDSElementNode(refElement.getName());
			name = attuNode.getName();
			if (refElement.isExternalType() && refElement.getRefElements().size() <= 0 
					&& refElement.getAttElements().size() <= 0 && refElement.simpleElements.size() <= 0)
				append(node, refElement, true);
			else
				node.appendChild(attuNode);
			if (refElement.getRefElements().size() > 0 || refElement.getAttElements().size() > 0 || refElement.simpleElements.size() > 0)
				addElementContent(attuNode, refElement, !refElement.isExternalType());
			else {
				JetUHDSField fld = getFld(node, refElement, refElement.getType(), refElement.isListType());
				attuNode.setObject(fld);
			}
		}
	}
	/**
	 * Appends a complexType to an element node
	 */
	private void append(HDSElementNode node, XSSimpleElement simpleElement, boolean appendIfSubCLass) {
		HDSElementNode sontNode = new HDSElementNode(simpleElement.getName());
		if (appendIfSubCLass)
			node.appendChild(sontNode);
		else
			sontNode = node;
		XSComplexType complexType = xs.getComplexType(simpleElement.getType());
		if (null != complexType) {
			if (complexType.isExternalType() && complexType.isExtension()) {
				XSComplexType appendElement = xs.getComplexType(complexType.getType());
				if (appendElement != null && appendElement.simpleElements.size() > 0)
					addSimpleElements(sontNode, appendElement.simpleElements.elements());
			}
			if (complexType.simpleElements.size() > 0)
				addSimpleElements(sontNode, complexType.simpleElements.elements());
			if (complexType.getRefElements().size() > 0)
				addAttribute(sontNode, complexType.getRefElements().elements());
			//add attributes
			Enumeration enumer = complexType.getAttElements().elements();
			while (enumer.hasMoreElements()) {
				XSAttribute att = (XSAttribute)enumer.nextElement();
				if (!att.isProhibit()) {
					String attributeName = att.getName();
					JetUHDSField attr = getFld(sontNode, att, att.getType(), att.isListType());
					sontNode.addAttribute(attributeName);
					AttValuesNode attrNode = sontNode.getAttNode(attributeName);
					attrNode.setObject(attr);
				}
			}
		} else {
		    // For a type that is not complex, the upper-cased name is looked up first among list
		    // types and then among enum types. The match's base type sets the field, which is
		    // flagged as a list only when a list type matched.
		    XSSimpleElement listType = (XSSimpleElement)xs.listTypes.get(simpleElement.getType().toUpperCase());
		    XSSimpleElement enumType = listType != null ? listType : (XSSimpleElement)xs.enumTypes.get(simpleElement.getType().toUpperCase());
		    if (null != enumType) {
		    	JetUHDSField fld = getFld(node, simpleElement, enumType.getType(), listType != null);
		    	sontNode.setObject(fld);		    	
		    }
		}		
	}

	/**
	 * Serializer for the loaded schema, shared by every tree-building method; it is null until
	 * buildTree loads it.
	 */
	XSSerializer xs = null;
	HDSElementNode rootNode = null;
	/**
	 * Shared map from SQL type code to a default date or time pattern, filled once at class load
	 * and read by getFld.
	 */
	public static IntKeyHashtable typeFormats = new IntKeyHashtable();
	String rname = null;
	String uPath = null;
	static{ //cache some type format patterns
		typeFormats.put(Types.DATE, "yyyy-MM-dd");
		typeFormats.put(Types.TIME, "HH:mm:ss");
		// The quoted T is a literal separator between the date and time parts, as in XML Schema
		// dateTime text.
		typeFormats.put(Types.TIMESTAMP, "yyyy-MM-dd'T'HH:mm:ss");
	}
	
	/**
	 * Separator between a namespace prefix and a type name, stripped in getFld.
	 */
	String colon = ":";
	private static JRLogger logger = JRLogger.getLogger(AnalyXSD.class.getName());
}
