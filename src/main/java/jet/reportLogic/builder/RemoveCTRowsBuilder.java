/*
 * Queues one crosstab row removal per requested row, highest index first, on the crosstab. The
 * same removals are queued again on the crosstab getOriginalObject returns, when that one is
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
  remove Cross Table row actions
*/
public class RemoveCTRowsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab, originalTab;
	private int[] rows;

	public RemoveCTRowsBuilder(Object universe, Object report, Object crossTab, int[] rows)
	{
		this.report = ((report == null) ? null : (IReport) report);
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.originalTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		// Copying before sorting leaves the caller's array in its own order. For example, {4,0,2}
		// becomes {0,2,4}, and build removes row 4, then 2, then 0. Duplicates are not merged.
		this.rows = new int[rows.length];
		System.arraycopy(rows, 0, this.rows, 0, rows.length);
		Arrays.sort(this.rows);
		this.universe = (JetUUniverse) universe;
	}

	@Override
	public Action build() 
	{
		for (int i = rows.length - 1; i > -1; --i) 
		{
			CrosstableAction action = new CrosstableAction();
			action.prepareToRemoveRow(universe, crossTab, rows[i]);
			getAction().addAtomicAction(action);
		}
		if (originalTab != crossTab) 
		{
			for (int i = rows.length - 1; i > -1; --i) 
			{
				CrosstableAction action = new CrosstableAction();
				action.prepareToRemoveRow(universe, originalTab, rows[i]);
				getAction().addAtomicAction(action);
			}
		}
		return getAction();
	}
}
