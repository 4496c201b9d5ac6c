/*
 * Builds an Action that deletes a row at an index from a tabular object. When getOriginalObject
 * returns a different instance, the same deletion is added for that object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class DeleteTabulaRowBuilder extends EditingActionBuilder
{

	private IReport report;
	private JetRptTabular tabular, parentTabular;
	private int index;

	public DeleteTabulaRowBuilder(Object report, Object tab, int index)
	{
		this.report = report == null ? null : (IReport)report;
		this.tabular = (JetRptTabular)tab;
		// This needs this.report to be assigned first, because it is passed to getOriginalObject.
		this.parentTabular = (JetRptTabular)getOriginalObject(this.report, tabular);
		this.index = index;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToDeleteRow(this.tabular, this.index);
		getAction().addAtomicAction(tabularAction);

		// The check is by reference, and the same index is applied to both objects.
		if( tabular != parentTabular )
		{
			tabularAction = new TabulaAction();
			tabularAction.prepareToDeleteRow(this.parentTabular, this.index);
			getAction().addAtomicAction(tabularAction);
		}
		return getAction();
	}

}
