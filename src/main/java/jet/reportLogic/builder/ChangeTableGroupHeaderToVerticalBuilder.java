/*
 * Builds an editing action that changes the given group headers of a table to vertical. The
 * constructor resolves the original of the table passed in through getOriginalObject. build() adds
 * one TableAction for the passed table and, when the two are different instances, a second
 * TableAction for the original table.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class ChangeTableGroupHeaderToVerticalBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private  JetRptTableGroupHeader[] groupHeaders ;


	public ChangeTableGroupHeaderToVerticalBuilder(Object report, Object table,JetRptTableGroupHeader[] groupHeaders) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.groupHeaders = groupHeaders;
	}

	public Action build() {
		TableAction moveAction = new TableAction();
		moveAction.prepareToChangeTableGHToVertical(table,groupHeaders);
		getAction().addAtomicAction(moveAction);

		if (originalTable != table) {
			moveAction = new TableAction();
			JetRptTableGroupHeader[] gcs = new JetRptTableGroupHeader[groupHeaders.length];
			for(int i=0;i<gcs.length;i++){
				// Each header is found in the original table by its instance name, keeping the
				// order of groupHeaders, so both tables must use the same names.
				gcs[i]=(JetRptTableGroupHeader)originalTable.nameToObject(groupHeaders[i].getInstName());
			}
			moveAction.prepareToChangeTableGHToVertical(originalTable,gcs);
			getAction().addAtomicAction(moveAction);
		}
		return getAction();
	}
}
