/*
 * Records a single OtherObjectAction that removes a subreport, handing it the universe, the
 * report, which may be null, and the subreport's current parent.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.universe.JetUUniverse;

public class RemoveSubReportActionBuilder extends RemovingActionBuilder {
	
	private IReport report;
	
	private JetRptSubReport subReport;
	
	private JetUUniverse universe;
	
	public RemoveSubReportActionBuilder(Object ltUUniverse, Object ltReport, Object ltSubReport) {
		this.report = ltReport == null ? null : (IReport) ltReport;
		this.subReport = (JetRptSubReport) ltSubReport;
		this.universe = (JetUUniverse) ltUUniverse;
	}
	
	public Action build() {
		// subReport must not be null: its parent is read while the removal is prepared, before the
		// action is added to the shared Action.
		OtherObjectAction modifyAtomicAction = new OtherObjectAction();
		// 67: subreport object type
		modifyAtomicAction.prepareToRemove(universe, 67, report, subReport.getParent(), subReport);
		getAction().addAtomicAction(modifyAtomicAction);
		
		return getAction();
	}

}
