/*
 * Holds the action results and the report view center as given, and returns them unchanged.
 */
package jet.reportLogic.service;

import jet.rptservice.api.infocenter.IReportViewCenter;

public class ActionContext {
	/**
	 * This is null when the context was built from a view center alone.
	 */
	private ActionResult[] results;

	private IReportViewCenter center;

	public ActionContext(ActionResult[] results, IReportViewCenter center) {
		this.results = results;
		this.center = center;
	}

	public ActionResult[] getActionResults() {
		return results;
	}

	public IReportViewCenter getIReportViewCenter() {
		return center;
	}

}
