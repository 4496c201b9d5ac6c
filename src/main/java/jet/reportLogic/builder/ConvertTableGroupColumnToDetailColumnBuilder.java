/*
 * Queues a table action that turns a group column back into a detail column, with a keepData flag.
 * When the report maps the edited table to a different object, it repeats the action on that
 * original table. The original table is found in the constructor; the matching original group
 * column is looked up only in build, inside the mirror branch.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.universe.JetUUniverse;

public class ConvertTableGroupColumnToDetailColumnBuilder extends
	EditingActionBuilder {

	private IReport report;

	private JetUUniverse universe;

	private JetRptNewTable newTable;

	private JetRptNewTable originalTable;

	private JetRptTableGroupColumn prepareToConvertGCToDC;

	private boolean keepData = false;

	/**
	 * Short form that passes keepData as false.
	 */
	public ConvertTableGroupColumnToDetailColumnBuilder(Object universe0,
		Object p, Object newTable0, JetRptTableGroupColumn prepareToConvertGCToDC) {
	this(universe0, p, newTable0, prepareToConvertGCToDC, false);
}

public ConvertTableGroupColumnToDetailColumnBuilder(Object universe0,
		Object p, Object newTable0,
		JetRptTableGroupColumn prepareToConvertGCToDC, boolean keepData) {
	this.report = (p == null ? null : (IReport) p);
	this.newTable = (JetRptNewTable) newTable0;
	this.prepareToConvertGCToDC = prepareToConvertGCToDC;
	this.originalTable = (JetRptNewTable) getOriginalObject(
			this.report, this.newTable);
	this.keepData = keepData;
	this.universe = (JetUUniverse) universe0;
}

	@Override
	public Action build() {
	TableAction a = new TableAction();
	a.prepareToConvertGCToDC(this.universe, this.newTable,
			this.prepareToConvertGCToDC, this.keepData);
	getAction().addAtomicAction(a);
	// This is a reference check: when the lookup returned the same table, a second conversion
	// would act on it twice.
	if (this.originalTable != this.newTable) {
		TableAction a1 = new TableAction();
		a1.prepareToConvertGCToDC(this.universe, this.originalTable,
				(JetRptTableGroupColumn) getOriginalObject(this.report,
						this.prepareToConvertGCToDC), this.keepData);
		getAction().addAtomicAction(a1);
	}
	return getAction();
}

}
