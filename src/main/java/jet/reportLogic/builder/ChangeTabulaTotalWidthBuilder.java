/*
 * Builds a resizing action that sets the whole width of a tabular to totalWidth. build() adds one
 * TabulaAction for the tabular passed in. If the constructor resolved a different original
 * instance, it adds another TabulaAction with the same width for that original.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The class building the editing action to change the whole tabular width.
 */
public class ChangeTabulaTotalWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular table;
	private JetRptTabular originalTable;
	private int totalWidth;
	
	public ChangeTabulaTotalWidthBuilder(Object report, Object table, int totalWidth) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular)table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.totalWidth = totalWidth;
	}
	
	public Action build() {
		TabulaAction resizeAction = new TabulaAction();
		resizeAction.prepareToChangeTotalWidth(table, totalWidth);
		getAction().addAtomicAction(resizeAction);

		// The tables are compared by reference, so when the tabular is itself the original only
		// one atomic action is added and the width is not applied twice.
		if (originalTable != table) {
			resizeAction = new TabulaAction();
			resizeAction.prepareToChangeTotalWidth(originalTable, totalWidth);
			getAction().addAtomicAction(resizeAction);
		}

		return getAction();
	}
}
