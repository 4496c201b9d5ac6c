/*
 * Records one CrosstableAction per column, resetting it at its paired index and passing the
 * universe along. This runs first on the crosstab and then on its original from getOriginalObject
 * when that is a separate object, all in one Action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

public class ResetCTColumnsBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetUUniverse universe;
	
	private JetRptCTCrossTab crossTab;
	
	private JetRptCTCrossTab originalCrossTab;
	
	private Vector columns;
	
	private IntVector indexes;
	
	public ResetCTColumnsBuilder(Object uniV, Object obj, Object ltCrossTab, Vector columns, IntVector depths) {
		this.report = obj == null ? null : (IReport) obj;
		this.crossTab = (JetRptCTCrossTab) ltCrossTab;
		originalCrossTab = (JetRptCTCrossTab) getOriginalObject(report, crossTab);
		
		this.columns = columns;
		this.indexes = depths;
		
		universe = (JetUUniverse) uniV;
	}
	
	public Action build() {
		// columns and indexes pair by position, so indexes needs at least columns.size() entries.
		// Example: columns [c0, c1] with depths [1, 3] reset c0 at 1 and c1 at 3.
		for (int i = 0; i < columns.size(); i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToResetColumn(universe, crossTab, columns.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(action);
		}
		if (originalCrossTab != crossTab) {
			for (int i = 0; i < columns.size(); i++) {
				CrosstableAction action = new CrosstableAction();
				action.prepareToResetColumn(universe, originalCrossTab, columns.get(i), indexes.elementAt(i));
				getAction().addAtomicAction(action);
			}
		}
		
		return getAction();
	}

}
