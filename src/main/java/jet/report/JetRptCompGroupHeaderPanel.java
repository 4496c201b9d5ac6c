/*
 * Report header panel for a group section that adds two values to the header base: a group name
 * and a group order number. The name is first taken from the parent group panel in afterInit. It
 * can be overwritten by setPrimUnit, or by toPrimitive copying an edited value back once
 * setEditable has created the editor fields; the number arrives the same way through setInt or
 * toPrimitive. writePrim appends both after the inherited primitives and reuses ids already
 * assigned in the shared primMap. Class-wide static tables hold the property codes, the index map
 * and the editable property groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel {
	/**
	 * 续表虚元素组名字段
	 */
	private JetString groupString;
	/**
	 * 续表虚元素组次序字段
	 */
	public JetNumber groupNumber;
	/**
	 * 续表虚元素组名
	 */
	private String groupName = "";
	/**
	 * 续表虚元素组次序
	 */
	public int iNGroupNumber;

	/**
	 * Guards the one-time extension of primProps in getPrimProp.
	 */
	private boolean primPropAdded = false;

	private Hashtable primProps = new Hashtable();

	/**
	 * Maps the two property names this class handles to their codes; toPrimitive, setInt and
	 * setPrimUnit use it to decide whether a name is theirs or belongs to the superclass.
	 */
	private static Hashtable propCodes = new Hashtable();

	/**
	 * 续表虚元素构造函数
	 */
	public JetRptCompGroupHeaderPanel() {
		super(true);

		// Two more primitive properties than the base header, one each for the Group and
		// GroupNumber values that writePrim appends.
		primProSize += 2;

		setObjectType(515);

		style.setDefault("DataObjectGroupHeaderPanel");

		// Puts this panel's default style name in the list exactly once; an existing list gets it
		// at position 0 unless it is already present.
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add("DataObjectGroupHeaderPanel");
			style.setList(list);
		} else if (!(style.getList().contains("DataObjectGroupHeaderPanel"))) {
			style.getList().insertElementAt("DataObjectGroupHeaderPanel", 0);

		}
	}

	/**
	 * 返回display用的存储属性
	 */
	public Hashtable getPrimProp() {
		// The first call stores the superclass table and adds Group and GroupNumber to it; later
		// calls return that same object without asking the superclass again.
		if (primPropAdded == false) {
			primPropAdded = true;

			primProps = super.getPrimProp();

			primProps.put("Group", 84);
			primProps.put("GroupNumber", 85);
		}
		return primProps;
	}

	static {
		propCodes.put("Group", 84);
		propCodes.put("GroupNumber", 85);
	}

	/**
	 * 创建可编辑的属性字段
	 */
	public void setEditable() {
		super.setEditable();

		initProperties();

	}

	/**
	 * 所有display属性的整理函数
	 * 
	 * @param fieldname
	 *            String
	 */
	public void toPrimitive(String fieldname) {

		// groupNumber is created only by setEditable, so before that the call is ignored.
		if (groupNumber != null) {
			int iGrpInt = 0;

			Integer id = (Integer) propCodes.get(fieldname);

			// Names outside propCodes go to the superclass handler.
			if (id == null) {
				super.toPrimitive(fieldname);
				return;
			}
			switch (id.intValue()) {
			case 84:
				// Set Group By
				groupName = groupString.get();
				break;

			case 85:
				// Set GroupNumber
				iNGroupNumber = groupNumber.get();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 返回续表虚元素前缀
	 */
	public String getInstancePrefix() {
		return "DataObjectGroupHeaderPanel";
	}

	/**
	 * 返回续表虚元素resource文件里面对应前缀
	 */
	public String getPrefix() {
		return JResource.getMessage("GroupHeaderPanel");
	}

	/**
	 * 重载此方法从父对象取得组名
	 */
	public void afterInit() {
		super.afterInit();
		// Requires the parent to be a JetRptGroupPanel, or the cast fails; this replaces any group
		// name set earlier.
		groupName = ((JetRptGroupPanel) getParent()).sNGroupBy;
	}

	/**
	 * 返回续表虚元素相对应的父对象的组名
	 * 
	 * @param xmlIn
	 *            JRObjectResult
	 */
	public String getGroup(JRObjectResult xmlIn) {
		// The argument is not used; the stored name is returned as is, and getGroupNumber below
		// works the same way.
		return groupName;
	}

	/**
	 * 返回续表虚元素相对应的父对象的组序
	 * 
	 * @param xmlIn
	 *            JRObjectResult
	 */
	public int getGroupNumber(JRObjectResult xmlIn) {
		return iNGroupNumber;
	}

	/**
	 * 主要是设置组次序
	 * 
	 * @param propname
	 *            String
	 * @param val
	 *            int
	 * @param row
	 *            int
	 */
	public void setInt(String propname, int val, int row) {
		// Only GroupNumber is applied here; Group, though a known code, is ignored rather than
		// passed on.
		Integer i = (Integer) propCodes.get(propname);
		if (i != null) {
			switch (i.intValue()) {
			case 85:
				iNGroupNumber = val;
				break;

			default:
				break;
			}
		} else {
			super.setInt(propname, val, row);
		}
	}

	/**
	 * 组名取值
	 * 
	 * @param propname
	 *            String
	 * @param value
	 *            String
	 */
	public void setPrimUnit(String propname, String value) {
		// Only Group is applied here; GroupNumber is ignored and is set through setInt instead.
		Integer i = (Integer) propCodes.get(propname);
		if (i != null) {
			switch (i.intValue()) {
			case 84:
				groupName = value;
				break;

			default:
				break;
			}
		} else {
			super.setPrimUnit(propname, value);
		}
	}

	/**
	 * 序列化虚元素
	 * 
	 * @param primID
	 *            short
	 * @param primMap
	 *            HashVector
	 * @param dout
	 *            DataOutput
	 * @param report
	 *            ImageProvider
	 * @throws IOException
	 * @return short
	 */
	public short writePrim(short primID, HashVector primMap, DataOutput dout,
			ImageProvider report) throws IOException {
		// Inherited primitives are written first, and the id returned is the next free one.
		// Example: super returns 30 and primMap lacks both keys, so Group takes 30, GroupNumber
		// takes 31 and 32 is returned; if both keys are already mapped, their ids are reused and
		// 30 comes back unchanged.
		primID = super.writePrim(primID, primMap, dout, report);
		Short primIDSh;
		int iTmp;
		primIDSh = (Short) primMap.get("Group");
		if (primIDSh == null) {
			iTmp = primID;
			primID++;
			primIDSh = Short.valueOf((short) iTmp);
			primMap.put("Group", primIDSh);
		}
		WriterTool.writePrimString(primIDSh.shortValue(), false, groupName,
				null, dout);

		primIDSh = (Short) primMap.get("GroupNumber");
		if (primIDSh == null) {
			iTmp = primID;
			primID++;
			primIDSh = Short.valueOf((short) iTmp);
			primMap.put("GroupNumber", primIDSh);
		}
		WriterTool.writePrimUnit(primIDSh.shortValue(), false, iNGroupNumber,
				null, dout, 5);
		return primID;
	}

	/**
	 * Built once and shared by all instances, using double-checked locking.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap thisMap = new HashMap();
					HashMap superMap = super.getIndecialMap();

					thisMap.putAll(superMap);
					// New entries continue after the inherited ones: with 40 inherited entries,
					// GroupNumber gets 40 and Group gets 41.
					int index = superMap.size();

					thisMap.put("GroupNumber", index++);
					thisMap.put("Group", index++);

					indecialMapCache = thisMap;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * 初始化display属性到UI中
	 */
	private void initProperties() {
		groupString = new JetString(this, "Group");

		groupNumber = new JetNumber(this, "GroupNumber");
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * 获得所有属性
	 */
	public HashVector getPropGrpsDesc() {
		// Non-editable panels get null. The editable result is a static copy built once and
		// returned to every later caller, so the removals below run only on the first call.
		if (this.bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			// Drops layout options from the Others group that this panel does not offer.
			List others = (List) propGrpsDescCache.get("Others");
			others.remove("OnNewPage");
			others.remove("Underlay");
			others.remove("CanCrossPage");
			others.remove("SuppressBlankSection");
			others.remove("FillWholePage");

			return propGrpsDescCache;
		}
		return null;
	}
}
