/*
 * Sort expression that sets fixed operator and type codes in its constructor. It gathers sort-info
 * children, one per addSortInfo call, through the shared component logic.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序表达式
 * 
 */
public class JetSortExpression extends JetSetExpression {

	public JetSortExpression() {
		setOperator(301989889);
		setType(139265);
	}

	public void addSortInfo(JetSortInfo sortInfo) {
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		basicLogic.add(this, sortInfo);
	}

	/**
	 * 获取当前排序表达式下的排序信息
	 */
	public Vector getSortInfoList() {
		Vector vecRtn = new Vector();

		// Only JetSortInfo children are collected, and other child types are skipped. An empty
		// Vector is returned when there is no sort info.
		Vector vecChi = getChildren();
		for (int i = 0; i < vecChi.size(); i++) {
			JetRptObject rpt = (JetRptObject) vecChi.elementAt(i);
			if (rpt instanceof JetSortInfo) {
				vecRtn.add(rpt);
			}
		}
		return vecRtn;
	}

	public String getInstancePrefix() {
		return "FilterSetSort";
	}
}
