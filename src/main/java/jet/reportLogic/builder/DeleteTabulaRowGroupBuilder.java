/*
 * Builds an Action that deletes the row groups listed in an IntVector from a tabular object. When
 * getOriginalObject returns a different instance, the same deletion is queued for that object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

public class DeleteTabulaRowGroupBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptTabular tabular, parentTabular;
	private IntVector groups;

	public DeleteTabulaRowGroupBuilder(Object report, Object tab, IntVector groups)
	{
		this.report = report == null ? null : (IReport)report;
		this.tabular = (JetRptTabular)tab;
		// The report must already be cast and stored, since getOriginalObject receives it.
		this.parentTabular = (JetRptTabular)getOriginalObject(this.report, tabular);
		this.groups = groups;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToDeleteRowGroup(this.tabular, this.groups);
		getAction().addAtomicAction(tabularAction);

		// Both row group deletions are given the same IntVector instance.
		if( tabular != parentTabular )
		{
			tabularAction = new TabulaAction();
			tabularAction.prepareToDeleteRowGroup(this.parentTabular, this.groups);
			getAction().addAtomicAction(tabularAction);
		}
		return getAction();
	}
}
