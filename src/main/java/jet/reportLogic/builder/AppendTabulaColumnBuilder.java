/*
 * Builds the edit that appends a column to a tabular object: one step for the given tabular and,
 * when getOriginalObject returns a different object, a second identical step on that counterpart.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class AppendTabulaColumnBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular, originalTabular;
	
	public AppendTabulaColumnBuilder(Object report, Object tabular) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
	}

	public Action build() {
		TabulaAction a = new TabulaAction();
		a.prepareToAppendColumn(tabular);
		getAction().addAtomicAction(a);
		// Identity comparison: the second step is skipped when getOriginalObject returns the same
		// instance.
		if(originalTabular != tabular) {
			a = new TabulaAction();
			a.prepareToAppendColumn(originalTabular);
			getAction().addAtomicAction(a);
		}
		return getAction();
	}
}
