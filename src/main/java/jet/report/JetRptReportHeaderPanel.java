/*
 * Defines the report header panel. It sets object type 513 and makes sure "ReportHeaderPanel" is
 * in its style list, putting it first only when it was missing. For editable objects it caches a
 * property-group description copied from the superclass, without MergeToNextPanel and
 * ExternalStyle. It returns null when not editable.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;


public class JetRptReportHeaderPanel extends JetRptHeaderPanel {
	
	public JetRptReportHeaderPanel() {

		setObjectType(513);
		style.setDefault("ReportHeaderPanel");
		if (style.getList() == null) {
			Vector styleList = new Vector();
			styleList.add("ReportHeaderPanel");
			style.setList(styleList);
		} else {
			if (!style.getList().contains("ReportHeaderPanel"))
				style.getList().insertElementAt("ReportHeaderPanel", 0);
		}
	}
	
	public String getInstancePrefix() {
		return "ReportHeaderPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("ReportHeaderPanel");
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
			// The Others and Accessibility groups must exist in the copied description, since each
			// list is used without a null check.
			List lst = (List) propGrpsDescCache.get(key);
			lst.remove("MergeToNextPanel");

			key = "Accessibility";
			lst = (List) propGrpsDescCache.get(key);
			lst.remove("ExternalStyle");

			return propGrpsDescCache;
		}
		return null;
	}
}
