/*
 * Builds the edit that sets the aggregate-on-DC value for a database field of a table. build
 * queues the change for the given table. When getOriginalObject returns a different table, it
 * repeats the change there so both copies match.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.universe.JetUUniverse;

public class AggregateOnTableDCActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetUUniverse universe;
	private JetRptNewTable table, originalTable;
	private int aggregateOnDC;
	private JetRptDBField dbField;

	public AggregateOnTableDCActionBuilder(Object universe, Object report, Object table, int aggregateOnDC, Object dbField) {
		this.report = report == null ? null : (IReport) report;
		this.universe = (JetUUniverse) universe;
		this.table = (JetRptNewTable) table;
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.aggregateOnDC = aggregateOnDC;
		this.dbField = (JetRptDBField) dbField;
	}

	public Action build() {
		TableAction a = new TableAction();
		a.prepareToAggragateOnDC(universe, table, aggregateOnDC, dbField);
		getAction().addAtomicAction(a);
		if(table != originalTable) {
			a = new TableAction();
			// The field is also mapped through getOriginalObject, so the second step names the
			// counterpart field rather than the one passed in.
			a.prepareToAggragateOnDC(universe, originalTable, aggregateOnDC, (JetRptDBField) getOriginalObject(report, dbField));
			getAction().addAtomicAction(a);
		}
		return getAction();
	}
}
