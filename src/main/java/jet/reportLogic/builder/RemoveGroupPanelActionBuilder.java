/*
 * Builds the removal of a group panel as GroupPanelAction steps: one for the panel and, when
 * getOriginalObject returns a different object, one for that counterpart, both given the same
 * useOriginal flag and removeIndex.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

public class RemoveGroupPanelActionBuilder extends RemovingActionBuilder {
	private IReport report;

	private JetRptGroupPanel groupPanel;
	private JetRptGroupPanel originalGroupPanel;

	private boolean useOriginal;

	/**
	 * -1 is the value the three-argument constructor passes when the caller gives no index.
	 */
	private int removeIndex = -1;

	public RemoveGroupPanelActionBuilder(Object report, Object panel, boolean useOriginal) {
		this(report, panel, useOriginal, -1);
	}

	public RemoveGroupPanelActionBuilder(Object report, Object panel, boolean useOriginal, int removeIndex) {
		this.report = (report == null ? null : (IReport) report);

		groupPanel = (JetRptGroupPanel) panel;

		originalGroupPanel = (JetRptGroupPanel) getOriginalObject(this.report, groupPanel);

		this.useOriginal = useOriginal;

		this.removeIndex = removeIndex;
	}

	@Override
	public Action build() {
		GroupPanelAction action1 = new GroupPanelAction();
		action1.prepareToRemove(groupPanel, useOriginal, removeIndex);
		getAction().addAtomicAction(action1);

		// Identity comparison: a counterpart that is the same object as groupPanel is not removed
		// twice.
		if (originalGroupPanel != groupPanel) {
			GroupPanelAction action2 = new GroupPanelAction();
			action2.prepareToRemove(originalGroupPanel, useOriginal, removeIndex);
			getAction().addAtomicAction(action2);
		}

		return getAction();
	}
}
