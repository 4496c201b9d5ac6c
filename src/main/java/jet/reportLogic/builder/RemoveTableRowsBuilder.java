/*
 * Records one row removal per given index on the table. When getOriginalObject returns a separate
 * table, the same indexes are removed there too, in the same order.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class RemoveTableRowsBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptNewTable table;
	
	private JetRptNewTable originalTable;
	
	private int[] rows;
	
	public RemoveTableRowsBuilder(Object obj, Object tab, int[] rows) {
		this.report = obj == null ? null : (IReport) obj;
		this.table = (JetRptNewTable) tab;
		originalTable = (JetRptNewTable) getOriginalObject(report, table);
		
		this.rows = rows;
		// Sorts the caller's array in place so both loops remove from the highest row down and
		// earlier removals do not shift rows still pending. Example: rows {5, 2} become {2, 5},
		// and row 5 goes first.
		Arrays.sort(this.rows);
	}
	
	public Action build() {
		for (int i = rows.length - 1; i > -1; i--) {
			//Deletion must start from back
			TableAction taction = new TableAction();
			taction.prepareToRemoveRow(table, rows[i]);
			getAction().addAtomicAction(taction);
		}
		
		if (originalTable != table) {
			for (int i = rows.length - 1; i > -1; i--) {
				TableAction taction = new TableAction();
				taction.prepareToRemoveRow(originalTable, rows[i]);
				getAction().addAtomicAction(taction);
			}
		}
		return getAction();
	}

}
