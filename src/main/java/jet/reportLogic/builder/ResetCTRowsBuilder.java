/*
 * Records, as one composite action, a row reset on a crosstab for each entry of a row list paired
 * by position with an index list. The constructor casts its arguments and looks up the crosstab's
 * original object through getOriginalObject. build() then appends one CrosstableAction per row,
 * first for the given crosstab and, when the lookup yields a distinct object, again for that
 * object.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

/**
 * This class builds an action
 * which represents resetting rows of the cross table.
 * 
 * @see CrosstableAction
 */

public class ResetCTRowsBuilder 
	extends EditingActionBuilder
{
	private IReport report;
	
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	
	private Vector rows;
	private IntVector indexes;
	
	
	public ResetCTRowsBuilder (Object universe, Object report, Object crossTab, 
			Vector rows, IntVector indexes)
	{
		this.report = (report == null) ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject (this.report, this.crossTab);
		this.rows = rows;
		this.indexes = indexes;
		this.universe = (JetUUniverse) universe;
	}
	
	/**
	 * The indexes list must hold at least rows.size() entries, since entry i of each is read
	 * together. An empty rows list adds no atomic action.
	 */
	public Action build()
	{
		// reset the crosstab rows
		for (int i = 0; i < rows.size(); i++)
		{
			CrosstableAction ctAction = new CrosstableAction();
			ctAction.prepareToResetRow(universe, crossTab, rows.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(ctAction);
		}
		if ( originalCrossTab != crossTab){
			for (int i = 0; i < rows.size(); i++)
			{
				CrosstableAction ctAction = new CrosstableAction();
				ctAction.prepareToResetRow(universe, originalCrossTab, rows.get(i), indexes.elementAt(i));
				getAction().addAtomicAction(ctAction);
			}
		}

		return getAction();
	}
}
