/*
 * Builds an inserting action with a single step that adds the given page panel to the report; both
 * constructor arguments are cast at construction, so a wrong type fails there with
 * ClassCastException.
 */
package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

public class AddPagePanelActionBuilder extends InsertingActionBuilder {
	private JetRptReport report;
	private JetRptPagePanel pagePanel;
	
	public AddPagePanelActionBuilder(Object report, Object pagePanel) {
		this.report = (JetRptReport) report;
		this.pagePanel = (JetRptPagePanel) pagePanel;
	}

	public Action build() {
		PagePanelAction aa = new PagePanelAction();
		aa.prepareToAdd(report, pagePanel);
		getAction().addAtomicAction(aa);
		return getAction();
	}
}
