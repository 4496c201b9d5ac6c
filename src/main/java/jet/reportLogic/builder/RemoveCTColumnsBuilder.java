/*
 * Queues one crosstab column removal per requested column, highest index first, on the crosstab.
 * The same removals are queued again on the crosstab getOriginalObject returns, when that one is
 * different.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
  remove Cross Table column actions
*/
public class RemoveCTColumnsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab, originalTab;
	private int[] columns;

	public RemoveCTColumnsBuilder(Object universe, Object report, Object crossTab, int[] columns)
	{
		this.report = ((report == null) ? null : (IReport) report);
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.originalTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		// Copying before sorting leaves the caller's array in its own order. For example, {3,1,2}
		// becomes {1,2,3}, and build removes 3, then 2, then 1. Duplicates are kept, and each one
		// produces its own action.
		this.columns = new int[columns.length];
		System.arraycopy(columns, 0, this.columns, 0, columns.length);
		Arrays.sort(this.columns);
		this.universe = (JetUUniverse) universe;
	}

	@Override
	public Action build() 
	{
		for (int i = columns.length - 1; i > -1; --i) 
		{
			CrosstableAction action = new CrosstableAction();
			action.prepareToRemoveColumn(universe, crossTab, columns[i]);
			getAction().addAtomicAction(action);
		}
		if (originalTab != crossTab) 
		{
			for (int i = columns.length - 1; i > -1; --i) 
			{
				CrosstableAction action = new CrosstableAction();
				action.prepareToRemoveColumn(universe, originalTab, columns[i]);
				getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
