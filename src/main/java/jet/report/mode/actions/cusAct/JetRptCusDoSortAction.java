/*
 * Marks a customized action as a sort action, reporting customize action type 2 and the instance
 * prefix CusActSort, with no state of its own.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoSortAction;

/**
 * Jet用于参数设置的排序操作定义
 */
public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements CusDoSortAction {

	/**
	 * @see CusDoSortAction#getCustomizeActionType()
	 */
	public int getCustomizeActionType() {
		return 2;
	}

	/**
	 * @see jet.report.mode.common.RptAtomicAction#getInstancePrefix()
	 */
	public String getInstancePrefix(){
		return "CusActSort";
	}
}
