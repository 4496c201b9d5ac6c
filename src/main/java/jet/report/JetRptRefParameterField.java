/*
 * Defines a report field tied to a report parameter through a column-name property that uses the
 * parameter editor. It also holds a data source name, which defaults to "Data Source 1". It offers
 * a single render type. It appends its two property names to the inherited index map. It builds a
 * cached, edit-time property-group description that trims hyperlink, drill-down, suppression and
 * some text and accessibility options.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptRefParameterField extends JetRptField {
	public JetColumnName param;

	private JetString dataSourceField;

	public JetRptRefParameterField() {
		setObjectType(261);
		param = new JetColumnName(this, "Parameter");
	    param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
	    dataSourceField = new JetString(this, "dsName", "Data Source 1");
	}

	public int[] getCanUsedRenderTypes() {
		// A new one-element array is returned on each call.
		return new int[]{15};
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Same once-only, locked build as the other report classes. With n inherited entries, dsName
	 * gets n and Parameter gets n+1.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();

					HashMap pretIndecialMap = super.getIndecialMap();
					indecialMap.putAll(pretIndecialMap);

					int nPorpCount = pretIndecialMap.size();

					indecialMap.put("dsName", nPorpCount++);
					indecialMap.put("Parameter", nPorpCount++);
					indecialMapCache = indecialMap;
				}
			}

		}
		return indecialMapCache;
	}

	private static HashVector propGrpsDescCache = null;


	/**
	 * Overrides the direct variant of the description lookup. The result is cached after the first
	 * editable call, and null is returned when not editable.
	 */
	public HashVector getPropGrpsDescDirectly() {
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			HashVector propDescHash = super.getPropGrpsDescDirectly();
			propGrpsDescCache = duplicatePropGrpsDesc(propDescHash);
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();

			String key = "Others";
			// The Others, TextFormat and Accessibility groups must exist in the copied
			// description, since each list is used without a null check.
			List lst = (List)propGrpsDescCache.get(key);
			lst.add("Parameter");
			lst.remove("Link");
			lst.remove("EnableHyperlinkOnPDF");
			lst.remove("EnableHyperlinkOnExcel");
			lst.remove("EnableHyperlinkOnHTML");
			lst.remove("DetailReport");
			lst.remove("TransferStyle");
			lst.remove("GotoDetail");
			lst.remove("DetailTargetFrame");
			lst.remove("LogicColumn");
			lst.remove("Suppressed");
			lst.remove("SuppressedIfNoRecords");
			lst.remove("RecordLocation");

			key = "TextFormat";
			lst = (List) propGrpsDescCache.get(key);
			lst.remove("TransWhileToHtml");
			lst.remove("MaxWidth");
			lst.remove("StrikeOut");
			propGrpsDescCache.remove("Padding");

			key = "TOC";
			// TOC is a new group that holds exactly these two entries.
			lst = new Vector(2);
			propGrpsDescCache.put(key, lst);
			lst.add("TOCAnchor");
			lst.add("AnchorDispValue");

			key = "Accessibility";
			lst = (List) propGrpsDescCache.get(key);
			lst.remove("LongDesc");
			lst.remove("ExternalAccessKey");
			lst.remove("ExternalDir");
			lst.remove("ExternalTabIndex");
			lst.remove("HrefLang");
			lst.remove("ExternalID");

			propGrpsDescCache.remove(key);
			propGrpsDescCache.put(key, lst);
			return propGrpsDescCache;
		}
		return null;
	}


	public String getInstancePrefix() {
		return "RefParameterField";
	}

	public void setDataSourceName(String name){
			// A null or blank name is ignored, so the previous value, initially "Data Source 1",
			// is kept.
			if (name == null ||name.trim().length() == 0)
			return;
		dataSourceField.set(name);
	}
	
	public String getDataSourceName() {
		return dataSourceField.get();
	}

}
