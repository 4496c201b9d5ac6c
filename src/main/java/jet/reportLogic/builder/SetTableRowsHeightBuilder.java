/*
 * Builds one composite action that sets the same height on each listed row of a table, one table
 * action per row index. When getOriginalObject returns a different table instance, the loop runs
 * again over the same indexes on that table.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class SetTableRowsHeightBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int[] rows;
    private int height;

    public SetTableRowsHeightBuilder(Object report, Object table, int[] rows, int height) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.table = (JetRptNewTable) table;
        this.rows = rows;
        this.height = height;
    }

    @Override
    public Action build() {
        // Row indexes are applied unchanged, in the order given, first to the table and then to
        // the original.
        for (int i = 0; i < rows.length; i++) {
            TableAction action = new TableAction();
            action.prepareToSetRowHeight(table, rows[i], height);
            getAction().addAtomicAction(action);
        }
        if (originalTable != table) {
            for (int i = 0; i < rows.length; i++) {
                TableAction action = new TableAction();
                action.prepareToSetRowHeight(originalTable, rows[i], height);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
