/*
 * Builds an action that, on one filter control, either clears its current selection or, when
 * clearHistory is set, clears its value history. Both cases go through a FilterCtrlAction that
 * receives the report, the control and the service.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportLogic.service.IFilterCtrlActionService;

public class ClearFilterCtrlSelectionActionBuilder extends EditingActionBuilder {
	
	private IReport report;
	private JetRptFilterControl filterControl;
	private IFilterCtrlActionService service;
	
	/**
	 * The three-argument constructor leaves this false, so a builder made that way clears the
	 * selection.
	 */
	private boolean clearHistory = false;
	
	public ClearFilterCtrlSelectionActionBuilder(Object report, JetRptFilterControl filterCtrl, IFilterCtrlActionService service) throws ActionBuilderException{
		// All three arguments are required, and a null one throws ActionBuilderException whose
		// message shows each value.
		if(report == null || filterCtrl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). " +
					"report: " + report + "  filter control: " + filterCtrl + "  viewCenter: " + service);
		
		
		this.report = report == null ? null : (IReport) report;
		this.filterControl = filterCtrl;
		this.service = service;
	}
	
	public ClearFilterCtrlSelectionActionBuilder(Object report, JetRptFilterControl filterCtrl, boolean clearHistory, IFilterCtrlActionService service) throws ActionBuilderException{
		if(report == null || filterCtrl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). " +
					"report: " + report + "  filter control: " + filterCtrl + "  viewCenter: " + service);
		
		this.report = report == null ? null : (IReport) report;
		this.filterControl = filterCtrl;
		this.service = service;
		this.clearHistory = clearHistory;
	}
	
	public Action build() {
		FilterCtrlAction action = null;
		// Exactly one of the two atomic actions is added on each call to build().
		if(!clearHistory){
			action = new FilterCtrlAction();
			action.prepareToClearSelection(report, filterControl, service);
			getAction().addAtomicAction(action);
			return getAction();
		}
		action = new FilterCtrlAction();
		action.prepareToClearFilterCtrlValueHistory(report, filterControl, service);
		getAction().addAtomicAction(action);
		return getAction();
	}

}
