/*
 * Builds new W3C XML Schema documents and reads existing ones into the same set of lookup tables.
 * When newXS is true, the constructors or createNewDoc put a schema root into a DOM Document.
 * Callers then register elements, attributes and complex, simple, enum and union types, and
 * addAllNodes writes them under the root in a fixed order. When newXS is false, setExistXSFile or
 * setExistXSInputStream parses a schema, takes its namespace prefix and version, and registers
 * each top-level declaration through checkSchemaNodes and registerNode. The newXS flag gates most
 * methods: builders throw IllegalAccessError in read mode, and getAttribute and setExistXSDoc
 * throw it in write mode.
 */
package jet.export.xml;

import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.Resource;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.export.xml.xs.XSUnionType;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XSerializer converts STL to one/more XML Schema File(s).
 * <p>
 * It will match SchemaSymbols Keyword.
 */

public class XSSerializer {

	/**
	 * A/some schema file(s) will be output.
	 */
	private Document doc = null;
	/**
	 * Prefix put in front of every schema tag by qualifiedName. Reading an existing file replaces
	 * it with the prefix found there. The field initializer runs before any constructor body, so
	 * createSchemaElement in a constructor always uses the default.
	 */
	String XSNameSpace = XSObject.DEFAULT_NAMESPACE;
	public static final String PREFIX_XMLNS = "xmlns".intern();
	public static final String COLON = XSObject.COLON;
	private Element rootElement = null;

	/**
	 * Elements, attributes and complex types are keyed by their exact name. The simple, union,
	 * enum and list tables are keyed by upper-cased name, so lookups in them ignore case and names
	 * differing only in case replace each other.
	 */
	private Hashtable elements = new Hashtable(6);
	private Hashtable simpleTypes = new Hashtable(1);
	private Hashtable unionTypes = new Hashtable(6);
	public Hashtable enumTypes = new Hashtable(6);
	public Hashtable listTypes = new Hashtable(6);
	public Hashtable complexTypes = new Hashtable(6);
	public Hashtable attributes = new Hashtable(6);

	/**
	 * An existing schema whose version equals LONGVERSION is rejected unless its path ends in
	 * ".csd". VERSION goes into the version attribute of a new schema when no schemaVersion was
	 * given.
	 */
	static String LONGVERSION = "1.0";
	static String VERSION = "1.1";

	// schemaVersion indicates which version the schema file exists
	private String schemaVersion = null;

	static String ATT_CONDITONFML = "ConditionFormula"; //$NON-NLS-1$

	private String controlFmlName = "controlFml"; //$NON-NLS-1$

	/**
	 * Delimiter for control formulas. addSimpleElement builds the controlFml pattern from it,
	 * giving "@.+@" by default, and updateFMLStart replaces it with the first character of any
	 * controlFml pattern read or added.
	 */
	String FMLStart = "@"; //$NON-NLS-1$
	String AUTOVALUEFLAG = "${&#65;UTOF}"; //$NON-NLS-1$

	/**
	 * Passed to every XSElement and XSComplexType created here. When false, reading also checks
	 * attribute, simple type and complex type declarations, and checkSchemaNodes sets it back to
	 * true when the file has no complexType.
	 */
	private boolean onlyData = true;
	private boolean newXS = true;

	/**
	 * fullPath is the source's full path and needn't to be set in new XS case.
	 */
	private String fullPath = null;

	public static final String schemaExt = ".xsd";
	private String notationName = "TYPE";
	/**
	 * Written by addAllNodes as the public id of a notation element named notationName. When
	 * reading with the version check, it is taken from the file's notation element, or set to
	 * ExportToXML.PUBLIC_ID when there is none.
	 */
	private String notation = null;

	// When false, complex types are written in the order collected in stlKeys
	private boolean addKeys = true;
	/**
	 * When addKeys is false, appendTypes takes the output order of complex types from this vector,
	 * and registerNode appends each complex type it reads.
	 */
	private Vector stlKeys = new Vector();

	/** log information * */
	private static JRLogger LOGGER = JRLogger.getLogger(XSSerializer.class.getName());

	//for dummy
	XSSerializer(boolean onlyData) {
		// Leaves doc and rootElement null; setExistXSDoc(InputStream, boolean) supplies the
		// document later.
		newXS = false;
		this.onlyData = onlyData;
	}

