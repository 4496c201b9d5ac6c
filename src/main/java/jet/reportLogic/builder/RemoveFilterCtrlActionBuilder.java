/*
 * Builds the removal of a filter control from a report as one FilterCtrlAction step, which
 * receives the report, the control and the service that the constructor checked.
 */
package jet.reportLogic.builder;

import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportLogic.service.IFilterCtrlActionService;
import jet.reportset.JetRptReport;

public class RemoveFilterCtrlActionBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptFilterControl filterControl;
	private IFilterCtrlActionService service;

	public RemoveFilterCtrlActionBuilder(JetRptReport report, JetRptFilterControl filterControl, IFilterCtrlActionService service) throws ActionBuilderException {
		// All three arguments are required; a null one fails construction with
		// ActionBuilderException, so build can pass them on without checks.
		if (report == null || filterControl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + service);
		this.report = report;
		this.filterControl = filterControl;
		this.service = service;
	}

	@Override
	public Action build() {
		FilterCtrlAction action = new FilterCtrlAction();
		action.prepareToRemoveFilterCtrl(report, filterControl, service);
		getAction().addAtomicAction(action);

		return getAction();
	}
}
