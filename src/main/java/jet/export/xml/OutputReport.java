package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.formula.FormulaInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.ImagePropertiable;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.LinkPar;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

import org.w3c.dom.Element;

public class OutputReport extends XMLTags {
	private Communicator communicator = null;
	private boolean isPjf = false;
	private boolean onlyData = true;
	private static final String ID_NAME = "id";
	private static final String PICTURE_MARK = "picture";
	private static final String JPG_EXTENSION = ".jpg";
	private static final String GIF_EXTENSION = ".gif";
	private int imageCount = 1;
	private OutputControl control;
	private Hashtable imageNames;
	private MessageDigestMaker imageDigest = null;

	private Canvas canvas = null;
	String fileName;
	String filePath;
	Stack outPuts;

	static final char VDELIMERS[] = { 39, 124, 47, 92, 44, 59, 58, '`', 250 };

	private String simpleElementName = null;
	private static int decimalDigits = 5;
	private static double EPSILON = 0.000005D;
	private Hashtable typeNames = new Hashtable();

	public static final boolean bRun = true;

	private ImageEngine imageEngine = new ImageEngine();

	XMLCache _xmlCache = new XMLCache();
	private static JRLogger logger = JRLogger
			.getLogger(OutputReport.class.getName());
	public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
	public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";
	public static final String JETIMG_DIM_REPLACE = "~@IER7~";

	private DiskStore diskStore;

	private String rptPrefix = "";

	public OutputReport(OutputControl control, DiskStore diskStoreParam) {
		diskStore = diskStoreParam;
		communicator = control.commu;
		if (this.communicator != null) {
			this.isPjf = this.communicator instanceof PJFCommunicator;
		} else {
			isPjf = false;
			onlyData = false;
		}

		fileName = control.fileName;
		filePath = control.filePath;
		outPuts = control.outPuts;
		this.control = control;
	}

	void setCommunicator(Communicator commu) {
		communicator = commu;
		isPjf = communicator instanceof PJFCommunicator;
	}

	void reset() {
		imageEngine.clear();
		_xmlCache.clear();
	}

	void setReportPrefix(String prefix) {
		rptPrefix = prefix;
	}

	protected void setOnlyData(boolean bOnlyData) {
		onlyData = bOnlyData;
	}

	Element writePage(DSPage page, int nNum) throws OutOfSpaceException,
			IOException {
		if (page == null)
			return null;
		Element pageNode = createNode(null, rptPrefix + "Page", null, false,
				null);
		setAttribute(pageNode, ID_NAME, nNum + "", "unsignedInt", true);
		if (!onlyData) {
			if (page.getLocale() != null)
				setAttribute(pageNode, "Locale", page.getLocale()
						.getDisplayName(), "string");
			if (page.getTimeZone() != null && !PropertyValue.isJDKLower())
				setAttribute(pageNode, "TimeZone", page.getTimeZone()
						.getDisplayName(page.getLocale()), "string", false);
		}
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = page.getObject(i);
			try {
				writeObject(obj, pageNode);
			} catch (JRInterruptedException e) {
				throw e;
			} catch (Exception ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2405501, new Object[] { obj }, ex);
				}

