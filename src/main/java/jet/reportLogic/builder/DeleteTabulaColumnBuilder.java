/*
 * Builds an Action that deletes a column at an index from a tabular object. It applies the same
 * deletion to the object returned by getOriginalObject when that is a different instance.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class DeleteTabulaColumnBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptTabular tabular,parentTabular;
	private int index;

	public DeleteTabulaColumnBuilder(Object report, Object tab, int index)
	{
		this.report = report == null ? null : (IReport)report;
		this.tabular = (JetRptTabular)tab;
		// The resolved object is kept so build() can compare it with the tabular by reference.
		this.parentTabular = (JetRptTabular)getOriginalObject(this.report, tabular);
		this.index = index;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();
		tabularAction.prepareToDeleteColumn(this.tabular, this.index);
		getAction().addAtomicAction(tabularAction);

		// The same index is used for both deletions.
		if( tabular != parentTabular )
		{
			tabularAction = new TabulaAction();
			tabularAction.prepareToDeleteColumn(this.parentTabular, this.index);
			getAction().addAtomicAction(tabularAction);
		}

		return getAction();
	}
}