	/**
	 * Appends the new root to doc, so doc must not already have a document element, since DOM
	 * allows only one.
	 */
	public XSSerializer(Document doc, boolean onlyData) {
		this.doc = doc;
		rootElement = createSchemaElement();
		this.onlyData = onlyData;
		newXS = true;
		doc.appendChild(rootElement);
	}

	public XSSerializer(Document doc, boolean onlyData, String schemaVersion) {
		this.doc = doc;
		// schemaVersion must be set before createSchemaElement, which reads it for the version
		// attribute; a null value falls back to VERSION.
		this.schemaVersion = schemaVersion;
		rootElement = createSchemaElement();
		this.onlyData = onlyData;
		newXS = true;
		doc.appendChild(rootElement);
	}

	//just for open existing schema file
	public XSSerializer(URL url, boolean onlyData) {
		this.onlyData = onlyData;
		newXS = false;
		// The prefix check ignores case, so "FILE:/" is stripped as well.
		fullPath = url.toString();
		String pre = "file:/"; //$NON-NLS-1$
		if (fullPath.toLowerCase().startsWith(pre)) {
			// Where the file separator is '/', the leading slash is kept. "file:/tmp/a.xsd" becomes
			// "/tmp/a.xsd" there, and "file:/C:/a.xsd" becomes "C:/a.xsd" elsewhere.
			fullPath = fullPath.substring((Env.isSolaris || File.separatorChar == '/') ? (pre.length() - 1) : pre.length());
		}
	}

	public boolean isNewXS() {
		return newXS;
	}

	Document getDoc() {
		return doc;
	}

	/**
	 * Null or blank values are ignored and the previous notation is kept.
	 */
	public void setNotation(String value) {
		if (value != null && value.trim().length() > 0) {
			this.notation = value;
		}
	}

	public String getNotation() {
		return notation;
	}

	public String getExistFullPath() {
		return fullPath;
	}

	public boolean setExistXSDoc() {
		return setExistXSDoc(true);
	}

	private void setNamespace(String namespace) {
		XSNameSpace = namespace;
	}

	public String getNamespace() {
		return XSNameSpace;
	}