				JRLog.print(ex);
			}

		}

		if (pageNode.getChildNodes().getLength() == 0)
			pageNode = null;
		return pageNode;

	}

	private Element writeChildren(Vector vChild, Element node)
			throws OutOfSpaceException, IOException {
		if (node == null) {
			return null;
		}
		for (int i = 0; i < vChild.size(); i++) {
			JRObjectResult obj = (JRObjectResult) vChild.elementAt(i);
			writeObject(obj, node);
		}
		if (simpleElementName != null && node.getNodeName().equals(simpleElementName)) {
			simpleElementName = null;
		}
		return node;
	}
	
	private String toValidName(String elemName) {
		return CharTools.isValidName(elemName) ? elemName : CharTools
				.getValidName(elemName);
	}

	public long xmltime = 0;

	private void writeObject(JRObjectResult obj, Element parent)
			throws OutOfSpaceException, IOException {
		long t1 = System.currentTimeMillis();
			
		if (obj instanceof DSSection
				&& ((DSSection) obj).getChildren().size() == 0)
			return;
		
		if (this.onlyData && obj instanceof DSShape) {
			return;
		}
		
		int objType = obj.getObjectType();
		boolean isReference = false;
		if ((obj instanceof DSReference)) {
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(6, 6405500, new Object[] { obj,
								((DSReference) obj).getRefData() });
			}
			// follow the reference chain to the referenced object
			while (objType == 8192) {
				obj = ((DSReference) obj).getRefData();
				objType = obj.getObjectType();
			}
			isReference = true;
		}

		// check if this obj is suppressed
		if(isSuppressed(obj))
			return;

		String catalog = PropertyValue.getCatalogType(obj.getObjectType());
		if(this.onlyData){
			if(catalog.equals("CHART")){
				return;
			}
		}
		
		String objName = this.rptPrefix + getParticularType(obj);
		Element objNode = null;
		if (obj instanceof DSPicture) {
			String exName = writePictureImage((DSPicture) obj);
			objNode = createNode(parent, objName, exName, false, "string");
			setAttribute(objNode, "href", exName, "string", false);
		} else if (obj instanceof DSField) {
			if (obj instanceof DSCTField) {
				DSCTField field = (DSCTField) obj;
				objNode = writeField(field, parent, objName);
				setAttribute(objNode, "DBField", field.isDBField() + "",
						"boolean");
			} else if (obj instanceof DSDBField) {
				DSDBField dbField = (DSDBField) obj;
				String format = _xmlCache.getFormat(dbField);
				if (format != null) {
					objNode = writeField(dbField, parent, objName);
					if (objNode != null) {
						int type = _xmlCache.getSqlType(dbField);
						if (type > -1)
							setAttribute(objNode, "Type", XSTypes.getType(type),
									"string");
						setAttribute(objNode, "format", format, "string");
					}
				} else {
					objNode = writeField(dbField, parent, objName);
				}
			} else {
				objNode = writeField((DSField) obj, parent, objName);
			}
		} else if (obj instanceof DSParagraphText) {
			objNode = createNode(parent, objName,
					((DSParagraphText) obj).getAllText(), false, "string");
			setAttribute(objNode, "Type", "DSParagraphText", "string");
		} else if (((obj instanceof DSSubReport))
				&& obj.getObjectType() == 33) {
			String rptInstName = CCUtil.getStringPropertyByName(obj,
					"RunTimeInstName");
			objNode = createNode(parent, objName, "", false, "string");
			simpleElementName = objNode.getNodeName();
			setAttribute(objNode, "Name", rptInstName, "string");
			if (xs.isNewXS() && !onlyData) {
				XSElement xsele = xs.getElement(objName);
				if (xsele != null)
					xsele.setOccur(0);
			}
		} else {
			if (!((obj instanceof DSContainer)
					|| obj instanceof DSShape || catalog.equals("CHART"))) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6405501, new Object[] {
							getClass().getName(), obj });
				}
			}
			objNode = createNode(parent, objName, "", false, null);
		}
		if (objNode == null) {
			return;
		}
		if (PropertyValue.isChangedTag(obj.getObjectType()))
			setAttribute(objNode, "Catalog", catalog, "Name", false);

		long t2 = System.currentTimeMillis();
		this.xmltime += t2 - t1;
		
		if (obj instanceof DSContainer) {
			_xmlCache.handleContainerBegin((DSContainer) obj);
		}
		if (!this.onlyData) {
			if (isReference) {
				appendChild("isReference", isReference + "", objNode);
			}

			DSTemplatible template = obj.getTemplate();
			String type = objNode.getNodeName();

			String elemName = getElementName(obj);
			elemName = this.rptPrefix + toValidName(elemName);

			if (xs.isNewXS())
				xs.setElementType(objNode.getNodeName(), type);

			XSComplexType objCmpType = xs.getComplexType(type);
			if (objCmpType == null && xs.isNewXS()) {
				objCmpType = xs.createComplexType(type, elemName);
				Hashtable xsHash;
				if (!isPjf)
					xsHash = PropertyValue.checkRptProp((JetObject) template);
				else
					xsHash = PropertyValue.checkProperties(template
							.getProperties());
				Object[] xsProps = XSSerializer.sortPropKey(xsHash, false);
				int tempType = template.getObjectType();
				for (int i = 0; i < xsProps.length; i++) {
					String name = (String) xsProps[i];
					boolean isAtt = false;
					String propName = getTag(name, true);
					if (propName == null)
						continue;
					if (isAttStartTag(propName)) {
						propName = trimHeader(propName);
						isAtt = true;
					}
					Propertiable p = (Propertiable) xsHash.get(name);
					addXSComplextTypeProp(objCmpType, getPropertyValue(name, p,
							tempType), tempType, name, propName, isAtt, p
							.isChangeByOther());
				}

				Hashtable infoHash;
				if (!isPjf)
					infoHash = PropertyValue.checkProperties(
							(JetObject) template, template.getPrimProp());
				else
					infoHash = PropertyValue.checkProperties(template
							.getPrimProp());
				Object propInfos[] = XSSerializer
						.sortPropKey(infoHash, false);
				IntKeyHashtable changedProp = template.getChangByF();
				for (int i = 0; i < propInfos.length; i++) {
					String name = (String) propInfos[i];
					boolean isAtt = false;
					String propName = getTag(name, true);
					if (propName == null)
						continue;
					if (isAttStartTag(propName)) {
						propName = trimHeader(propName);
						isAtt = true;
					}
					int id = ((Integer) infoHash.get(name)).intValue();
					addXSComplextTypeProp(objCmpType, getAttributeValue(name,
							id, obj, template, changedProp,
							template.isByOther(id, template)), tempType, name,
							propName, isAtt, template.isByOther(id, template));
				}

			}
			if (objCmpType != null) {
				Hashtable values;
				if (!isPjf)
					values = PropertyValue
							.checkRptProp((JetObject) template);
				else
					values = PropertyValue.checkProperties(template
							.getProperties());
				addPropertyNodes(objNode, values, obj, objCmpType);

				Hashtable attProps;
				if (!isPjf)
					attProps = PropertyValue.checkProperties(
							(JetObject) template, template.getPrimProp());
				else
					attProps = PropertyValue.checkProperties(template
							.getPrimProp());
				for (java.util.Enumeration enu = values.keys(); enu
						.hasMoreElements();) {
					attProps.remove(enu.nextElement());
				}
				writeAttributes(objNode, attProps, obj, objCmpType);
			}
		}

		if (obj instanceof DSTableObject) {

			VisibleRowTable vtable = VisibleRowTable.getInstance((DSTableObject)obj,
					null, (byte) 4);
			while (vtable.hasMoreChild()) {
				LogicObj an_obj = vtable.nextChild();
				if (an_obj.getType() == 0) {
					LogicRow row = (LogicRow) an_obj;
					while (row.hasMoreChild()) {
						TableCellWrap cell = row.nextChild();
						List chld = cell.getChildren();
						int size = chld.size();
						for(int i = 0; i < size; ++i){
							JRObjectResult entry = (JRObjectResult)chld.get(i);
							JRObjectResult _obj = ExportUtil.getRealObject(entry);
							writeObject(_obj, objNode);
						}
					}
				}
			}
		} else if (obj instanceof DSContainer) {
			Vector vChild = ((DSContainer) obj).getChildren();
			if (vChild.size() > 0) {
				writeChildren(vChild, objNode);
			}
		}

		if(!this.onlyData){
			if(catalog.equals("CHART") && xs.isNewXS()){
				XSElement ele = xs.getElement(parent.getNodeName());
				if(ele.getRefElements().size() == 1)
					ele.setOccur(0);
			}
		}
		if(obj instanceof DSContainer){
			_xmlCache.handleContainerEnd((DSContainer) obj);
		}
	}

	XSComplexType getObjCmpTypeNode(String typeId, String pname) {
		String scid = (String) typeNames.get(pname);
		XSComplexType objCmpType = null;
		if (scid != null) {
			objCmpType = xs.getComplexType(scid);
			if (objCmpType == null) {
				objCmpType = xs.getComplexType(typeId);
				if (objCmpType != null)
					typeNames.put(pname, typeId);
			}
		}
		if (objCmpType == null) {
			if (xs.isNewXS()) {
				objCmpType = xs.createComplexType(typeId);
				if (objCmpType == null)
					objCmpType = xs.getComplexType(typeId);

				try {
					JetObject p = (JetObject) Class.forName(pname)
							.newInstance();
					typeNames.put(pname, typeId);
					Hashtable props = p.getProperties();
					Object[] sortProps = XSSerializer.sortPropKey(props, false);
					for (int i = 0; i < sortProps.length; i++) {
						String name = (String) sortProps[i];
						boolean isAtt = false;
						String propName = getTag(name, true);
						if (propName == null)
							continue;
						if (isAttStartTag(propName)) {
							propName = trimHeader(propName);
							isAtt = true;
						}
						Propertiable pp = (Propertiable) props.get(name);
						int ptype = getObjectType(p);
						addXSComplextTypeProp(objCmpType, getPropertyValue(
								name, pp, ptype), ptype, name, propName, isAtt,
								((JetProperty) pp).canChangeByOthers()
										&& pp.getPropType() != 3
										&& !(pp instanceof JetReference)
										&& !(pp instanceof JetReferences));
					}
				} catch (ClassNotFoundException cne) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6200000, cne);
				} catch (InstantiationException ie) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6200000, ie);
				} catch (IllegalAccessException ae) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6200000, ae);
				}
			} else {
				objCmpType = xs.getComplexType(typeId);
				typeNames.put(pname, typeId);
			}
		}
		return objCmpType;
	}

	void addPropertyNodes(Element pNode, Hashtable hash, JetObject template,
			XSComplexType ct) {

		Object[] keys = XSSerializer.sortPropKey(hash, false);
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			Propertiable prop = template.nameToProperty(key);
			if (prop.isCurrentAutoValue()) {
				writeProperty(pNode, ct, key, null, -2);
			} else if (!prop.isChagneByFmtt()
					&& !prop.isChangeByBL()
					&& !prop.isChangeByOther()) {
				Object[] vv = getPropertyValue(key, prop,
						getObjectType(template));
				writeProperty(pNode, ct, key, (String) vv[0], -1);
			} else {
				String value = prop.saveFullChangeBy();
				if (value.indexOf("\u0007") != -1)
					value = value.replaceAll("\u0007",
							String.valueOf(VDELIMERS[1]));
				writeProperty(pNode, ct, key, value, 0);
			}
		}

	}

	/**
	 * Appends the property node when the value differs from the schema default.
	 * graph -2 writes the auto value flag, -1 writes the plain value, any other
	 * value wraps the value in xs.FMLStart.
	 */
	private void writeProperty(Element pNode, XSComplexType ct, String key,
			String value, int graph) {
		String propName = getTag(key, true);
		if (propName == null)
			return;
		String old = null;
		if (isAttStartTag(propName)) {
			propName = trimHeader(propName);
			old = ct.getAttDefault(propName);
		} else {
			old = ct.getValue(propName);
		}

		if (graph == -2) {
			String exName = xs.AUTOVALUEFLAG;
			if (!exName.equals(old))
				appendChild(key, exName, pNode);
			return;
		}
		if (value == null
				|| !(value.length() > 0 && !value.equals(old) || value.length() == 0
						&& old != null && old.length() > 0))
			return;
		if (graph != -1) {
			value = xs.FMLStart + value + xs.FMLStart;
		}

		appendChild(key, value, pNode);
	}

	private void writeValueProperty(Element pNode, XSComplexType ct,
			String key, Object[] value, boolean changToFmtt) {
		int graph = 0;
		if (!changToFmtt) {
			graph = -1;
		}
		writeProperty(pNode, ct, key, (String) value[0], graph);
	}

	public int getObjectType(JetObject obj) {
		if (obj instanceof DSTemplatible) {
			int objType = ((DSTemplatible) obj).getObjectType();
			if (objType == 71
					|| objType == 74
					|| objType == 72
					|| objType == 70
					|| objType == 69
					|| objType == 23
					|| objType == 18
					|| objType == 20
					|| objType == 19) {
				return objType;
			}
		}
		if (hasFlag64(obj))
			return 64;
		if (obj instanceof JetRptInput)
			return -2;
		if (obj instanceof DSTemplatible)
			return -1;

		return 0;

	}

	private static boolean hasFlag64(JetObject obj) {
		return obj instanceof DSTemplatible
				&& (((DSTemplatible) obj).getObjectType() & 64) != 0;
	}

	private boolean isSuppressed(JRObjectResult obj) {
		return this._xmlCache.getIsSuppressed(obj);
	}

	public void addXSComplextTypeProp(XSComplexType objCmpType,
			Object[] propInfo, int objType, String name, String propName,
			boolean isAtt, boolean isChangedByOther) {
		String pvalue = (String) propInfo[0];
		int tid = ((Integer) propInfo[1]).intValue();
		String pType;
		boolean isEnum = false;
		if (tid == 3) {
			pType = PropertyValue.getEnumType(objType, name);
			if (pType == null)
				return;
			xs.addSimpleEnumType(pType);
			isEnum = true;
		} else {
			pType = XSTypes.getBasePropType(tid);
		}
		if (isAtt) {
			objCmpType
					.setAttribute(new XSAttribute(propName, pType, pvalue));
		} else
			xs.addSimpleElement(objCmpType, propName, pType, isEnum, pvalue,
					isChangedByOther);
	}

	Element writeReportSetHeader() {
		return createNode(null, "ReportSet", null, false, null);
	}

	Element writeReportHeader() {
		Element repHeader = createNode(null, rptPrefix + "Report", null, false,
				null);
		ReportHeaderInfo info = communicator.getHeaderInfo(0);

		setAttribute(repHeader, "BuildTime", getDateTime(info.timeOfBuilt),
				"dateTime", true);
		setAttribute(repHeader, "FetchTime",
				getDateTime(info.timeOfDataFetch), "dateTime", true);
		setAttribute(repHeader, "TotalPage", communicator.getPageNum() + "",
				"unsignedInt", true);
		if (!this.onlyData) {
			setAttribute(repHeader, "Background", getColor(info.background),
					"hexBinary");
		}
		return repHeader;
	}

	void writeDocRootAttributes(Element setRoot, String path) {
		setRoot.setAttribute(XSSerializer.PREFIX_XMLNS + XSSerializer.COLON + "xsi",
				SchemaSymbols.URI_XSI);
		setRoot.setAttribute("xsi" + XSSerializer.COLON
				+ SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, path);
		setAttribute(setRoot, SchemaSymbols.ATT_VERSION, VERSION, "decimal",
				true);
	}

	private static String unitToString(int i) {

		double d = Unit.convertUnitToInch(i);

		if (Math.abs(d) < EPSILON)
			return "0";

		double d1 = d;
		int j = 0;
		String s;
		if (d1 < 0.0D) {
			s = "-";
			d1 = Math.abs(d1);
		} else {
			s = "";
		}
		d1 += EPSILON;
		j = (int) d1;
		s += j + ".";
		int k = 0;
		do {
			if (k >= decimalDigits)
				break;
			d1 = (d1 - (double) j) * 10D;
			j = (int) d1;
			String s1 = String.valueOf(j);
			s += s1;
			k++;
		} while (true);
		return s;
	}

	private Hashtable filterByKeys(Hashtable pKeys, Hashtable pValues) {
		Hashtable hash = new Hashtable(pValues.size());
		Enumeration keys = pValues.keys();
		String tempStr;
		while (keys.hasMoreElements()) {
			tempStr = (String) keys.nextElement();
			if (pKeys.get(tempStr) != null) {
				hash.put(tempStr, pValues.get(tempStr));
			}
		}

		return hash;
	}

	private void writeAttributes(Element parent, Hashtable attInfo,
			JRObjectResult obj, XSComplexType ct) throws OutOfSpaceException,
			IOException {

		DSTemplatible pValue = obj.getTemplate();

		Object[] keys = XSSerializer.sortPropKey(attInfo, false);
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];

			int id = ((Integer) attInfo.get(key)).intValue();
			Object[] value = getAttributeValue(key, id, obj, pValue, null,
					false);

			writeValueProperty(parent, ct, key, value, applyFontInfo(obj, key,
					value, pValue.isByOther(id, pValue)));
		}
	}

	/**
	 * Returns the value of a primitive property and its property type code
	 * (the same codes as Propertiable.getPropType()).
	 */
	private Object[] getAttributeValue(String key, int id, JRObjectResult obj,
			DSTemplatible pValue, IntKeyHashtable bf, boolean getAll)
			throws OutOfSpaceException, IOException {
		int dataType = 0;
		String value = null;
		Object result[] = null;
		switch (id) {
		case 1:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getX(obj));
			break;
		case 2:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getY(obj));
			break;
		case 3:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getWidth(obj));
			break;
		case 4:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getHeight(obj));
			break;
		case 5:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getInvisible(obj) + "";
			break;
		case 6:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = false + "";
			break;
		case 7:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = false + "";
			break;
		case 8:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getReport(obj);
			break;
		case 9:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSuppressEmpty(obj) + "";
			break;
		case 10:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getEmbedded(obj) + "";
			break;
		case 12:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getShowBottomLine(obj) + "";
			break;
		case 13:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getOnNewPage(obj) + "";
			break;
		case 14:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getUnderlay(obj) + "";
			break;
		case 15:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getCanCrossPage(obj) + "";
			break;
		case 16:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSuppressBlankSection(obj) + "";
			break;
		case 17:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getFillWholePage(obj) + "";
			break;
		case 18:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getTileHorizontal(obj) + "";
			break;
		case 19:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getTileDetailSection(obj) + "";
			break;
		case 20:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getFontSize(obj));
			break;
		case 21:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getBold(obj) + "";
			break;
		case 22:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getItalic(obj) + "";
			break;
		case 23:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getStrikeOut(obj) + "";
			break;
		case 24:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getUnderline(obj) + "";
			break;
		case 25:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getMaxWidth(obj));
			break;
		case 26:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getAutoFit(obj) + "";
			break;
		case 27:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getWordWrap(obj) + "";
			break;
		case 28:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getTransWhileToHtml(obj) + "";
			break;
		case 29:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getShadow(obj) + "";
			break;
		case 30:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getFontFace(obj);
			break;
		case 31:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getBorderWidth(obj));
			break;
		case 32:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSuppressedIfNull(obj) + "";
			break;
		case 33:
			dataType = 3;
			value = getTag(PropertyValue.getBorderStyleStr(pValue
					.getTopLine(obj)), false);
			break;
		case 34:
			dataType = 3;
			value = getTag(PropertyValue.getBorderStyleStr(pValue
					.getBottomLine(obj)), false);
			break;
		case 35:
			dataType = 3;
			value = getTag(PropertyValue.getBorderStyleStr(pValue
					.getLeftLine(obj)), false);
			break;
		case 36:
			dataType = 3;
			value = getTag(PropertyValue.getBorderStyleStr(pValue
					.getRightLine(obj)), false);
			break;
		case 37:
			dataType = 3;
			value = getValue(PropertyValue.getAlignmentStr(pValue
					.getAlignment(obj))) + "";
			break;
		case 38:
			dataType = 3;
			value = getValue(PropertyValue.getPatternStyleStr(pValue
					.getPatternStyle(obj))) + "";
			break;
		case 39:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getPatternColor(obj));
			break;
		case 40:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getForeground(obj));
			break;
		case 41:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getFormat(obj);
			break;
		case 42:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getBorderColor(obj));
			break;
		case 43:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getParameter(obj);
			break;
		case 44:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getDisplayNull(obj);
			break;
		case 45:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getColumnName(obj);
			break;
		case 46:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getText(obj);
			break;
		case 47:
			dataType = 3;
			value = getValue(PropertyValue.getPresentationName(pValue
					.getFieldType(obj))) + "";
			break;
		case 48:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getIsXHeader(obj) + "";
			break;
		case 49:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getDepth(obj));
			break;
		case 50:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSuppressAggreate(obj) + "";
			break;
		case 52:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getFillColor(obj));
			break;
		case 53:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getOrderby(obj);
			break;
		case 54:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getSortOrder(obj));
			break;
		case 71:
			dataType = 7;
			ImageResource resource = obj
					.getImgResourceByPropertyName("PictureName");
			if (resource != null && resource.getImage() != null) {
				if (getAll)
					value = (String) bf.get(id);
				else
					value = saveImage(resource.getImage(), null, 4);
			}
			break;
		case 72:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getAutoSize(obj) + "";
			break;
		case 73:
			value = null;
			break;
		case 74:
			value = null;
			break;
		case 75:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getTopAttachPosX(obj));
			break;
		case 76:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getTopAttachPosY(obj));
			break;
		case 77:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getBottomAttachPosX(obj));
			break;
		case 78:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getBottomAttachPosY(obj));
			break;
		case 79:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getRecordsPerPage(obj) + "");
			break;
		case 80:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getMaxPageNumber(obj) + "");
			break;
		case 81:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getQueryName(obj);
			break;
		case 82:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSqlStatement(obj);
			break;
		case 83:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getRepeat(obj) + "";
			break;
		case 84:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getGroup(obj);
			break;
		case 85:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getGroupNumber(obj) + "");
			break;
		case 86:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getHorizontalGap(obj));
			break;
		case 87:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getVerticalGap(obj));
			break;
		case 88:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getHasBorder(obj) + "";
			break;
		case 89:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getVerticalLayout(obj) + "";
			break;
		case 90:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getBoundaryValue(obj) + "");
			break;
		case 91:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getRowTotalOnTop(obj) + "";
			break;
		case 92:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getColumnTotalOnLeft(obj) + "";
			break;
		case 93:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getRepeatRowHeader(obj) + "";
			break;
		case 94:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getAvoidOrphanHeader(obj) + "";
			break;
		case 95:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getShowBorder(obj) + "";
			break;
		case 96:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getShadowColor(obj));
			break;
		case 97:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getRtfFile(obj);
			break;
		case 98:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getXDepth(obj) + "";
			break;
		case 99:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getYDepth(obj) + "";
			break;
		case 100:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else {
				if (pValue.getBackground(obj) != null)
					value = getColor(pValue.getBackground(obj));
				else
					value = "Transparent";

			}

			break;
		case 101:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getIndex(obj) + "";
			break;
		case 102:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getToBottom(obj) + "";
			break;
		case 103:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getSuppressInLastPage(obj) + "";
			break;
		case 104:
			dataType = 2;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = getColor(pValue.getLineColor(obj));
			break;
		case 105:
			dataType = 3;
			value = getValue(PropertyValue.getLineStyleStr(pValue
					.getLineStyle(obj))) + "";
			break;
		case 106:
			dataType = 4;
			value = unitToString(pValue.getLineWidth(obj));
			break;
		case 107:
			dataType = 3;
			value = getValue(PropertyValue.getBorderStyleStr(pValue
					.getBorderStyle(obj))) + "";
			break;
		case 108:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getCornerFactor(obj));
			break;
		case 109:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getStartAngle(obj) + "");
			break;
		case 110:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getArcAngle(obj) + "");
			break;
		case 111:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getLabel(obj);
			break;
		case 112:
			dataType = 3;
			value = getValue(PropertyValue.getRecordLocationStr(pValue
					.getRecordLocation(obj))) + "";
			break;
		case 143:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getExportToCSV(obj) + "";
			break;
		case 144:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getExportToXLS(obj) + "";
			break;
		case 145:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getAlt(obj) + "";
			break;
		case 148:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getCacheSection(obj) + "";
			break;
		case 156:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getTopN(obj));
			break;
		case 157:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getGroupType(obj));
			break;
		case 158:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getOthersName(obj);
			break;
		case 159:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getGroupBy(obj);
			break;
		case 160:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getGroupOrder(obj);
			break;
		case 161:
			dataType = 4;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = unitToString(pValue.getSpecialFunc(obj));
			break;
		case 162:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getNeedTopN(obj) + "");
			break;
		case 163:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getKeepOthers(obj) + "");
			break;
		case 164:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = pValue.getGrant(obj);
			break;
		case 165:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getCascade(obj) + "");
			break;
		case 166:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getKeepGroupTogether(obj) + "");
			break;
		case 167:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getRepeatWhileGF(obj) + "");
			break;
		case 168:
			dataType = 6;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getGroupMask(obj));
			break;
		case 169:
			dataType = 1;
			if (getAll)
				value = (String) bf.get(id);
			else
				value = (pValue.getUnderline(obj) + "");
			break;
		default:
			if (JRLog.isError(3)) {
				JRLog.error(3, 3405502, new Object[] { key,
						new Integer(id) });
			}
			break;

		}
		result = new Object[] { value, new Integer(dataType) };
		return result;
	}

	/**
	 * Returns the property's value as written to XML.
	 * @return [0] the property's tag value in xml,
	 *         [1] the property's type.
	 */
	public Object[] getPropertyValue(String type, Propertiable prop, int objType) {
		String value = "";
		Object propValue = null;

		if (prop instanceof JetImgProperty) {
			if (control instanceof ExportToXML) {
				propValue = prop.getObject();
			} else {
				propValue = ((JetImgProperty) prop).toUnitString();
				if (((JetImgProperty) prop).isEmbed()) {
					propValue = JETIMG_DIM_REPLACE
							+ ((String) propValue).replaceFirst("\u0007",
									JETIMG_DIM_REPLACE);
				}
			}
		} else {
			propValue = prop.getObject();
		}
		int propType = prop.getPropType();
		switch (propType) {
		case 0:
			if (!((JetProperty) prop).isNull()) {
				value = prop.toString();
				if (value != null && value.length() > 0 && prop instanceof JetBytes
						|| !(prop instanceof JetReferences) || value == null)
					break;
				// references are written as their instance names
				int count = ((JetReferences) prop).getLength();
				JetObject[] refs = (JetObject[]) propValue;
				if (count > 0) {
					value = refs[0].getInstName() + "";
					for (int i = 1; i < count; i++) {
						value = value + VDELIMERS[0] + refs[i].getInstName() + "";
					}
				}
			} else if (prop instanceof FormulaInfo) {
				value = prop.toString();
			}
			break;
		case 1:
			if (propValue != null)
				value = propValue + "";
			break;
		case 2:
			if (propValue instanceof Color) {
				Color c = (Color) propValue;
				value = getColor(c);
			} else if (propValue == null)
				value = "Transparent";
			else
				value = propValue + "";
			break;
		case 3:
			if (prop instanceof JetEnumeration)
				value = ((JetEnumeration) prop).getCurKey();
			else
				value = PropertyValue.getEnumValue(objType, type, propValue);
			break;
		case 4:
			if (propValue instanceof Number)
				value = unitToString(((Number) propValue).intValue());
			else
				value = propValue + "";
			break;
		case 5:
			value = propValue + "";
			break;
		case 7:
			ImagePropertiable imgProp = (ImagePropertiable) prop;
			if (!(propValue instanceof ImageResource || propValue instanceof Image)
					&& propValue != null) {
				if (propValue != null)
					value = propValue + "";
			} else {
				value = imgProp.get();
				if (value == null && control instanceof ExportToXML) {
					if (propValue != null) {
						value = new File(prop.toString()).getName();
					}
				}
			}
			break;
		case 6:
		case 15:
			value = (String) propValue;
			if (value != null
					&& value.indexOf("\u0007") != -1) {
				value = value.replaceAll(new String("\u0007"),
						JETVECTOR_DIM_REPLACE);
			}
			break;
		case 8:
		case 13:

			if (prop instanceof JetCustomerProperty) {
				String s = null;
				if (propType == 13) {
					s = ((JetCustomerProperty) prop).toUnitString();
				} else {
					s = new String(((JetCustomerProperty) prop).toByteArray());
				}
				if (s.indexOf(LinkPar.DELIM) != -1)
					value = s.replaceAll(new String(LinkPar.DELIM),
							LINKPAR_DIM_REPLACE);
				else
					value = s;
			} else {
				if (prop.getObject() != null)
					value = prop.getObject().toString();
				else
					value = "";
			}
			break;
		case 9:
			if (propValue != null) {
				Vector v = (Vector) prop.getObject();
				int len = v.size();
				if (len > 0) {
					if (len == 1)
						value = v.elementAt(0) + "";
					else {
						char delim = findDelimiter(v);
						value = delim + "" + v.size();
						for (int i = 0; i < len; i++) {
							value += delim + (String) v.elementAt(i);
						}
					}
				}
			}
			break;
		case 10:
			if (propValue != null) {
				value = prop + "";
			}
			break;
		case 12:
			if (propValue != null) {
				if (prop instanceof jet.datastream.PropertyValue) {
					// data stream property values are written empty
				} else if (prop instanceof JetProperty) {
					Vector v = ((JetImgVector) prop).getPropInfoList();
					int len = v.size();
					if (len > 0) {
						if (len == 1)
							value = v.elementAt(0) + "";
						else {
							char delim = findDelimiter(v);
							value = delim + "" + v.size();
							for (int i = 0; i < len; i++) {
								value += delim + (String) v.elementAt(i);
							}
						}
					}
				}
			}
			break;
		case 14:
			if (propValue != null && prop instanceof JetMappingTable) {
				Vector v = ((JetMappingTable) prop).getItemsVector();
				int len = v.size();
				if (len == 1)
					value = v.elementAt(0) + "";
				else if (len > 1) {
					char delim = findDelimiter(v);
					value = delim + "" + v.size();
					for (int i = 0; i < len; i++) {
						value += delim + (String) v.elementAt(i);
					}
				}
			}
			break;
		default:
			if (propValue != null)
				value = propValue + "";
			break;
		}
		return new Object[] { value, new Integer(propType) };
	}

	public long nums1 = 0;
	public long nums2 = 0;

	void addPropertyNodes(Element pNode, Hashtable props,
			JRObjectResult obj, XSComplexType ct) {
		String name;
		Object[] sortProps = XSSerializer.sortPropKey(props, false);
		Hashtable cached;
		cached = _xmlCache.getPropObject(obj.getTemplate());
		if (cached != null) {
			Object[] vv = null;
			for (int i = 0; i < sortProps.length; i++) {
				name = (String) sortProps[i];
				vv = (Object[]) cached.get(name);
				if (vv != null && vv.length > 0) {
					writeValueProperty(pNode, ct, name, vv, false);
				} else {
					vv = getPropertyValue(name, obj.getPropertyByName(name), obj
							.getObjectType());
					applyFontInfo(obj, name, vv, true);
					writeValueProperty(pNode, ct, name, vv, true);
				}
			}
			nums1++;
		} else {
			Hashtable newCached = new Hashtable();
			for (int i = 0; i < sortProps.length; i++) {
				name = (String) sortProps[i];
				Propertiable prop = obj.getPropertyByName(name);
				Object[] vv = getPropertyValue(name, prop, obj.getObjectType());
				boolean isChanged = prop.isChagneByFmtt()
						|| prop.isChangeByBL() || prop.isChangeByOther();

				isChanged = applyFontInfo(obj, name, vv, isChanged);

				writeValueProperty(pNode, ct, name, vv, isChanged);
				if (!isChanged) {
					newCached.put(name, vv);
				}
			}
			nums2++;

			_xmlCache.putPropObject(obj.getTemplate(), newCached);
		}
	}

	private boolean applyFontInfo(JRObjectResult result, String propName,
			Object[] vv, boolean isChanged) {
		if (propName == null || vv == null) {
			return isChanged;
		}
		propName = propName.toLowerCase();

		if (propName.indexOf("fontface") != -1
				|| propName.indexOf("fontsize") != -1) {

			if (result instanceof JRVisiableResult) {
				JRVisiableResult vResult = (JRVisiableResult) result;
				FontInfo fi = _xmlCache.getFontInfo(vResult);

				if (propName.indexOf("fontface") != -1)
					vv[0] = fi.getFontName();
				else
					vv[0] = unitToString(fi.getFontSize());

				if (!isChanged)
					isChanged = !fi.isCanBeCache();
			}
		}
		return isChanged;
	}

	private String saveImage(Image pic, String exName, int exFormat)
			throws OutOfSpaceException, IOException {
		String encodeName = null;
		ExportUtil.waitImage(pic);

		if (imageDigest == null) {
			imageDigest = new MessageDigestMaker();
			imageNames = new Hashtable();
		}

		String origImgKey = "0";
		if (pic != null) {
			origImgKey = imageDigest.generateString(pic);
			encodeName = (String) imageNames.get(origImgKey);
		}

		if (encodeName == null && pic != null) {
			if (exName != null && exName.length() == 0)
				exName = null;
			else if (exName != null) {
				exName = new File(exName).getName();
				int dot = exName.lastIndexOf('.');
				if (dot > -1) {
					exName = exName.substring(0, dot);
				}
			}
			boolean xmlExport = this.control instanceof ExportToXML;
			DataOutputStream out = null;
			String name = exName == null ? PICTURE_MARK + imageCount
					: this.rptPrefix + exName + imageCount;
			String path = xmlExport ? filePath : ReportEnv.getTemporaryPath();
			File f = new File(path, name);
			if (f.exists())
				diskStore.delete(f);

			FileOutputStream fout = null;
			try {
				f = diskStore.createFile(f.getAbsolutePath());
				fout = new FileOutputStream(f);
				out = new DataOutputStream(fout);
				try {
					this.writeImage(pic, out, exFormat);
				} finally {
					out.close();
					out = null;
					fout.close();
					fout = null;
					diskStore.fileUpdated(f);
				}
			} catch(IOException fe) {
				if(JRLog.isError(2)) {
					JRLog.error(2, 2405502, f, fe);
				}
			} finally {
				if (out != null) {
					try {
						out.close();						
					} catch(Throwable e) {
					}
				}
				
				if(fout != null) {
					try {
						fout.close();
					} catch (Throwable e){
					}
				}
			}
			if ((exFormat & 4) == 4
					|| (exFormat & 0) == 0) {
				String strFile = name
						+ ((exFormat & 4) == 4 ? GIF_EXTENSION
								: JPG_EXTENSION);
				File target = new File(path, strFile);
				if (target.exists())
					diskStore.delete(target);
				String fPath = f.getAbsolutePath();
				f.renameTo(target);
				diskStore.fileUpdated(new File(fPath));
				diskStore.fileUpdated(target);
				if (target.exists()) {
					if (xmlExport)
						outPuts.push(target.getPath());
					else{
						diskStore.delete(target);
					}
					imageCount++;
					imageNames.put(origImgKey, strFile);
					encodeName = strFile;
				}
			}
		}
		return encodeName;
	}

	/**
	 * Saves the image of a picture object and returns the name of the written file.
	 */
	private String writePictureImage(DSPicture refData) throws OutOfSpaceException,
			IOException {
		String addName = null;
		int refDataType = refData.getObjectType();
		if (refDataType == 128 && !this.onlyData) {
			String exName = isPjf ? null : CCUtil
					.getPropertiablePropertyByName(refData, "PictureName")
					.toString();

			int imageScalingObject = ((Number) refData
					.getPropertyByName("ScalingMode").getObject()).intValue();
			float maxScalingRatio = ((Number) refData.getPropertyByName(
					"MaxScalingRatio").getObject()).floatValue();
			
			ImageInfo info;
			info = imageEngine.getImage(false, true, refData);
			boolean isGIF = (info.getType() & 4) == 4;
			if (isGIF) {
				info = imageEngine.getImage(true, true, refData);
			}

			addName = saveImage(info.getImage(), exName, info.getType());
		} else if (refDataType == 129) {
			String dbName = CCUtil.getStringPropertyByName(refData,
					"ColumnName");

			DbBinary db = (DbBinary) refData.getRecord()
					.getCell(dbName);
			if (!db.isNull()) {
				int oldDbCode = db.hashCode();
				byte[] bits = db.get();
				int mediaType = ((Integer) refData
						.getPropertyByName("MediaType").getObject()).intValue();
				if (bits != null) {
					Image pic = null;
					if (mediaType == 2) {
						mediaType = PictureFileFormatDetector.getPictureFileType(bits);
					}
					if (mediaType == 4
							|| mediaType == 0) {
						pic = Toolkit.getDefaultToolkit().createImage(bits);
						addName = saveImage(pic, dbName, 4);
					} else if (mediaType == 1) {
						/* It's a bmp picture */
						if (canvas == null)
							canvas = new Canvas();
						MediaTracker t = new MediaTracker(this.canvas);
						DataInputStream d_inputStream = new DataInputStream(
								new ByteArrayInputStream(bits));

						BitmapReader bmr = BitmapReader
								.loadFromBMP(d_inputStream);
						if (bmr != null) {
							pic = Toolkit.getDefaultToolkit().createImage(
									bmr.getMemImgSrc());
							if (pic != null) {
								t.addImage(pic, 0);
								try {
									t.waitForID(0);
									addName = saveImage(pic, dbName, 2);
								} catch (InterruptedException ex) {
									if (JRLog.isError(2)) {
										JRLog.error(2, 2405503, ex);
									}
								}
							}
						}
					}
					if (pic == null) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2405504);
						}
					}
				}
			}
		}
		return addName;
	}

	String getParticularType(JRObjectResult obj) {
		String name = getDisplayName(obj);
		if (name == null || name.length() <= 0)
			name = getElementName(obj);
		return getInstName(name);
	}

	private String getElementName(JRObjectResult obj) {
		Propertiable p = obj.getTemplate().getPropertyByName("Name_");
		String name = null;
		if (p != null)
			name = getInstName((String) p.getObject());
		if (name == null) {
			if (obj.getTemplate() instanceof JetObject)
				name = ((JetObject) obj.getTemplate()).getInstName();
			if (name == null) {
				name = PropertyValue.getParticularType(obj.getObjectType())
						+ '_' + obj.getTemplateIndex();
				if (JRLog.isError(2)) {
					JRLog.error(2, 2405505, new Object[] {
							obj.getParent().getClass().getName(),
							obj.getClass().getName(), name });
				}
			}
		}
		if (name != null) {
			if (simpleElementName != null) {
				name = simpleElementName + '_' + name;
			}
			pushExtTag(name);
		}
		return name;
	}

	private String getDisplayName(JRObjectResult obj) {
		Propertiable p = obj.getTemplate().getPropertyByName("DisplayName");
		if (p != null)
			return p.getObject().toString();
		else
			return "";
	}

	String getInstName(String name) {
		if (name != null && name.trim().length() == 0)
			name = null;
		else if (name != null) {
			name = name.replace('.', '_');
		}
		return name;
	}

	// returns the first delimiter that none of the strings contains
	private static char findDelimiter(Vector v) {
		for (int i = 0; i < VDELIMERS.length; i++) {
			char delim = VDELIMERS[i];
			int len = -1;
			int j = 0;
			for (; j < v.size() && len == -1; j++)
				len = ((String) v.elementAt(j)).indexOf(delim);

			if (len == -1) {
				return delim;
			}
		}
		return VDELIMERS[1];
	}

	static boolean isDelimer(char c) {
		for (int i = 0; i < VDELIMERS.length; i++) {
			if (VDELIMERS[i] == c)
				return true;
		}

		return false;
	}

	private Element writeField(DSField field, Element parent,
			String fieldName) throws OutOfSpaceException, IOException {
		Element vNode = null;
		String fieldContent = field.toString().trim();
		String s = "";
		int renderType = field.getRenderType();
		if (renderType == 0) {
			String labelType = "RenderText";
			vNode = createNode(parent, fieldName, fieldContent, false, "string");
			setAttribute(vNode, "render", labelType, "string");
		} else if (renderType == 5) {
			String tareaType = "RenderTextArea";
			vNode = createNode(parent, fieldName, fieldContent, false, "string");
			setAttribute(vNode, "render", tareaType, "string");
		} else if (renderType == 4) {
			String tFieldType = "RenderTextField";
			vNode = createNode(parent, fieldName, fieldContent, false, "string");
			setAttribute(vNode, "render", tFieldType, "string");
		} else if (renderType == 6) {
			RenderCheckBox chkbox = (RenderCheckBox) field.getRender();
			String chks = null;
			if (chkbox.isChecked()) {
				chks = "true";
			} else {
				chks = "false";
			}
			vNode = createNode(parent, fieldName, fieldContent, false, "string");
			setAttribute(vNode, "render", s, "string");
			setAttribute(vNode, "Checked", chks, "string", true);
		} else if (renderType == 7) {
			RenderRadioButton rbox = (RenderRadioButton) field.getRender();
			String rios = null;
			if (rbox.isChecked()) {
				rios = "true";
			} else {
				rios = "false";
			}
			vNode = createNode(parent, fieldName, fieldContent, false, "string");
			setAttribute(vNode, "render", s, "string");
			setAttribute(vNode, "Checked", rios, "string", true);
		} else {
			vNode = createNode(parent, fieldName, getRenderImageName(field
					.getRender()), false, "string");
			setAttribute(vNode, "render", s, "string");
		}
		return vNode;
	}

	private String getRenderImageName(Render render)
			throws OutOfSpaceException, IOException {
		String addName = null;
		String exName = null;
		Image pic = null;
		int imageType = -1;
		if (render instanceof RenderImage
				|| render instanceof RenderImageButton) {
			ImageInfo info;			
			imageEngine.setResolusion(Unit.getResolution());
			info = imageEngine.getImage(false, true, render);
			imageType = info.getType();
			if ((imageType & 4) == 4) {
				info = imageEngine.getImage(true, true, render);
			}
			pic = info.getImage();
		}

		if (pic != null) {
			addName = saveImage(pic, exName, imageType);
		}
		return addName;
	}

	// get the end part of type
	private String lastSegment(String type) {
		return type.substring(type.lastIndexOf(".") + 1);
	}

	// collects the lines of a text render, falling back to the parent's text
	private String getRenderText(Render render) {
		String s = "";
		if (render instanceof RenderText) {
			Vector v = ((RenderText) render).getVLines();
			if (v != null) {
				int len = v.size();
				for (int i = 0; i < len; i++)
					s += (String) v.get(i);
			}
		}
		if (s.equals(""))
			s = render.getParent().toString();

		return s;
	}

	private int writeImage(Image pic, DataOutputStream out, int origFormat)
			throws IOException {
		ImageEncoder encoder = new ImageEncoder();
		if ((origFormat & 4) == 4) {
			out.write(encoder.renderImageToGif(pic));
			return 4;
		} else {
			out.write(encoder.renderImageToJpeg(pic));
			return 0;
		}
	}
}
