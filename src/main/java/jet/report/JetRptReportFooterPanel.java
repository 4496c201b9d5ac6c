/*
 * Defines the report footer panel, which adds a ToBottom boolean to the footer panel. At edit time
 * ToBottom is a JetBoolean created in setEditable. For run time, toPrimitive and setInt copy it
 * into plain fields: bNToBottom holds the fixed value. When bFToBottom is set, cFToBottom is the
 * name passed to JRObjectResult.getBoolean, with bNToBottom as the fallback. The static
 * primIdTable maps "ToBottom" to id 102, which routes that name to this class in toPrimitive,
 * setInt and setChangeBy. writePrim stores the value after the superclass's primitives.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;


public class JetRptReportFooterPanel extends JetRptFooterPanel {

	public JetBoolean toBottom;

	private static Hashtable primIdTable = new Hashtable();

	public boolean bNToBottom = false;

	public boolean bFToBottom = false;

	public String cFToBottom;

	private boolean primPropCached = false;
	
	private Hashtable primPropTable = new Hashtable();

	static {
		primIdTable.put("ToBottom", 102);
	}

	public JetRptReportFooterPanel() {
		// Counts the one extra primitive property this class adds to the inherited total.
		primProSize++;

		setObjectType(516);
		style.setDefault("ReportFooterPanel");
		if (style.getList() == null) {
			Vector styleList = new Vector();
			styleList.add("ReportFooterPanel");
			style.setList(styleList);
		} else {
			// The style is inserted at the front only when it is missing. If it is already in the
			// list, it keeps its position.
			if (!style.getList().contains("ReportFooterPanel"))
				style.getList().insertElementAt("ReportFooterPanel", 0);
		}
	}

	public Hashtable getPrimProp() {
		// Filled on the first call and reused afterwards. ToBottom is added with the same id 102
		// used in primIdTable.
		if (!primPropCached) {
			primPropCached = true;
			primPropTable = super.getPrimProp();
			primPropTable.put("ToBottom", 102);
		}
		return primPropTable;
	}

	public void setEditable() {
		super.setEditable();
		initToBottomProperty();
	}

	public void toPrimitive(String name) {
		// Returns before any lookup when setEditable has not created toBottom, so in that case the
		// superclass is not called for any name.
		if (toBottom == null)
			return;

		String cf = null;
		int viFlag = 0;

		Integer obj = (Integer) primIdTable.get(name);
		if (obj == null) {
			super.toPrimitive(name);
			return;
		}
		int type = obj.intValue();
		switch (type) {

		case 102: {
			bNToBottom = toBottom.get();
			cFToBottom = (String) toBottom.getRuntimeChangeBy();
			bFToBottom = cFToBottom != null;
			// addPrimByF below runs only when a change-by value exists. A fixed value needs only
			// bNToBottom.
			if (bFToBottom)
				cf = cFToBottom;
		}
			break;

		default:
			break;
		}
		if (cf != null) {
			addPrimByF(cf, type);
		}
	}

	public String getInstancePrefix() {
		return "ReportFooterPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("ReportFooterPanel");
	}

	public boolean getToBottom(JRObjectResult jr) {
		// With no change-by source the stored value is returned directly. Otherwise jr supplies
		// the value and falls back to bNToBottom.
		if (!bFToBottom)
			return bNToBottom;
		else
			return jr.getBoolean(cFToBottom, bNToBottom);
	}

	public boolean getToBottom(JRObjectResult jr, Record record) {
		if (!bFToBottom)
			return bNToBottom;
		else
			return jr.getBoolean(cFToBottom, record, bNToBottom);
	}

	public void setInt(String name, int value, int extra) {
		boolean flag = false;
		int type = 0;

		Integer obj = (Integer) primIdTable.get(name);
		if (obj != null)
			type = obj.intValue();
		else {
			super.setInt(name, value, extra);
		}
		switch (type) {

		case 102:
			// Any nonzero value means true: 1 gives true and 0 gives false. Setting flag keeps
			// this name from reaching super.setInt.
			bNToBottom = value != 0;
			flag = true;
			break;

		default:
			break;
		}
		if (!flag) {
			super.setInt(name, value, extra);
		}
	}

	public void setChangeBy(String name, String value) {
		boolean flag = false;
		int type = 0;
		Integer obj = (Integer) primIdTable.get(name);
		if (obj != null)
			type = obj.intValue();
		else {
			super.setChangeBy(name, value);
		}
		switch (type) {

		case 102:
			// Records that ToBottom is driven by the given source and registers it through
			// addPrimByF instead of the superclass.
			bFToBottom = true;
			this.cFToBottom = value;
			flag = true;
			break;

		default:
			break;
		}
		if (!flag) {
			super.setChangeBy(name, value);
		} else
			addPrimByF(value, type);
	}

	public short writePrim(short itemCount, HashVector items, DataOutput out,
			ImageProvider imgProvider) throws IOException {
		short ret = super.writePrim(itemCount, items, out, imgProvider);
		Short storeID = (Short) items.get("ToBottom");
		// Reuses the id already stored for ToBottom. Otherwise it takes the next free id. For
		// example, if the superclass returns 7, ToBottom is stored under 7 and 8 is returned.
		if (storeID == null) {
			storeID = ret++;
			items.put("ToBottom", storeID);
		}
		WriterTool.writePrimBool(storeID, bFToBottom, bNToBottom, cFToBottom,
				out);
		return ret;
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();

					HashMap pretIndecialMap = super.getIndecialMap();
					indecialMap.putAll(pretIndecialMap);

					int nPorpCount = pretIndecialMap.size();

					indecialMap.put("ToBottom", nPorpCount++);
					indecialMapCache = indecialMap;
				}
			}

		}
		return indecialMapCache;
	}

	private void initToBottomProperty() {
		toBottom = new JetBoolean(this, "ToBottom", false);
	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			HashVector propDescHash = super.getPropGrpsDesc();
			propGrpsDescCache = duplicatePropGrpsDesc(propDescHash);
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();

			String key = "Others";
			// The Others and Accessibility groups must exist in the copied description. ToBottom
			// takes the place of MergeToNextPanel.
			List lst = (List) propGrpsDescCache.get(key);
			lst.remove("MergeToNextPanel");
			lst.add("ToBottom");


			 key = "Accessibility";
			 lst = (List) propGrpsDescCache.get(key);
			 lst.remove("ExternalStyle");
			 return propGrpsDescCache;
		}
		return null;
	}

}
