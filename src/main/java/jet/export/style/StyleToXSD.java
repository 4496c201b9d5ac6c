/*
 * Writes a style group tree to disk as XML files. One file holds the nesting of group names, and
 * each group that has style nodes gets its own XSD describing those nodes and their properties.
 * The full constructor sets the base path, writes the tree file, deletes the XSD files of renamed
 * groups, and then walks the tree to write one XSD per group. saveGroupTree and saveStyle each
 * build a fresh DOM in the shared doc field and serialize it through an XMLWriter over a UTF-8
 * stream. In saveStyle, property values are converted through an OutputReport bound to this
 * exporter and the disk store.
 */
package jet.export.style;

import com.mirevo.resstore.DiskStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.log.JRLogger;
import jet.universe.JetUStyle;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Propertiable;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StyleToXSD extends OutputControl
{
	OutputReport outputRpt;
	static String publicId = "StyleGroup";
	static String encoding = "UTF8";

	public final static String ATT_STLNAME = "StyleName";
	public final static String ATT_STLTYPE = "StyleType";
	public final static String ATT_DESCRIPTION = "Description";
	public final static String ELT_GROUPNAME = "GroupName";
	public final static String ELT_DESCRIPTION = "Description";
	public final static String ELT_STLGROUP = "StyleGroup";

	public final static String STYLETREE_FILE_EXTENSION = "_stl.xml";
	public final static String STYLEGROUP_FILE_EXTENSION = "_stl.xsd";

	public final static String DEFAULTGROUP = "Default";

	/**
	 * Recreated on every saveStyle call, so after a run it holds only the absolute path of the
	 * last XSD written.
	 */
	public Stack outPuts;
	/**
	 * Shared by saveGroupTree and saveStyle; each one replaces it with a new document before
	 * building, so the two must not run interleaved.
	 */
	Document doc;
	Element root;
	XSSerializer xs;
	private String stylePath = ReportEnv.stylePath;
	/**
	 * Must be set before saveGroupTree runs, because the tree file name is derived from it.
	 */
	private String fileBase;

	private static JRLogger logger = JRLogger.getLogger(StyleToXSD.class.getName());

	/**
	 * Delegates with a null disk store, so the OutputReport built in saveStyle also receives null.
	 */
	public StyleToXSD(JetUStyleGroup sMan, String unvPath) throws IOException, FileNotFoundException,
			UnsupportedEncodingException {
		this(null, sMan, unvPath);
		logger.debug(
			"deprecated API called[StyleToXSD(JetUStyleGroup sMan, String unvPath)]----- " +
			"It was Error if in EntServer Context.");
	}

	public StyleToXSD(DiskStore diskStore) throws IOException, FileNotFoundException, UnsupportedEncodingException {
		super(diskStore);
	}

	public StyleToXSD(DiskStore diskStore, JetUStyleGroup sMan, String unvPath) throws IOException,
			FileNotFoundException, UnsupportedEncodingException {

		super(diskStore);

		// The order matters. The base path comes first because saveGroupTree needs it. Stale XSDs
		// of renamed groups are removed before the current groups are written.
		fileBase = unvPath;
		saveGroupTree(sMan);
		removeRenameGroups(sMan);
		findToSave(sMan);
	}

	/**
	 * 이름이 변경된 style group과 node에 대한 xsd를 삭제한다.
	 * @param stl StyleGroup
	 */
	public void removeRenameGroups(JetUStyleGroup stl)
	{
		if (!stl.getRenameGrp().isEmpty())
		{
			Enumeration e0 = stl.getRenameGrp().elements();

			while (e0.hasMoreElements())
			{
				String sName = (String) e0.nextElement();
				// Uses the same naming as saveStyle, for example a group named "Old" maps to
				// stylePath + "Old_stl.xsd". This lets the file of an earlier name be found and
				// deleted.
				String fPath = stylePath + sName + STYLEGROUP_FILE_EXTENSION;
				File f = new File(fPath);

				if (f.exists())
					f.delete();
			}
		}
	}

	/**
	 * Recursively visits every group below pjGrp. Non-group children are ignored here, and the
	 * root group itself is never saved.
	 */
	public void findToSave(JetUStyleGroup pjGrp)
	{
		Enumeration e0;
		JetUStyle sItem;
		JetUStyleGroup childGroup;

		e0 = pjGrp.getChildren().elements();

		while (e0.hasMoreElements())
		{
			sItem = (JetUStyle) e0.nextElement();

			if (sItem instanceof JetUStyleGroup)
			{
				childGroup = (JetUStyleGroup) sItem;

				if (childGroup.hasStyleNode())
				{
					try
					{
						// The recursion sits inside the try. If writing this group fails, the
						// error is logged and the groups beneath it are skipped, while siblings
						// are still processed.
						saveStyle(childGroup);
						findToSave(childGroup);
					}
					catch (IOException ioe)
					{
						if (logger.isErrorEnabled())
							logger.error("", ioe);
					}
				}
				else
					findToSave(childGroup);
			}
		}
	}

	public void saveStyle(JetUStyleGroup pjGrp) throws IOException, FileNotFoundException,
			UnsupportedEncodingException {

		// For example, a group named "Default" is written to stylePath + "Default_stl.xsd",
		// overwriting any existing file.
		String fPath = stylePath + pjGrp.getName() + STYLEGROUP_FILE_EXTENSION;
		File styleFile = new File(fPath);
		Enumeration e0;
		JetUStyle sItem;
		String tName;
		Writer sw;
		Vector tNames = new Vector();

		sw = new OutputStreamWriter(new FileOutputStream(styleFile), encoding);

		outPuts = new Stack();
		outputRpt = new OutputReport(this, diskStore);

		doc = XMLTools.createDocument();
		xs = new XSSerializer(doc, false);

		/** 붙일 데이터 **/
		String sName = pjGrp.getName();
		String sDesc = pjGrp.getDesc();

		xs.setNotation(publicId);
		xs.createAttElement(ELT_GROUPNAME, "string", sName);
		xs.createAttElement(ELT_DESCRIPTION, "string", sDesc);
		// Called after the group name and description have been copied into the schema as
		// attribute elements.
		pjGrp.remove(ELT_GROUPNAME);
		pjGrp.remove(ELT_DESCRIPTION);

		// Binds the serializer to the OutputReport so that property conversion in writeStyleNode
		// adds to this schema.
		outputRpt.setSchema(xs);

		//Check Style Node
		e0 = pjGrp.getChildren().elements();

		while (e0.hasMoreElements())
		{
			sItem = (JetUStyle) e0.nextElement();

			if (sItem instanceof JetUStyleNode)
			{
				tName = ((JetUStyleNode) sItem).getName();
				writeStyleNode((JetUStyleNode) sItem, xs, tName);
				// The trimmed name is recorded even when writeStyleNode skipped the node because
				// no complex type was created.
				tNames.add(tName.trim());
			}
		}

		// Must follow the node loop, because the key list is only complete once every style node
		// has been visited.
		xs.setAddKeys(false, tNames);

		xs.addAllNodes();

		//Apply
		XMLWriter xw = new XMLWriter();
		xw.setOutput(sw);
		xw.writeNode(doc);

		xw.close();
		sw.close();

		outPuts.push(styleFile.getAbsolutePath());
	}

	/**
	 * Builds one complex type per style node. It first adds the three fixed attributes (name,
	 * type, description), then adds each property in sorted key order.
	 */
	private void writeStyleNode(JetUStyleNode sNode, XSSerializer xs, String tName) {
		XSComplexType ct = xs.createComplexType(tName.trim());

		// A null result means the serializer declined the type, so the node contributes nothing to
		// the schema.
		if (ct == null)
			return;

		/** 붙일 데이터 **/
		String sName = sNode.getName();
		String sType = sNode.getType();
		String sDesc = sNode.getDesc();
		Hashtable properties = sNode.getProperties();
		Object propKeys[] = XSSerializer.sortPropKey(properties, false);

		//table row model을 all model로 지정
		ct.setAllModel(true);

		/*********데이터 추가*********/
		ct.addAttribute(new XSAttribute(ATT_STLNAME, "string", sName));
		ct.addAttribute(new XSAttribute(ATT_STLTYPE, "string", sType));
		ct.addAttribute(new XSAttribute(ATT_DESCRIPTION, "string", sDesc));

		for (int i = 0; i < propKeys.length; i++)
		{
			String key = (String) propKeys[i];

			// Skips these keys because the fixed attributes were already added above; adding them
			// again would duplicate them.
			if (key.equals(ATT_STLNAME) || key.equals(ATT_STLTYPE) || key.equals(ATT_DESCRIPTION))
				continue;

			//Jet속성을 XML속성으로 변환
			String XMLTag = key;
			boolean isAtt = false;

			//Check that this property is valid.
			if (XMLTag == null)
				continue;
			else
			{
				// Keys carrying the attribute prefix are written as XML attributes with the prefix
				// removed; all other keys are written as elements.
				if (outputRpt.isAttStartTag(XMLTag))
				{
					XMLTag = OutputReport.trimHeader(XMLTag);
					isAtt = true;
				}
			}

			//property 가져오기
			Propertiable prop = (Propertiable) properties.get(key);

			int objType = 1;

			if (PropertyValue.isEnumeration(key))
			{
				// Only the enumeration property named by enumPropNames[1][0] depends on the node's
				// type. Every other property is converted with object type 1.
				if (key.equalsIgnoreCase((String) PropertyValue.enumPropNames[1][0]))
				{
					objType = getObjectType(sNode.getType());
				}
				else
					objType = 1;
			}
			else
				objType = 1;

			//property의 값을 실제값으로 변환하기
			Object gValue[] = outputRpt.getPropertyValue(key, prop, objType);

			//if there is no value, do not put in the attribute
			if (gValue[0] != null)
				outputRpt.addXSComplextTypeProp(ct, gValue, objType, key, XMLTag, isAtt, false);
		}
	}

	/**
	 * Matches the node type case-insensitively against four names and returns the object type code
	 * for the matching entry; any other name gives 1. For example, "chartlegend" returns 70.
	 */
	public static int getObjectType(String typeName)
	{
		if (typeName.equalsIgnoreCase("ChartPlatform"))
			return 71;
		else if (typeName.equalsIgnoreCase("ChartCoordinatepaper"))
			return 72;
		else if (typeName.equalsIgnoreCase("ChartLegend"))
			return 70;
		else if (typeName.equalsIgnoreCase("ChartLabel"))
			return 69;
		else
			return 1;
	}

	private void saveGroupTree(JetUStyleGroup pjGrp) throws IOException {
		// The tree file name is derived from the base path through Env.getFileName with the suffix
		// "_stl.xml" appended.
		String fPath = Env.getFileName(fileBase, 1) + STYLETREE_FILE_EXTENSION;
		File xmlFile = new File(fPath);

		Writer sw = new OutputStreamWriter(new FileOutputStream(xmlFile), encoding);

		doc = XMLTools.createDocument();
		root = doc.createElement(ELT_STLGROUP);

		//Child Group 붙이기
		appendChildGroups(pjGrp, root);

		// The root StyleGroup element carries no name attribute; only nested groups are named.
		doc.appendChild(root);

		//Apply
		XMLWriter xw = new XMLWriter();
		xw.setOutput(sw);
		xw.writeNode(doc);

		xw.close();
		sw.close();
	}

	/**
	 * Mirrors the group hierarchy depth-first: each child group becomes a named StyleGroup element
	 * under its parent's element. Objects that are not containers, and children that are not
	 * groups, add nothing.
	 */
	private void appendChildGroups(JetObject pJet, Element pElt) {
		if (pJet instanceof JetContainable) {
			Vector cJets = ((JetContainable) pJet).getChildren();
			JetObject cObj;
			JetUStyleGroup sGrp;

			Element cElt;

			for (int i = 0; i < cJets.size(); i++) {
				cObj = (JetObject) cJets.elementAt(i);

				if (cObj instanceof JetUStyleGroup) {
					sGrp = (JetUStyleGroup) cObj;

					cElt = doc.createElement(ELT_STLGROUP);
					cElt.setAttribute(SchemaSymbols.ATT_NAME, sGrp.getName());
					pElt.appendChild(cElt);

					appendChildGroups(cObj, cElt);
				}
			}
		}
	}
}
