/*
 * Captures the properties of a report object as a named, typed style node that lives inside a
 * style group. Building a node from a source object gives it a "Style" group for its name, type
 * and description, then copies the source's property groups and properties into it, placing the
 * four attach positions last under "Geometry". dupStyle works the other way: it builds a fresh
 * object for the style type, trims it to this node's properties, copies their values as strings
 * and wraps it in a new node. A static table maps style types to image types.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetString;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUStyleNode extends JetUTreeNode implements JetUStyle {

	public JetString stlName = new JetString(this, "StyleName");

	public JetString stlType = new JetString(this, "StyleType");

	public JetString des = new JetString(this, "Description");

	transient ObjectInfo objInfo = null;

	JetObject srcObj = null;

	private Hashtable props = null;

	/**
	 * Static and reassigned by every constructor, so it is set before any instance method such as
	 * dupStyle logs.
	 */
	private static JRLogger logger = null;


	public JetUStyleNode() {
		super();
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
	}

	public JetUStyleNode(
		Hashtable props,
		String name,
		String objType,
		String desc) {
		super();
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
		this.props = props;
		setName(name);
		setType(objType);
		setDesc(desc);
	}

	/**
	 * transProperties runs after the "Style" group holds this node's name, type and description,
	 * and it skips the source's entries of those names.
	 */
	public JetUStyleNode(JetObject obj,String name, String objType,
						 String desc) {
		super();
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
		setName(name);
		setType(objType);
		setDesc(desc);
		this.setSrcObject(obj);


		stlName.setEditFlag(0);
		stlType.setEditFlag(0);

		this.addPropertyGroupDirectly("Style");
		this.addPropertytoGroupDirectly("StyleName", "Style");
		this.addPropertytoGroupDirectly("StyleType", "Style");
		this.addPropertytoGroupDirectly("Description", "Style");

		transProperties(obj);
	}

	private void setSrcObject(JetObject obj) {
		this.srcObj = obj;
	}

	public JetObject getSrcObject() {
		return this.srcObj;
	}

	/**
	 * Every source group name is added first so each copied property has a group to join.
	 */
	public void transProperties(JetObject oldObj) {
		Hashtable oldProps = new Hashtable();
		HashVector oldPropGrps = new HashVector();

		oldPropGrps = oldObj.getPropertyGroups();

		Enumeration grpNames = oldPropGrps.keys();

		Hashtable _props = new Hashtable();
		boolean by = false, bx = false, tx = false, ty = false;
		while (grpNames.hasMoreElements())
			this.addPropertyGroupDirectly((String) grpNames.nextElement());

		// The attach positions are set aside here and added after all other properties, each under
		// "Geometry" whatever its source group; the rest follow Hashtable enumeration order, which
		// is unspecified.
		oldProps = oldObj.getProperties();
		if (oldProps.containsKey("TopAttachPosX")) {
			_props.put("TopAttachPosX", oldProps.get("TopAttachPosX"));
			oldProps.remove("TopAttachPosX");
			tx = true;
		}
		if (oldProps.containsKey("TopAttachPosY")) {
			_props.put("TopAttachPosY", oldProps.get("TopAttachPosY"));
			oldProps.remove("TopAttachPosY");
			ty = true;
		}
		if (oldProps.containsKey("BottomAttachPosY")) {
			_props.put("BottomAttachPosY", oldProps.get("BottomAttachPosY"));
			oldProps.remove("BottomAttachPosY");
			by = true;
		}
		if (oldProps.containsKey("BottomAttachPosX")) {
			_props.put("BottomAttachPosX", oldProps.get("BottomAttachPosX"));
			oldProps.remove("BottomAttachPosX");
			bx = true;
		}

		// Leaves out the source's name, type and description so only this node's own entries of
		// those names remain.
		oldProps.remove("StyleName");
		oldProps.remove("StyleType");
		oldProps.remove("Description");

		Enumeration e = oldProps.keys();
		while (e.hasMoreElements()) {
			String propName = (String) e.nextElement();
			this.addProperty((JetProperty) oldProps.get(propName));
			this.addPropertytoGroupDirectly(
				propName,
				oldObj.getGroupNamebyPropName(propName));
		}

		if (tx){
			this.add((JetProperty)_props.get("TopAttachPosX"));
			this.addPropertytoGroupDirectly("TopAttachPosX","Geometry");
		}
		if (ty){
			this.add((JetProperty)_props.get("TopAttachPosY"));
			this.addPropertytoGroupDirectly("TopAttachPosY","Geometry");
		}
		if (bx){
			this.add((JetProperty)_props.get("BottomAttachPosX"));
			this.addPropertytoGroupDirectly("BottomAttachPosX","Geometry");
		}
		if (by){
			this.add((JetProperty)_props.get("BottomAttachPosY"));
			this.addPropertytoGroupDirectly("BottomAttachPosY","Geometry");
		}

	}

	public void delete(){
		deleteStyle();
	}

	/**
	 * Detaches from the parent group when there is one and reports true in every case, including
	 * when there was no parent.
	 */
	public boolean deleteStyle() {
		JetUStyleGroup parentNode = (JetUStyleGroup) getParent();
		if (parentNode != null) {
			parentNode.remove(this);
		}

		return true;
	}

	/**
	 * Logs any failure and returns null, which dupGroup relies on to skip the copy. For example,
	 * if obj.nameToProperty yields null for one of this node's property names, Hashtable.put
	 * throws NullPointerException and the result stays null.
	 */
	public JetUStyleNode dupStyle() {
		JetObject obj;
		JetUStyleNode newStl = null;
		String objType = this.getType();

		try {
			String className = XMLToObject.getTag(objType);
			obj = XMLToObject.createObject(className);

			// A freshly built node supplies the property names that go into the object's "Style"
			// group.
			JetUStyleNode _stl = new JetUStyleNode();
			obj.addPropertyGroup("Style");
			Enumeration _props = _stl.getProperties().keys();
			while (_props.hasMoreElements()) {
				String _pname = (String) _props.nextElement();
				obj.add(_stl.nameToProperty(_pname));
				obj.addPropertyToGroup(_pname, "Style");
			}

			Hashtable objProps = new Hashtable();
			Enumeration stlProps = this.getProperties().keys();
			while (stlProps.hasMoreElements()) {
				String pname = (String) stlProps.nextElement();
				objProps.put(pname, obj.nameToProperty(pname));
			}
			// Each property's group is read before removePropertiesAndGroups clears the object;
			// then only this node's properties are added back, their values copied through
			// toString and set, and each group is recreated when missing.
			Hashtable prop2Grp = this.getPropNameToGroupNameTbl(obj);
			obj.removePropertiesAndGroups();
			Enumeration proNames = objProps.keys();
			while (proNames.hasMoreElements()) {
				String proName = (String) proNames.nextElement();
				String grpName = (String) prop2Grp.get(proName);
				obj.add((JetProperty) objProps.get(proName));
				JetProperty oprop = obj.nameToProperty(proName);
				JetProperty sprop = this.nameToProperty(proName);
				oprop.set(sprop.toString());
				if (!obj.isIncludePropertyGroupDirectly(grpName))
					obj.addPropertyGroupDirectly(grpName);
				obj.addPropertytoGroupDirectly(proName, grpName);
			}

			// This constructor runs transProperties, so the new node's groups come from the
			// rebuilt object.
			newStl = new JetUStyleNode(obj,this.getName(), objType, this.getDesc());
		} catch (Exception ex) {

			if (logger.isErrorEnabled())
				logger.error("", ex);

		}
		return newStl;
	}

	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	public ObjectInfo getObjectInfo() {
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}

	public void setName(String tagName) {
		stlName.set(tagName);
	}

	public String getName() {
		return stlName.get();
	}

	public String getType() {
		return stlType.get();
	}

	/**
	 * Returns null for a type absent from styleTypes; "CTTextField" gives "Label" and "MediaField"
	 * gives "DBField".
	 */
	public String getImgType(){
		return (String)styleTypes.get(stlType.get());
	}

	public void setType(String objType) {
		stlType.set(objType);
	}

	public void setDesc(String value) {
		des.set(value);
	}

	public String getDesc() {
		return des.get();
	}

	/**
	 * Only the Hashtable constructor sets this, so nodes built any other way return null.
	 */
	public Hashtable getObjProperties() {
		return props;
	}

	/**
	 * Public and mutable, so a change made anywhere affects every node's getImgType.
	 */
	public static Hashtable styleTypes = new Hashtable();
	static {
		styleTypes.put("ArcShape", "ArcShape");
		styleTypes.put("Box", "Box");
		styleTypes.put("Line", "Line");
		styleTypes.put("OvalShape", "OvalShape");
		styleTypes.put("RoundBoxShape", "RoundBoxShape");
		styleTypes.put("Label", "Label");
		styleTypes.put("DBField", "DBField");
		styleTypes.put("MediaField", "DBField");
		styleTypes.put("Image", "Image");
		styleTypes.put("Text", "Text");
		styleTypes.put("ChartPlatform", "Chart");
		styleTypes.put("ReportHeaderPanel", "rptheader");
		styleTypes.put("PageHeaderPanel", "pageheader");
		styleTypes.put("DetailPanel", "detail");
		styleTypes.put("PageFooterPanel", "pagefooter");
		styleTypes.put("ReportFooterPanel", "rptfooter");
		styleTypes.put("Subreport", "subreport");
		styleTypes.put("SpecialField", "");
		styleTypes.put("GroupHeaderPanel", "grpheader");
		styleTypes.put("GroupFooterPanel", "grpfooter");
		styleTypes.put("CTCrossTab", "CrossTab");
		styleTypes.put("CTAggField", "DBField");
		styleTypes.put("CTDBField", "DBField");
		styleTypes.put("CTTextField", "Label");
		styleTypes.put("ParameterField", "Parameter");
		styleTypes.put("DataObject", "DataObject");
		styleTypes.put("DataObjectHeaderPanel", "rptheader");
		styleTypes.put("DataObjectFooterPanel", "rptfooter");
		styleTypes.put("DataObjectDetailPanel", "detail");
		styleTypes.put("DataObjectGroupFooterPanel", "grpfooter");
		styleTypes.put("DataObjectGroupHeaderPanel", "grpheader");
		styleTypes.put("Table","Table");
		styleTypes.put("Column","Column");

		styleTypes.put("Map","Map");
		styleTypes.put("MapDBField","JetRptMapDBField");
		styleTypes.put("MapTextField",	"JetRptMapTextField");

	}

	/**
	 * Shared by all nodes and handed out directly by getIndecialMap.
	 */
	private static final HashMap nameIdx = new HashMap(3);

	static {
		nameIdx.put("StyleType", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("StyleName", new Integer(2));
	}

	public String getInstancePrefix(){
		return "StyleNode";
	}

	public java.util.HashMap getIndecialMap(){
		return nameIdx;
	}

	/**
	 * Maps each property name to the name of the group holding it, using each enumerated element
	 * as a key into the HashVector; a property listed in several groups keeps the last group
	 * visited, and an object with no groups gives an empty table.
	 */
	private Hashtable getPropNameToGroupNameTbl(JetObject object) {
		HashVector groups = object.getPropertyGroups();
		Hashtable retTbl = new Hashtable(10, 1.0f);
		if (groups == null)
			return retTbl;
		Object grpName;
		JetPropertyGroup group;
		Enumeration keys = groups.elements();
		while (keys.hasMoreElements()) {
			group = (JetPropertyGroup) groups.get(keys.nextElement());
			grpName = group.getName();
			Vector props = group.getProperties();
			for (int i = 0; i < props.size(); i++) {
				retTbl.put(((JetProperty) props.get(i)).getName(), grpName);
			}
		}
		return retTbl;
	}

}
