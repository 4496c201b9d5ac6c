/*
 * Records resets of special aggregations on a crosstab, one CrosstableAction per aggregation, with
 * aggregations and indexes read in parallel by position. The constructor resolves the crosstab's
 * original object via getOriginalObject. build() appends every reset for the given crosstab first,
 * then repeats the same list against the original when it is a different object.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.util.IntVector;

/**
 * This class builds an action
 * which represents resetting special aggregations on a cross table report.
 * 
 * @see CrosstableAction
 */
public class ResetCTSpecialAggsBuilder 
	extends EditingActionBuilder
{
	private IReport report;
	
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	
	private Vector aggregations;
	private IntVector indexes;
	
	public ResetCTSpecialAggsBuilder (Object report, Object crossTab, 
			Vector aggregations, IntVector indexes)
	{
		this.report = (report == null) ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject (this.report, this.crossTab);
		this.aggregations = aggregations;
		this.indexes = indexes;
	}
	
	public Action build()
	{
		// reset the crosstab special aggregations
		for (int i = 0; i < aggregations.size(); i++)
		{
			CrosstableAction ctAction = new CrosstableAction();
			ctAction.prepareToResetSpecialAggregation(crossTab,
											aggregations.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(ctAction);
		}
		// This is a reference comparison: the second pass runs only when the lookup returned a
		// separate object, so a crosstab that is its own original is not reset twice.
		if (originalCrossTab != crossTab){
			for (int i = 0; i < aggregations.size(); i++)
			{
				CrosstableAction ctAction = new CrosstableAction();
				ctAction.prepareToResetSpecialAggregation(originalCrossTab,
												aggregations.get(i), indexes.elementAt(i));
				getAction().addAtomicAction(ctAction);
			}
		}
		return getAction();
	}
}
