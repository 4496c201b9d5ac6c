/*
 * Wraps a request to delete one column, by index, from a section's column info into a single
 * ColumnAction.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;

/**
  remove section column actions
*/
public class RemoveColumnBuilder extends EditingActionBuilder 
{
	private IReport report;
	private JetRptSectionColumnInfo columnInfo;
	private int columnIndex;

	public RemoveColumnBuilder(Object report, Object columnInfo, int columnIndex)
	{
		// A null report is allowed and is passed as is to prepareToDelColumn.
		this.report = ((report == null) ? null : (IReport) report);
		this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
		this.columnIndex = columnIndex;
	}

	@Override
	public Action build() 
	{
		ColumnAction action = new ColumnAction();
		action.prepareToDelColumn(report, columnInfo, columnIndex);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
