/*
 * Turns a table column move into one TableAction on the table. When getOriginalObject returns
 * another object, it adds a second TableAction on that object. Both move all the sorted columns to
 * targetColumn in a single call with sortOrder.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class MoveTableColumnsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable resultTable;
	private int[] columns;
	private int targetColumn;
	private int sortOrder;

	public MoveTableColumnsBuilder(Object report, Object table, int[] columns, int targetColumn, int sortOrder) {
		this.report = report == null ? null : (IReport) report;

		this.table = (JetRptNewTable) table;
		this.resultTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table); // 根据结果表获得原对象表
		// The caller's array is kept, not copied, so Arrays.sort below reorders it in place and
		// both actions share it. Unlike the crosstab builders, no index rebasing is done.
		this.columns = columns;
		Arrays.sort(this.columns);

		this.targetColumn = targetColumn;
		this.sortOrder = sortOrder;
	}

	@Override
	public Action build() {
		this.moveColumns(this.table); // 先移动报表/视图中的表

		// 如果原对象和结果对象不是同一个,则还要移动原对象
		if (this.resultTable != this.table) {
			this.moveColumns(this.resultTable);
		}

		return this.getAction();
	}

	private void moveColumns(JetRptNewTable table) {
		TableAction action = new TableAction();
		action.prepareToMoveColumns(table, this.columns, this.targetColumn, this.sortOrder);
		this.getAction().addAtomicAction(action);
	}
}
