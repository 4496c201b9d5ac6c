/*
 * Inspects the children of a query component to classify it and to find its first crosstab or
 * chart. getTemplateType scans the top-level children, follows nested group panels, and only falls
 * back to the crosstab and chart lookups when nothing decisive was found. The section helpers
 * filter the component's children down to JetRptSection instances for those lookups.
 */
package jet.upgrade.kit;

import java.util.Enumeration;
import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

/**
 * utility for inspecting the data objects of a query component during upgrade.
 * 
 * @category UTILITY
 * 
 */
public class UpgradeDataObjUtil {

	/**
	 * Returns a numeric type code: 16385 as soon as a top-level table is seen, 45 for a detail
	 * panel found at the top level or inside the group chain, otherwise 34 for a crosstab in the
	 * first section, 64 for a chart in any section, and 45 by default.
	 */
	public static int getTemplateType(JetRptQueryComponent uQueryComp) {
		int type = -1;
		Vector children = uQueryComp.getChildren();
		int size = children.size();

		JetRptGroupPanel groupPanel = null;

		for (int i = 0; i < size; i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel) {
				// If several group panels are at the top level, only the last one seen is later
				// searched.
				groupPanel = (JetRptGroupPanel) obj;
			} else if (obj instanceof JetRptCompDetailPanel) {
				// The scan continues after this, so a table later in the list still wins with
				// 16385.
				type = 45;
			} else if (obj instanceof JetRptTable) {
				return 16385;
			}
		}

		if (groupPanel != null) {
			Enumeration enumer = groupPanel.getChildren().elements();

			// descend through nested group panels looking for a detail panel
			JetRptGroupPanel subGroupPanel;
			// Each pass reads one level. Only the last group panel found at that level is
			// descended into, and the loop stops when a level has no group panel.
			do {
				subGroupPanel = null;
				while (enumer.hasMoreElements()) {
					Object obj = enumer.nextElement();
					if (obj instanceof JetRptGroupPanel) {
						subGroupPanel = (JetRptGroupPanel) obj;
					} else if (obj instanceof JetRptCompDetailPanel) {
						return 45;
					}
				}
				if (subGroupPanel != null) {
					enumer = subGroupPanel.getChildren().elements();
				}
			} while (subGroupPanel != null);
		}

		// Reached only when no detail panel or table was found at the top level. The crosstab
		// lookup is tried before the chart lookup, so a crosstab takes precedence.
		if (type == -1) {
			if (getCrosstab(uQueryComp) != null) {
				type = 34;
			} else if (getChart(uQueryComp) != null) {
				type = 64;
			} else {
				type = 45;
			}
		}

		return type;
	}

	/**
	 * @param uQueryComp
	 *            JetRptQueryComponent
	 * @return JetRptCTCrossTab The crosstab of uQueryComp
	 */
	public static JetRptCTCrossTab getCrosstab(JetRptQueryComponent uQueryComp) {
		// Only the first section is searched, and the first crosstab among its children is
		// returned.
		Vector objs = getFirstSec(uQueryComp).getChildren();
		for (int i = 0; i < objs.size(); i++) {
			if (objs.elementAt(i) instanceof JetRptCTCrossTab) {
				return (JetRptCTCrossTab) objs.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * @param uQueryComp
	 *            JetRptQueryComponent
	 * @return JetRptChartPlatform The chart of uQueryComp
	 */
	public static JetRptChartPlatform getChart(JetRptQueryComponent uQueryComp) {
		// Unlike getCrosstab, every section is searched in child order, and the first chart found
		// is returned.
		Vector sections = getSections(uQueryComp);
		int count = sections.size();

		Vector objs;
		JetRptObject obj = null;
		JetRptChartPlatform chart = null;

		for (int i = 0; i < count; i++) {
			objs = ((JetRptSection) sections.elementAt(i)).getChildren();
			int num = objs.size();
			for (int j = 0; j < num; j++) {
				obj = (JetRptObject) objs.elementAt(j);
				if (obj instanceof JetRptChartPlatform) {
					chart = (JetRptChartPlatform) obj;
					return chart;
				}
			}
		}
		return null;
	}

	/*
	 * get the first section of uQueryComp return JetRptSection
	 */
	protected static JetRptSection getFirstSec(JetRptQueryComponent uQueryComp) {
		// Returns null when the component has no section child.
		Vector sections = uQueryComp.getChildren();
		for (int i = 0; i < sections.size(); i++) {
			if (sections.elementAt(i) instanceof JetRptSection) {
				return (JetRptSection) sections.elementAt(i);
			}
		}
		return null;
	}

	/*
	 * get all the Sections of uQueryComp return Vector
	 */
	protected static Vector getSections(JetRptQueryComponent uQueryComp) {
		// The result keeps the sections in their child order. Each child is cast to JetRptObject
		// before its type is tested.
		Vector objs = uQueryComp.getChildren();
		int size = objs.size();

		Vector sections = new Vector();
		JetRptObject obj = null;

		for (int i = 0; i < size; i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptSection) {
				sections.addElement((JetRptSection) obj);
			}
		}
		return sections;
	}

}
