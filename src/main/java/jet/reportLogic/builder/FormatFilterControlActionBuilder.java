/*
 * Builds a ControlObjAction that formats an on-screen filter with FilterControlInfo settings.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.FilterControlInfo;

public class FormatFilterControlActionBuilder
	extends EditingActionBuilder {

	private IReport report;
	private OnScreenFilter filter;
	private FilterControlInfo controlInfo;

	public FormatFilterControlActionBuilder(IReport report,
								OnScreenFilter filter,
								FilterControlInfo controlInfo) {
		this.report = report;
		this.filter = filter;
		this.controlInfo = controlInfo;

		// A null filter or control info aborts construction with IllegalArgumentException, even
		// though the fields were already assigned. A null report is allowed.
		if (filter == null || controlInfo == null) {
			throw new IllegalArgumentException();
		}
	}


	@Override
	public Action build() {
		ControlObjAction action = new ControlObjAction(0);
		action.prepareToFormatOSF(filter, controlInfo);

		this.getAction().addAtomicAction(action);

		return this.getAction();
	}

}
