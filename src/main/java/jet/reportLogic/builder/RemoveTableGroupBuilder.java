/*
 * Records the removal of one table group at a level, -1 unless given. When the original table from
 * getOriginalObject is a separate object, the same removal is repeated on it with the original
 * group, and both steps go into the same Action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class RemoveTableGroupBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptNewTable table;
	
	private JetRptNewTable originalTable;
	
	private JetRptTableGroup group;
	
	private JetRptTableGroup originalGroup;
	
	private int level = -1;
	
	public RemoveTableGroupBuilder(Object obj, Object tab, Object grp) {
		this(obj, tab, grp, -1);
	}
	
	public RemoveTableGroupBuilder(Object obj, Object tab, Object grp, int level) {
		this.report = obj == null ? null : (IReport) obj;
		this.table = (JetRptNewTable) tab;
		originalTable = (JetRptNewTable) getOriginalObject(report, table);
		this.group = (JetRptTableGroup) grp;
		// The group's original is looked up on its own, but build uses it only when the tables
		// differ.
		originalGroup = (JetRptTableGroup) getOriginalObject(report, group);
		this.level = level;
	}
	
	public Action build() {
		TableAction atomicAction = new TableAction();
		atomicAction.prepareToRemoveGroup(table, group, level);
		getAction().addAtomicAction(atomicAction);
		
		if (originalTable != table) {
			atomicAction = new TableAction();
			atomicAction.prepareToRemoveGroup(originalTable, originalGroup, level);
			getAction().addAtomicAction(atomicAction);
		}
		
		return getAction();
	}

}
