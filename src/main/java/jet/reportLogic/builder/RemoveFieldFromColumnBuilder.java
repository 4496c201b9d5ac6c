/*
 * Builds the removal of one field from a section column: the constructor only casts and stores its
 * arguments, with report allowed to be null, and build passes them unchanged to a single
 * ColumnAction.prepareToDelField step.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;

public class RemoveFieldFromColumnBuilder extends EditingActionBuilder {
	private IReport report;

	private JetRptSectionColumnInfo columnInfo;
	private int columnIndex;
	private JetRptField prepareToDelField;

	public RemoveFieldFromColumnBuilder(Object report, Object columnInfo, int columnIndex, Object prepareToDelField) {
		this.report = (report == null ? null : (IReport) report);

		this.columnInfo = (JetRptSectionColumnInfo) columnInfo;

		// Not range-checked here; whatever index is given reaches ColumnAction as is.
		this.columnIndex = columnIndex;

		this.prepareToDelField = (JetRptField) prepareToDelField;
	}

	@Override
	public Action build() {
		ColumnAction action = new ColumnAction();
		action.prepareToDelField(report, columnInfo, columnIndex, prepareToDelField);
		getAction().addAtomicAction(action);

		return getAction();
	}
}
