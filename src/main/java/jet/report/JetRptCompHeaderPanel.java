/*
 * Report header panel that adds one boolean, Repeat, to the header base. The value is set by
 * setInt, where any nonzero int means true, or is copied from the Repeat editor by toPrimitive
 * once setEditable has created that editor, and is read back by getRepeat. writePrim appends it
 * after the inherited primitives and reuses an id already present in the shared primMap. Static
 * tables hold its property code, its position in the index map and the editable property groups,
 * where Repeat is listed under Others.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCompHeaderPanel extends JetRptHeaderPanel {

	/**
	 * 续表字段
	 */
	public JetBoolean repeat;

	public boolean bNRepeat;

	private boolean primPropAdded = false;

	private Hashtable primProps = new Hashtable();

	/**
	 * Maps Repeat to its code; names not found here are handled by the superclass.
	 */
	private static Hashtable propCodes = new Hashtable();

	static {
		propCodes.put("Repeat", 83);
	}

	/**
	 * 构造函数
	 */
	public JetRptCompHeaderPanel() {
		super(true);
		// One extra primitive property, for the Repeat flag that writePrim appends.
		primProSize++;
		setObjectType(513);

		style.setDefault("DataObjectHeaderPanel");

		// Adds the default style name to the style list once, at the front of an existing list.
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add("DataObjectHeaderPanel");
			style.setList(list);
		} else if (!(style.getList().contains("DataObjectHeaderPanel"))) {
			style.getList().insertElementAt("DataObjectHeaderPanel", 0);

		}
	}

	/**
	 * 返回display用的存储属性
	 */
	public Hashtable getPrimProp() {
		// The first call extends the superclass table with Repeat; later calls return the stored
		// object.
		if (primPropAdded == false) {
			primPropAdded = true;
			primProps = super.getPrimProp();
			primProps.put("Repeat", 83);
		}
		return primProps;
	}

	/**
	 * 初始化自身定制化属性
	 */
	public void setEditable() {
		super.setEditable();

		initProperties();
	}

	/**
	 * display属性处理
	 * 
	 * @param fieldname
	 *            String
	 */
	public void toPrimitive(String fieldname) {
		// repeat exists only after setEditable; until then the call does nothing.
		if (repeat != null) {
			int iRepeat = 0;
			Integer id = (Integer) propCodes.get(fieldname);
			if (id == null) {
				super.toPrimitive(fieldname);
				return;
			}
			switch (id.intValue()) {
			case 83:
				// Set Repeat
				bNRepeat = repeat.get();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 返回前缀
	 */
	public String getInstancePrefix() {
		return "DataObjectHeaderPanel";
	}

	/**
	 * 返回resource文件里面对应前缀
	 */
	public String getPrefix() {
		return JResource.getMessage("DataObjectHeaderPanel");
	}

	/**
	 * 返回是否续表
	 */
	public boolean getRepeat(JRObjectResult xmlObj) {
		// The argument is not used; the stored flag is returned.
		return bNRepeat;
	}

	/**
	 * 主要是针对是否续表字段的设置
	 * 
	 * @param propName
	 *            String
	 * @param value
	 *            int
	 * @param row
	 *            int
	 */
	public void setInt(String propName, int value, int row) {
		boolean parseOK = false;
		int id = 0;

		Integer propId = (Integer) propCodes.get(propName);
		if (propId != null) {
			id = propId.intValue();
		} else {
			super.setInt(propName, value, row);
		}
		switch (id) {
		case 83:
			// Any nonzero value counts as true: 0 gives false, while 1 or -1 give true.
			bNRepeat = (value != 0);
			parseOK = true;
			break;

		default:
			break;
		}
		if (!parseOK) {
			super.setInt(propName, value, row);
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
		// If super returns 30 and Repeat is unmapped, Repeat gets 30 and 31 is returned; an
		// already mapped Repeat keeps its id and 30 is returned.
		primID = super.writePrim(primID, primMap, dout, report);
		Short primIDSh;
		int iTmp;
		primIDSh = (Short) primMap.get("Repeat");
		if (primIDSh == null) {
			iTmp = primID;
			primID++;
			primIDSh = Short.valueOf((short) iTmp);
			primMap.put("Repeat", primIDSh);
		}
		WriterTool.writePrimBool(primIDSh.shortValue(), false, bNRepeat, null,
				dout);
		return primID;
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap thisMap = new HashMap();
					HashMap superMap = super.getIndecialMap();

					thisMap.putAll(superMap);
					// Repeat is indexed right after the inherited entries, for example at 40 when
					// the superclass map holds 40.
					int index = superMap.size();

					thisMap.put("Repeat", index++);

					indecialMapCache = thisMap;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * 初始化自身定制化属性
	 */
	private void initProperties() {
		repeat = new JetBoolean(this, "Repeat");
		repeat.setCanChangeByOthers(false);
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * 获得属性列表
	 */
	public HashVector getPropGrpsDesc() {
		// Returns null unless editable. The static copy is built on the first call and reused, so
		// Repeat is added to Others only once even though every later call returns the same
		// groups.
		if (this.bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}

			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			List others = (List) propGrpsDescCache.get("Others");
			others.remove("OnNewPage");
			others.remove("Underlay");
			others.remove("CanCrossPage");
			others.remove("SuppressBlankSection");
			others.remove("FillWholePage");

			others.add("Repeat");

			return propGrpsDescCache;
		}
		return null;
	}
}
