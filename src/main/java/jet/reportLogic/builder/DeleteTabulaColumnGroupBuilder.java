/*
 * Builds an Action that deletes the column groups listed in an IntVector from a tabular object.
 * When getOriginalObject returns a different instance, the same deletion is queued for that object
 * too.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

public class DeleteTabulaColumnGroupBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptTabular tabular, parentTabular;
	private IntVector groups;

	public DeleteTabulaColumnGroupBuilder(Object report, Object tab, IntVector groups)
	{
		this.report = report == null ? null : (IReport)report;
		this.tabular = (JetRptTabular)tab;
		// This depends on this.report already being set, since it is passed to getOriginalObject.
		this.parentTabular = (JetRptTabular)getOriginalObject(this.report, tabular);
		this.groups = groups;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToDeleteColumnGroup(this.tabular, this.groups);
		getAction().addAtomicAction(tabularAction);

		// Both deletions receive the same IntVector instance.
		if( tabular != parentTabular )
		{
			tabularAction = new TabulaAction();
			tabularAction.prepareToDeleteColumnGroup(this.parentTabular, this.groups);
			getAction().addAtomicAction(tabularAction);
		}
		return getAction();
	}
}
