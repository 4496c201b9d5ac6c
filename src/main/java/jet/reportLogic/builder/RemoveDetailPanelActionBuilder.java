/*
 * Builds the removal of a detail panel as DetailPanelAction steps: one for the panel and, when
 * getOriginalObject returns a different object, one more for that counterpart.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptDetailPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

public class RemoveDetailPanelActionBuilder extends RemovingActionBuilder {
	private IReport report;
	private JetRptDetailPanel detailPanel;
	private JetRptDetailPanel originalPanel;

	// 参数可以为null
	public RemoveDetailPanelActionBuilder(Object report, Object panel) {
		this.report = (report == null ? null : (IReport) report);

		detailPanel = (JetRptDetailPanel) panel;

		// Resolved once here; build compares it by identity with detailPanel to decide whether a
		// second removal step is needed.
		originalPanel = (JetRptDetailPanel) getOriginalObject(this.report, detailPanel);
	}

	@Override
	public Action build() {
		DetailPanelAction action1 = new DetailPanelAction();
		action1.prepareToRemove(detailPanel);
		getAction().addAtomicAction(action1);

		if (originalPanel != detailPanel) {
			DetailPanelAction action2 = new DetailPanelAction();
			action2.prepareToRemove(originalPanel);
			getAction().addAtomicAction(action2);
		}

		return getAction();
	}
}
