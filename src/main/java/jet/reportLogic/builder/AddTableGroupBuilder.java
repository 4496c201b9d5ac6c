/*
 * Builds the edit that inserts a table group into a table and repeats it on the table's
 * counterpart from getOriginalObject when that is a different object. The constructor prepares the
 * group parameters once. build queues the insert for the given table; for a distinct counterpart
 * it then queues a second insert with fresh parameters, whose reference group is the counterpart
 * of the given group.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.universe.JetUUniverse;

public class AddTableGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table, groupTable;
	private JetRptObject group;
	private String blName, byName;
	private int indentSize = -1;
	private TableGroupParamsInfo groupParams;
	private JetUUniverse universe;
	
	public AddTableGroupBuilder(Object universe, Object report, Object table, Object group, String blName, String byName, int indentSize) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		groupTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.group = (JetRptObject) group;
		this.blName = blName;
		this.byName = byName;
		this.indentSize = indentSize;
		this.universe = (JetUUniverse) universe;
		
		TableGroupParamsInfo p = new TableGroupParamsInfo(this.universe, this.report, (JetRptNewTable) table);
		p.setBlName(blName);
		p.setByName(byName);
		p.setDirection(98);
		p.setIndentSize(indentSize);
		p.setCreateGC(false);
	
		JetRptTableGroup g = null;
		// Passing the table itself as group means no reference group; any other object must be a
		// JetRptTableGroup or the cast throws.
		if(group == table) g = null;
		else g = (JetRptTableGroup) group;
		p.setRefGroup(g);
		p.setGcTitleName(byName);
		groupParams = p;
	}

	public Action build() {
		TableAction a = new TableAction();
		a.prepareToInsertGroup(universe, table, groupParams);
		getAction().addAtomicAction(a);
		
		if(groupTable != table) {
			TableGroupParamsInfo p = new TableGroupParamsInfo(universe, report, groupTable);
			JetRptTableGroup g = group == table ? null : (JetRptTableGroup) getOriginalObject(this.report, group);
			p.setRefGroup(g);
			// The mirrored parameters take the by-name as their bl name and set no direction,
			// indent or title name.
			p.setBlName(groupParams.getByName());
			a = new TableAction();
			a.prepareToInsertGroup(universe, groupTable, p);
			getAction().addAtomicAction(a);
		}

		return getAction();
	}
}
