/*
 * Builds an editing action that changes the given group columns of a table to horizontal. The
 * constructor resolves the original of the table passed in through getOriginalObject. build() adds
 * one TableAction for the passed table and, when the two are different instances, a second
 * TableAction for the original table.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class ChangeTableGroupColumnToHorizontalBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private  JetRptTableGroupColumn[]groupColumns ;


	public ChangeTableGroupColumnToHorizontalBuilder(Object report, Object table,JetRptTableGroupColumn[] groupColumns) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.groupColumns = groupColumns;
	}

	public Action build() {
		TableAction moveAction = new TableAction();
		moveAction.prepareToChangeTableGCToHorizontal(table,groupColumns);
		getAction().addAtomicAction(moveAction);

		if (originalTable != table) {
			moveAction = new TableAction();
			JetRptTableGroupColumn[] gcs = new JetRptTableGroupColumn[groupColumns.length];
			for(int i=0;i<gcs.length;i++){
				// Each column is found in the original table by its instance name, keeping the
				// order of groupColumns, so both tables must use the same names.
				gcs[i]=(JetRptTableGroupColumn)originalTable.nameToObject(groupColumns[i].getInstName());
			}
			moveAction.prepareToChangeTableGCToHorizontal(originalTable,gcs);
			getAction().addAtomicAction(moveAction);
		}
		return getAction();
	}
}
