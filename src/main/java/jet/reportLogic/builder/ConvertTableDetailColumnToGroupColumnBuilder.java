/*
 * Queues a table action that turns the detail column at a given index into a group column. When
 * the report maps the edited table to a different object, it repeats the action on that original
 * table. The original table is looked up in the constructor, but the original column is looked up
 * only in build. Both actions get the same index and keepData flag.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.universe.JetUUniverse;

public class ConvertTableDetailColumnToGroupColumnBuilder extends
	EditingActionBuilder {

	private IReport report;

	private JetUUniverse universe;

	private JetRptNewTable newTable;

	private JetRptNewTable originalTable;

	private JetRptTableDetailColumn prepareToConvertDCToGC;

	private int columnIndex;

	private boolean keepData = false;

	/**
	 * Short form that passes keepData as false.
	 */
	public ConvertTableDetailColumnToGroupColumnBuilder(Object universe0,
		Object p, Object newTable0, JetRptTableDetailColumn dc, int i) {
	this(universe0, p, newTable0, dc, i, false);
}

public ConvertTableDetailColumnToGroupColumnBuilder(Object universe0,
		Object p, Object newTable0,
		JetRptTableDetailColumn prepareToConvertDCToGC, int i,
		boolean keepData) {
	this.report = (p == null ? null : (IReport) p);
	this.newTable = (JetRptNewTable) newTable0;
	this.prepareToConvertDCToGC = prepareToConvertDCToGC;
	this.columnIndex = i;
	this.originalTable = (JetRptNewTable) getOriginalObject(
			this.report, this.newTable);
	this.keepData = keepData;
	this.universe = (JetUUniverse) universe0;
}


	@Override
	public Action build() {
	TableAction a = new TableAction();
	a.prepareToConvertDCToGC(this.universe, this.newTable,
			this.prepareToConvertDCToGC, this.columnIndex, this.keepData);
	getAction().addAtomicAction(a);
	// Only when the tables differ is the column mapped to its original. The index is reused
	// unchanged on the original table.
	if (this.originalTable != this.newTable) {
		TableAction a1 = new TableAction();
		a1.prepareToConvertDCToGC(this.universe, this.originalTable,
				(JetRptTableDetailColumn) getOriginalObject(this.report,
						this.prepareToConvertDCToGC), this.columnIndex,
				this.keepData);
		getAction().addAtomicAction(a1);
	}
	return getAction();
}

}
