/*
 * Builds one composite action that sets a table's horizontal flag. It adds one table action for
 * the given table and, when getOriginalObject returns a different table instance, a second one
 * that gives that table the same flag.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class SetTableHorizontalBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private boolean horizontal;

    public SetTableHorizontalBuilder(Object report, Object table, boolean horizontal) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.horizontal = horizontal;
    }

    @Override
    public Action build() {
        TableAction action = new TableAction();
        action.prepareToSetHorizontal(table, horizontal);
        getAction().addAtomicAction(action);
        // Identity check rather than equals: a second action is added only for a separate original
        // instance, so the flag is not set twice on one table.
        if (originalTable != table) {
            TableAction action1 = new TableAction();
            action1.prepareToSetHorizontal(originalTable, horizontal);
            getAction().addAtomicAction(action1);
        }
        return getAction();
    }
}
