/*
 * Records one CrosstableAction per aggregation, resetting it at its paired index. This runs first
 * on the crosstab and then, in the same order, on the original from getOriginalObject when that is
 * a separate object.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.util.IntVector;

public class ResetCTAggregationsBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptCTCrossTab crossTab;
	
	private JetRptCTCrossTab originalCrossTab;
	
	private Vector aggregations;
	
	private IntVector indexes;
	
	public ResetCTAggregationsBuilder(Object obj, Object ltCrossTab, Vector aggregations, IntVector depths) {
		this.report = obj == null ? null : (IReport) obj;
		this.crossTab = (JetRptCTCrossTab) ltCrossTab;
		originalCrossTab = (JetRptCTCrossTab) getOriginalObject(report, crossTab);
		
		this.aggregations = aggregations;
		this.indexes = depths;
	}
	
	public Action build() {
		// aggregations and indexes pair by position, so indexes needs at least as many entries as
		// aggregations. Example: aggregations [a, b] with depths [0, 2] reset a at 0 and b at 2.
		for (int i = 0; i < aggregations.size(); i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToResetAggregation(crossTab, aggregations.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(action);
		}
		if (originalCrossTab != crossTab) {
			for (int i = 0; i < aggregations.size(); i++) {
				CrosstableAction action = new CrosstableAction();
				action.prepareToResetAggregation(originalCrossTab, aggregations.get(i), indexes.elementAt(i));
				getAction().addAtomicAction(action);
			}
		}
		
		return getAction();
	}

}
