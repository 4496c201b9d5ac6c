/*
 * Builds an editing action that changes the inline panel status of the given table rows by passing
 * the table and rows to TableAction.prepareToChangeInlinePanelStatus. When the table passed in is
 * not the original, a second atomic action applies the same change to the original table.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ChangeTableRowStatusBuilder extends EditingActionBuilder{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private JetRptTableRowObject[] rows;


	public ChangeTableRowStatusBuilder(Object report, Object table,JetRptTableRowObject[] rows) {
		this.report=(JetRptReport)report;
		this.table=(JetRptNewTable)table;
		originalTable=(JetRptNewTable)getOriginalObject(this.report,this.table);
		this.rows=rows;
	}

	public Action build(){
		TableAction moveAction =new TableAction();
		moveAction.prepareToChangeInlinePanelStatus(table,rows);
		getAction().addAtomicAction(moveAction);

		// Mirrors the change onto the original table when it differs, on that table's own rows,
		// looked up by name.
		if(originalTable!=table){
			JetRptTableRowObject[] originalRows=new JetRptTableRowObject[rows.length];
			for(int i=0;i<rows.length;i++)
				originalRows[i]=(JetRptTableRowObject)getOriginalObject(report,rows[i]);
			moveAction =new TableAction();
			moveAction.prepareToChangeInlinePanelStatus(originalTable,originalRows);
			getAction().addAtomicAction(moveAction);
		}
		return getAction();
	}
}
