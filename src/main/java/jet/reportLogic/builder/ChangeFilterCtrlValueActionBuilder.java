/*
 * Builds an undoable edit that sets the value of an on-screen filter control. Both constructors
 * reject a null report, control or service. build() queues one filter control action carrying the
 * value, the optional value map and the service.
 */
package jet.reportLogic.builder;

import java.util.Map;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.service.IFilterCtrlActionService;

public class ChangeFilterCtrlValueActionBuilder extends EditingActionBuilder {
	private IReport report;

	private JetRptFilterControl filterControl;

	private IFilterCtrlActionService actionService;

	private IOnScreenFilterValue value;
	
	
	/**
	 * Stays null when the four-argument constructor is used; build() passes it to the action
	 * either way.
	 */
	private Map valueMap;

	public ChangeFilterCtrlValueActionBuilder(
		Object report,
		JetRptFilterControl filterControl,
		IOnScreenFilterValue value,
		IFilterCtrlActionService service)
		throws ActionBuilderException {
		// The value itself may be null; only the report, control and service are checked.
		if (report == null || filterControl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + service);

		this.report = report == null ? null : (IReport) report;
		this.filterControl = filterControl;
		this.value = value;
		this.actionService = service;
	}
	
		public ChangeFilterCtrlValueActionBuilder(
			Object report,
			JetRptFilterControl filterControl,
			IOnScreenFilterValue value,
			Map valueMap,
			IFilterCtrlActionService service)
			throws ActionBuilderException {
			if (report == null || filterControl == null || service == null)
				throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + service);
	
			this.report = report == null ? null : (IReport) report;
			this.filterControl = filterControl;
			this.value = value;
			this.valueMap = valueMap;
			this.actionService = service;
		}   
	@Override
	public Action build() {
		FilterCtrlAction filterCtrlAction = new FilterCtrlAction();
		filterCtrlAction.prepareToChangeValue(report, filterControl, value, this.valueMap, actionService);
		getAction().addAtomicAction(filterCtrlAction);

		return getAction();
	}

}
