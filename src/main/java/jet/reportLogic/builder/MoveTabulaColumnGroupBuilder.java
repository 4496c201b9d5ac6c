/*
 * Turns a move of one tabular column group onto a target group into TabulaActions. One goes on the
 * given tabular and, if getOriginalObject returns a different object, one more goes on that
 * object. Both use the same column group and target group objects.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class MoveTabulaColumnGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular resultTabular;
	private JetRptColumnGroup columnGroup;
	private JetRptColumnGroup targetGroup;

	public MoveTabulaColumnGroupBuilder(Object report, Object tabular, Object columnGroup, Object targetGroup) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.resultTabular = (JetRptTabular) this.getOriginalObject(this.report, this.tabular); // 根据结果表获得原对象表
		this.columnGroup = (JetRptColumnGroup) columnGroup;
		this.targetGroup = (JetRptColumnGroup) targetGroup;
	}

	@Override
	public Action build() {
		TabulaAction action; 

		// 移动报表/视图中的对象
		action = new TabulaAction();
		action.prepareToMoveColumnGroup(this.tabular, this.columnGroup, this.targetGroup);
		this.getAction().addAtomicAction(action);

		// 如果原对象和结果对象不是同一个,则还要移动原对象
		if (this.resultTabular != this.tabular) {
			action = new TabulaAction();
			action.prepareToMoveColumnGroup(this.resultTabular, this.columnGroup, this.targetGroup);
			this.getAction().addAtomicAction(action);
		}

		return this.getAction();
	}
}