	/**
	 * Returns true only when a schema root is found and every declaration checked here is
	 * registered. Example: version "1.0" in "a.xsd" gives false, while the same version in "a.csd"
	 * passes. With checkVersion false, schemaVersion and notation keep their earlier values.
	 */
	public boolean setExistXSDoc(boolean checkVersion) {
		if (newXS) {
			throw new IllegalAccessError();
		}
		boolean isIn = false;
		try {
			doc = XMLTools.getDocument(fullPath);
			NodeList nl = doc.getChildNodes();

			// The namespace comes from the first top-level node whose name contains a colon, so
			// "xs:schema" gives "xs". This must run before qualifiedName is used to find the
			// schema node.
			for (int ii = 0; ii < nl.getLength(); ii++) {
				String name = nl.item(ii).getNodeName();
				if (name.indexOf(COLON) > -1) {
					setNamespace(name.substring(0, name.indexOf(COLON)));
					break;
				}
			}

			Node schemaNode = XSObject.findNode(nl, qualifiedName(SchemaSymbols.ELT_SCHEMA));
			// Set even when null; without a schema node the method returns false.
			rootElement = (Element) schemaNode;
			if (schemaNode != null) {
				NodeList schemaNls = schemaNode.getChildNodes();

				if (checkVersion) {
					//Get the version  
					Node versionNode = schemaNode.getAttributes().getNamedItem(
							SchemaSymbols.ATT_VERSION);
					if (versionNode == null) {
						LOGGER
								.error("Set Existed Schema File\nThe schema file " + fullPath //$NON-NLS-1$
										+ " may not match with the report template."); //$NON-NLS-1$
						return false;
					}
					schemaVersion = versionNode.getNodeValue();
					if (schemaVersion.equals(LONGVERSION)
							&& !(fullPath.endsWith(".csd"))) { //$NON-NLS-1$
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Set Existed Schema File\nCan not use " + LONGVERSION //$NON-NLS-1$
									+ " schema file in current version."); //$NON-NLS-1$
						}
						return false;
					}

					//get notation

					Node notationNode = XSObject.findNode(schemaNls, qualifiedName(SchemaSymbols.ELT_NOTATION));
					if (notationNode != null) {
						notation = XSObject.getAttValue(notationNode, SchemaSymbols.ATT_PUBLIC);
					} else {
						notation = ExportToXML.PUBLIC_ID;
					}
				}
				isIn = true;
				// Each check runs even after an earlier one failed, because its result is computed
				// before being combined with isIn; only the combined value becomes false.
				if (!onlyData) {
					boolean isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_ATTRIBUTE);
					isIn = isIn && isOk;
					isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_SIMPLETYPE);
					isIn = isIn && isOk;
					isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_COMPLEXTYPE);
					isIn = isIn && isOk;
				}
				int iExt = fullPath.lastIndexOf("."); //$NON-NLS-1$
				// Element declarations are skipped when the three characters before the last dot
				// are "stl". For example, "/r/bstl.xsd" skips them and "/r/b.xsd" checks them.
				if (!(fullPath.substring(iExt - 3, iExt).equals("stl"))) { //$NON-NLS-1$		

					boolean isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_ELEMENT);

					isIn = isIn && isOk;
				}
			}
		} catch (IOException ioe) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("", ioe); //$NON-NLS-1$
			}
		}
		return isIn;
	}

	/**
	 * This method sets Document doc.
	 * 
	 * @param in
	 *            The stream of the schema file.
	 * @return boolean Return true/false as the reading file is
	 *         green/red.
	 */
	public boolean setExistXSDoc(InputStream in, boolean checkVersion) {
		if (newXS) {
			throw new IllegalAccessError();
		}
		boolean isIn = false;
		try {
			doc = XMLTools.getDocument(in);
			NodeList nl = doc.getChildNodes();

			for (int ii = 0; ii < nl.getLength(); ii++) {
				String name = nl.item(ii).getNodeName();
				if (name.indexOf(COLON) > -1) {
					setNamespace(name.substring(0, name.indexOf(COLON)));
					break;
				}
			}

			Node schemaNode = XSObject.findNode(nl, qualifiedName(SchemaSymbols.ELT_SCHEMA));
			rootElement = (Element) schemaNode;
			if (schemaNode != null) {
				NodeList schemaNls = schemaNode.getChildNodes();

				if (checkVersion) {
					//Get the version  
					Node versionNode = schemaNode.getAttributes().getNamedItem(
							SchemaSymbols.ATT_VERSION);
					if (versionNode == null) {
						LOGGER
								.error("Set Existed Schema File\nThe schema file " + fullPath //$NON-NLS-1$
										+ " may not match with the report template."); //$NON-NLS-1$
						return false;
					}
					schemaVersion = versionNode.getNodeValue();
					// Streams usually come with no path, so a null fullPath counts as not ending
					// in ".csd", and a "1.0" schema is rejected.
					if (schemaVersion.equals(LONGVERSION)
							&& (fullPath == null || !(fullPath.endsWith(".csd")))) { //$NON-NLS-1$
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Set Existed Schema File\nCan not use " + LONGVERSION //$NON-NLS-1$
									+ " schema file in current version."); //$NON-NLS-1$
						}
						return false;
					}

					//get notation
					Node notationNode = XSObject.findNode(schemaNls, qualifiedName(SchemaSymbols.ELT_NOTATION));
					if (notationNode != null) {
						notation = XSObject.getAttValue(notationNode, SchemaSymbols.ATT_PUBLIC);
					} else {
						notation = ExportToXML.PUBLIC_ID;
					}
				}
				isIn = true;
				if (!onlyData) {
					boolean isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_ATTRIBUTE);
					isIn = isIn && isOk;
					isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_SIMPLETYPE);
					isIn = isIn && isOk;
					isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_COMPLEXTYPE);
					isIn = isIn && isOk;
				}

				// Unlike the path-based reader, element declarations are always checked here.
				boolean isOk = checkSchemaNodes(schemaNls, SchemaSymbols.ELT_ELEMENT);
				isIn = isIn && isOk;
			}
		} catch (IOException ioe) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("", ioe); //$NON-NLS-1$
			}
		}
		return isIn;
	}

	/**
	 * check the Schema file is ok?
	 */
	private boolean checkSchemaNodes(NodeList nls, String key) {
		// With no matching nodes, complexType passes and forces onlyData to true, simpleType and
		// attribute pass, and element fails. With matches, the result is true only if every node
		// registers; every node is still tried after a failure.
		Vector nodes = XSObject.findNodes(nls, qualifiedName(key));
		int nodeSize = nodes.size();
		boolean isOk = false;
		if (nodeSize == 0) {
			if (key.equals(SchemaSymbols.ELT_COMPLEXTYPE)) {
				isOk = true;
				onlyData = true;
			} else if (key.equals(SchemaSymbols.ELT_SIMPLETYPE)
					|| key.equals(SchemaSymbols.ELT_ATTRIBUTE)) {
				isOk = true;
			}
		} else {
			isOk = true;
			for (int jj = 0; jj < nodeSize; jj++) {
				boolean isIt = registerNode(key, (Node) nodes.elementAt(jj));
				isOk = isOk && isIt;
			}
		}

		return isOk;
	}

	/**
	 * This method registers node types of schema.
	 * 
	 * @param type The String defines node types of schema.
	 * @param node The Node will be checked.
	 * @return boolean Return true/false as register is ok/no
	 *         one.
	 */
	private boolean registerNode(String type, Node node) {
		// Types are compared with ==, so type must be the very SchemaSymbols constant, as
		// checkSchemaNodes passes. A simpleType is tried as an enum, then a plain simple type,
		// then a union, then a list, and the first kind that builds a non-null object wins. A
		// failure is logged with the node's name attribute.
		boolean isOk = false;
		if (node != null) {
			String nspace = getNamespace();
			if (type == SchemaSymbols.ELT_ATTRIBUTE) {
				XSAttribute attr = XSAttribute.createAttrByNode(node, nspace);
				if (attr != null) {
					this.attributes.put(attr.getName(), attr);
					isOk = true;
				}
			} else if (type == SchemaSymbols.ELT_ELEMENT) {
				XSElement ele = XSElement.createElemByNode(node, nspace);
				if (ele != null) {
					this.elements.put(ele.getName(), ele);
					isOk = true;
				}
			} else if (type == SchemaSymbols.ELT_COMPLEXTYPE) {
				XSComplexType com = XSComplexType.createComplexByNode(node, nspace);
				if (com != null) {
					if (!addKeys) {
						stlKeys.add(com);
					}
					this.complexTypes.put(com.getName(), com);
					isOk = true;
				}
			} else if (type == SchemaSymbols.ELT_SIMPLETYPE) {
				XSObject xsobj = XSEnumSimpleType.createEnumByNode(node, nspace);
				if (xsobj != null) {
					this.enumTypes.put(xsobj.getName().toUpperCase(), xsobj);
					isOk = true;
				} else {
					xsobj = XSSimpleType.createByNode(node, nspace);
					if (xsobj != null) {
						this.simpleTypes.put(xsobj.getName().toUpperCase(), xsobj);
						//Get the first char of controlFml
						updateFMLStart(xsobj.getName(), ((XSSimpleType) xsobj).getPattern());
						isOk = true;
					} else {
						xsobj = XSUnionType.createByNode(node, nspace);
						if (xsobj != null) {
							this.unionTypes.put(xsobj.getName().toUpperCase(), xsobj);
							isOk = true;
						} else {
							XSListSimpleType list = XSListSimpleType.createListByNode(node, nspace);
							if (list != null) {
								this.listTypes.put(list.getName().toUpperCase(), list);
								isOk = true;
							}
						}
					}
				}
			}
		}

		if (!isOk) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER
						.error("Set Existed Schema\nFail to set " + XSObject.getAttValue(node, SchemaSymbols.ATT_NAME) + " to " + type + "==> " + isOk); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return isOk;
	}

	/**
	 * For example, namespace "xs" and "element" give "xs:element".
	 */
	private String qualifiedName(String unqualifiedName) {
		return XSNameSpace + COLON + unqualifiedName;
	}

	/**
	 * A tag with its own element entry takes the attribute directly. Otherwise the tag is treated
	 * as a simple child of its parent's element, whose external type is followed to its complex
	 * type first. The assignment from getElement shows that an XSElement is usable as an
	 * XSComplexType.
	 */
	boolean setAttribute(Element tag, XSAttribute def) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		XSComplexType xctype = getElement(tag.getNodeName());
		if (xctype == null) {
			xctype = getElement(tag.getParentNode().getNodeName());
			if (xctype.isExternalType()) {
				xctype = getComplexType(xctype.getType());
			}
			return xctype.getSimpleElement(tag.getNodeName()).setAttribute(def);
		}
		return xctype.setAttribute(def);
	}

	/**
	 * Lookup mirror of setAttribute, allowed only when reading an existing schema.
	 */
	public XSAttribute getAttribute(Element tag, String attName) {
		if (newXS) {
			throw new IllegalAccessError();
		}
		XSComplexType xctype = getElement(tag.getNodeName());
		if (xctype == null) {
			xctype = getElement(tag.getParentNode().getNodeName());
			if (xctype.isExternalType()) {
				xctype = getComplexType(xctype.getType());
			}
			return xctype.getSimpleElement(tag.getNodeName()).getAttribute(attName);
		}
		return xctype.getAttribute(attName);
	}

	/**
	 * With a null parent, returns the top-level element of that name. Otherwise it tries the
	 * parent's referenced child, then its simple child, then a simple child of the parent's
	 * external complex type, and returns null if none matches.
	 */
	public RefElement getElement(Element parent, String eleName) {
		if (parent == null) {
			return (XSElement) elements.get(eleName);
		}

		XSElement ele = getElement(parent.getNodeName());
		RefElement def = ele.getRefElement(eleName);
		if (def == null) {
			def = ele.getSimpleElement(eleName);
			if (def == null) {
				if (ele.isExternalType()) {
					XSComplexType parentType = getComplexType(ele.getType());
					if (parentType != null) {
						def = parentType.getSimpleElement(eleName);
					}
				}
			}
		}

		return def;
	}

	/**
	 * Nothing is set when either the name or the value is null.
	 */
	private void setOptionalAttribute(Element e, String name, String value) {
		if (name != null && value != null) {
			e.setAttribute(name, value);
		}
	}

	/**
	 * Produces a root such as xs:schema carrying xmlns:xs bound to the schema-for-schemas URI,
	 * qualified element and attribute forms, and the version.
	 */
	private Element createSchemaElement() {
		Element e = doc.createElement(qualifiedName(SchemaSymbols.ELT_SCHEMA));
		setOptionalAttribute(e, PREFIX_XMLNS + COLON + XSNameSpace,
				SchemaSymbols.URI_SCHEMAFORSCHEMA);
		setOptionalAttribute(e, SchemaSymbols.ATT_ELEMENTFORMDEFAULT, "qualified"); //$NON-NLS-1$
		setOptionalAttribute(e, SchemaSymbols.ATT_ATTRIBUTEFORMDEFAULT, "qualified"); //$NON-NLS-1$
		setOptionalAttribute(e, SchemaSymbols.ATT_VERSION, (schemaVersion != null ? schemaVersion
				: VERSION));
		return e;
	}

	/**
	 * An existing name returns false and is left untouched. The element is marked as having an
	 * external type only when type names a complex type already registered, so complex types
	 * should be created before the elements that use them.
	 */
	boolean createElement(String name, String type) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		boolean isOK = false;
		if (!elements.containsKey(name)) {
			XSElement def = new XSElement(name, type, ((type == null) ? false : getComplexType(type) != null));
			def.setOnlyData(onlyData);
			elements.put(name, def);
			isOK = true;
		}
		return isOK;
	}

	/**
	 * An existing name returns false and keeps the first definition.
	 */
	public boolean createAttElement(String name, String type, String def) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		boolean isOK = false;
		if (!attributes.containsKey(name)) {
			XSAttribute xs = new XSAttribute(name, type, def);
			attributes.put(name, xs);
			isOK = true;
		}
		return isOK;
	}

	/**
	 * The parent must already be registered, or the cast entry is null. getElementsByTagName
	 * counts all descendants of that name, not only direct children.
	 */
	void appendChild(Element parent, Element child) {
		if (!newXS) {
			throw new IllegalAccessError();
		}

		XSElement xelement = (XSElement) elements.get(parent.getTagName());
		String childName = child.getTagName();
		xelement.addRefElement(childName, parent.getElementsByTagName(childName).getLength());
		// A child placed after one that comes later in the sequence (a group begun again after its
		// details) takes the parent out of the sequence.
		if (xelement.isSequence() && child.getPreviousSibling() != null) {
			// The previous sibling's name followed by this child's name is checked against the
			// parent's sequence.
			Vector order = new Vector(2);
			order.addElement(child.getPreviousSibling().getNodeName());
			order.addElement(childName);
			xelement.checkSequence(order);
		}

		XSElement ele = (XSElement) elements.get(childName);
		if (ele != null) {
			//update real occurs
			Vector refEles = ele.getRefElements();
			for (int ii = 0; ii < refEles.size(); ii++) {
				RefElement refEle = (RefElement) refEles.elementAt(ii);
				refEle.setOccur(child.getElementsByTagName(refEle.getName()).getLength());
			}

			if (ele.isSequence()) {
				// Builds the distinct child node names in order of first appearance, so children
				// a, b, a give [a, b]; text nodes are included under their DOM node names.
				NodeList nl = child.getChildNodes();
				Vector nameList = new Vector();
				for (int ii = 0; ii < nl.getLength(); ii++) {
					String name = nl.item(ii).getNodeName();
					if (!nameList.contains(name)) {
						nameList.addElement(name);
					}
				}

				ele.checkSequence(nameList);
			}
		}
	}

	public XSElement getElement(String name) {
		return (XSElement) elements.get(name);
	}

	/**
	 * Returns the live table, so changes by the caller affect what addAllNodes writes.
	 */
	public Hashtable getElements() {
		return elements;
	}

	/**
	 * Returns null when the name already exists, leaving the existing type in place.
	 */
	public XSComplexType createComplexType(String name) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		XSComplexType def = null;
		if (!complexTypes.containsKey(name)) {
			def = new XSComplexType(name);
			def.setOnlyData(onlyData);
			complexTypes.put(name, def);
		}
		return def;
	}

	/**
	 * Unlike the one-argument form, this replaces any existing type of the same name.
	 */
	public XSComplexType createComplexType(String name, String id) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		XSComplexType def = new XSComplexType(name);
		def.setId(id);
		def.setOnlyData(onlyData);
		complexTypes.put(name, def);
		return def;
	}

	/**
	 * A control-formula element is always required. It also registers the controlFml simple type,
	 * which is skipped if already present, and a union of controlFml and the qualified stlType
	 * under stlType's name. Example: with FMLStart "@", the pattern is "@.+@" and the union for
	 * "int" lists controlFml and "xs:int".
	 */
	boolean addSimpleElement(XSComplexType parent, String name, String stlType, boolean isReq, String def, boolean isCF) {
		if (!newXS) {
			throw new IllegalAccessError();
		}

		boolean req = ((isCF) ? true : isReq);
		XSSimpleElement el = new XSSimpleElement(name, stlType, def, req);

		if (isCF) {
			//Add ControlFmlType simpletype
			addSimpleType(controlFmlName, "string", (FMLStart + ".+" + FMLStart)); //$NON-NLS-1$ //$NON-NLS-2$
			//Add UnionType 
			addUnionType(stlType, new String[]{controlFmlName, qualifiedName(stlType)});
		}

		return parent.addSimpleElement(el);
	}

	/**
	 * Registers an enum built from PropertyValue's value list only when no enum of that name
	 * exists and the list is non-null.
	 */
	boolean addSimpleEnumType(String name) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		boolean isOk = false;
		if (getEnumType(name) == null) {
			//get enums
			String[] list = PropertyValue.getEnumValueList(name);

			if (list != null) {
				XSEnumSimpleType stype = new XSEnumSimpleType(name, "string", list); //$NON-NLS-1$
				this.enumTypes.put(name.toUpperCase(), stype);
			}
		}
		return isOk;
	}

	/**
	 * A null base type defaults to "string"; an existing name, matched without regard to case, is
	 * left alone.
	 */
	private boolean addSimpleType(String name, String type, String pattern) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		boolean isOk = false;
		if (getSimpleType(name) == null) {
			if (type == null) {
				type = "string"; //$NON-NLS-1$
			}
			XSSimpleType stype = new XSSimpleType(name, type);
			if (pattern != null) {
				//Get the first char of controlFml
				updateFMLStart(name, pattern);
				stype.setPattern(pattern);
			}
			this.simpleTypes.put(name.toUpperCase(), stype);
			isOk = true;
		}
		return isOk;
	}

	/**
	 * get the first char of controlFml
	 */
	private void updateFMLStart(String name, String pattern) {
		// Only the controlFml name counts, ignoring case; a pattern "#.+#" sets FMLStart to "#",
		// and an empty pattern changes nothing.
		if (name.equalsIgnoreCase(controlFmlName) && (pattern != null)
				&& (pattern.length() > 0)) {
			FMLStart = pattern.charAt(0) + ""; //$NON-NLS-1$
		}
	}

	/**
	 * Does nothing when a union of that name exists or the member list is null.
	 */
	private boolean addUnionType(String name, String[] list) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		boolean isOk = false;
		if ((getUnionType(name) == null) && (list != null)) {
			XSUnionType utype = new XSUnionType(name, list);
			this.unionTypes.put(name.toUpperCase(), utype);
			isOk = true;
		}
		return isOk;
	}

	public XSEnumSimpleType getEnumType(String type) {
		return (XSEnumSimpleType) this.enumTypes.get(type.toUpperCase());
	}

	public XSListSimpleType getListType(String type) {
		return (XSListSimpleType) this.listTypes.get(type.toUpperCase());
	}

	public XSComplexType getComplexType(String type) {
		return (XSComplexType) this.complexTypes.get(type);
	}

	public XSSimpleType getSimpleType(String type) {
		return (XSSimpleType) this.simpleTypes.get(type.toUpperCase());
	}

	private XSUnionType getUnionType(String type) {
		return (XSUnionType) this.unionTypes.get(type.toUpperCase());
	}

	void setElementType(String key, String value) {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		XSElement def = getElement(key);
		if (def != null) {
			def.setType(value, true);
		}
	}

	/**
	 * Sets AddKey here
	 * @param addkey when false, complex types are written in the order of keys
	 * @param keys
	 */
	public void setAddKeys(boolean addkey, Vector keys) {
		// Keeps the caller's vector itself, so later changes to it change the output order.
		this.addKeys = addkey;
		this.stlKeys = keys;
	}

	public Vector getStlKeys() {
		return stlKeys;
	}

	/**
	 * Keys are sorted without regard to case, except for complex types when addKeys is false,
	 * which follow stlKeys. Keys with no entry in the table are skipped.
	 */
	private void appendTypes(Hashtable typeTable) {
		if (typeTable.size() > 0) {
			Object[] keys = null;
			if (!addKeys && (typeTable == complexTypes)) {
				keys = stlKeys.toArray();
			} else {
				keys = sortPropKey(typeTable, true);
			}
			for (int ii = 0; ii < keys.length; ii++) {
				XSObject objType = (XSObject) typeTable.get(((String) (keys[ii])));
				if (objType != null) {
					rootElement.appendChild(objType.createElement(doc));
				}
			}
		}
	}

	/**
	 * Switches to write mode with a fresh document but keeps all tables, so declarations read
	 * earlier can be written out. The root uses the current namespace and schemaVersion.
	 */
	public Document createNewDoc() {
		doc = XMLTools.createDocument();
		rootElement = createSchemaElement();
		newXS = true;
		doc.appendChild(rootElement);
		return doc;
	}

	public void addAllNodes() {
		if (!newXS) {
			throw new IllegalAccessError();
		}
		// Output order is the notation, then attributes, simple types, unions, enums, complex
		// types and elements. Each call appends all of them again under the same root.
		if (notation != null) {
			Element notationNode = doc.createElement(qualifiedName(SchemaSymbols.ELT_NOTATION));
			notationNode.setAttribute(SchemaSymbols.ATT_NAME, notationName);
			notationNode.setAttribute(SchemaSymbols.ATT_PUBLIC, notation);
			rootElement.appendChild(notationNode);
		}

		appendTypes(attributes);
		appendTypes(simpleTypes);
		appendTypes(unionTypes);
		appendTypes(enumTypes);
		appendTypes(complexTypes);
		appendTypes(elements);
	}

	/**
	 *  This method sort hashtable in order.
	 * @param table with hashtable as its parameter
	 * @param isSort  if its value is true, sort hashtable
	 * @return Object[] with sorted strings in hashtable
	 */
	public static Object[] sortPropKey(Hashtable table, boolean isSort) {
		// Keys must be Strings. On the older runtime StringSorter sorts them; otherwise the
		// comparator ignores case, so "beta" and "Alpha" come out as "Alpha", "beta". When isSort
		// is false, the hashtable's own order is returned.
		if (Resource.isJDK11()) {
			Object[] keyss = new String[table.size()];

			int idx = 0;
			for (Enumeration e = table.keys(); e.hasMoreElements(); idx++) {
				keyss[idx] = (String) e.nextElement();
			}
			//Sort Id
			if (isSort) {
				StringSorter.sortString((String[]) keyss);
			}
			return keyss;
		} else {
			//for 1.2 version
			Object[] keyss = table.keySet().toArray();
			if (isSort) {
				Arrays.sort(keyss, new Comparator() {
					public int compare(Object obj1, Object obj2) {
						return ((String) obj1).toUpperCase().compareTo(
								((String) obj2).toUpperCase());
					}
				});
			}
			return keyss;
		}
	}

	boolean isOnlyData() {
		return onlyData;
	}

	public static XSSerializer setExistXSFile(String fullPath, boolean forData)
			throws MalformedURLException, IOException {
		return setExistXSFile(fullPath, forData, true);
	}

	public static XSSerializer setExistXSFile(String fullPath, boolean forData, boolean getVersion)
			throws MalformedURLException, IOException {
		return setExistXSFile(fullPath, forData, getVersion, true);
	}

	/**
	 * A path with no dot gets ".xsd". A path containing "://" is treated as a URL; otherwise the
	 * local file must exist. Returns null for a blank path, a missing file or a failed read, while
	 * URL and stream errors propagate. addKeys is set before reading because registerNode consults
	 * it.
	 */
	public static XSSerializer setExistXSFile(String fullPath, boolean forData, boolean getVersion, boolean addKeys)
			throws MalformedURLException, IOException {
		XSSerializer serial = null;
		if ((fullPath != null) && (fullPath.trim().length() > 0)) {

			if (fullPath.lastIndexOf('.') == -1) {
				fullPath += ".xsd"; //$NON-NLS-1$
			}

			URL url = null;
			if (fullPath.toLowerCase().indexOf("://") > -1) { //$NON-NLS-1$
				//it is in a URL
				url = new URL(fullPath);
			} else {
				File file = new File(fullPath);
				if (file.exists()) {
					url = file.toURL();
				}
			}

			if (url != null && url.openStream() != null) {
				serial = new XSSerializer(url, forData);
				serial.addKeys = addKeys;
				if (!serial.setExistXSDoc(getVersion)) {
					serial = null;
				}
			}
		}

		return serial;
	}

	public static XSSerializer setExistXSInputStream(InputStream in, boolean forData)
			throws IOException {
		return setExistXSInputStream(in, forData, true);
	}

	public static XSSerializer setExistXSInputStream(InputStream in, boolean forData, boolean getVersion)
			throws IOException {
		return setExistXSInputStream(in, forData,getVersion,true);
	}
	
	/**
	 * Unlike setExistXSFile, the result of setExistXSDoc is not checked, so a serializer is
	 * returned whatever the outcome. Its fullPath stays null.
	 */
	public static XSSerializer setExistXSInputStream(InputStream in, boolean forData, boolean getVersion,boolean addKeys)
			throws IOException {
		XSSerializer serial = new XSSerializer(forData);
		serial.addKeys = addKeys;
		serial.setExistXSDoc(in, getVersion);
		return serial;
	}

	// true for schema versions older than 1.2
	boolean isLowerVersion() {
		// Plain string comparison: "1.1" is lower and null counts as not lower, while "1.10" also
		// sorts below "1.2".
		return (((schemaVersion != null) && schemaVersion.compareTo("1.2") < 0) ? true : false); //$NON-NLS-1$
	}

	/**
	 * Older schemas are matched on the element's "Catalog" default value, newer ones on the
	 * element name, both ignoring case. The first match in hashtable order wins, and null means no
	 * match.
	 */
	XSElement getXSEleByType(String type) {
		//When it is existed schema file and valid version
		if (isLowerVersion()) {
			//Get element by its "Catalog" default value
			for (Enumeration elements1 = elements.elements(); elements1.hasMoreElements();) {
				XSElement ele = (XSElement) elements1.nextElement();
				if (ele.getAttDefault("Catalog").equalsIgnoreCase(type)) { //$NON-NLS-1$
					return ele;
				}
			}
		} else {//for 1.2 version
			for (Enumeration elements1 = elements.elements(); elements1.hasMoreElements();) {
				XSElement ele = (XSElement) elements1.nextElement();
				if (ele.getName().equalsIgnoreCase(type)) {
					return ele;
				}
			}
		}

		return null;
	}

	/**
	 * Each table is emptied after its objects free their own content.
	 */
	public void clearMem() {
		clearTable(attributes);
		clearTable(enumTypes);
		clearTable(simpleTypes);
		clearTable(complexTypes);
		clearTable(elements);
		clearTable(listTypes);
		clearTable(unionTypes);
	}

	private void clearTable(Hashtable table) {
		XSObject xo = null;
		for (Enumeration elements1 = table.elements(); elements1.hasMoreElements();) {
			xo = (XSObject) elements1.nextElement();
			xo.clearMem();
		}
		table.clear();
	}
}
