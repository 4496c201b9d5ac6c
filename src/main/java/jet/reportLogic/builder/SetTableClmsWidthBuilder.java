/*
 * Builds one composite action that sets the same width on each listed column of a table, adding
 * one table action per column index. When getOriginalObject yields a different table instance, the
 * same widths are set on that table too, using the same indexes.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class SetTableClmsWidthBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int[] columns;
    private int width;

    public SetTableClmsWidthBuilder(Object report, Object table, int[] columns, int width) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.columns = columns;
        this.width = width;
    }

    @Override
    public Action build() {
        // Actions are added in the order of the columns array; an empty array adds nothing for
        // this table.
        for (int i = 0; i < columns.length; i++) {
            TableAction action = new TableAction();
            action.prepareToSetColumnWidth(table, columns[i], width);
            getAction().addAtomicAction(action);
        }
        if (originalTable != table) {
            for (int i = 0; i < columns.length; i++) {
                TableAction action = new TableAction();
                action.prepareToSetColumnWidth(originalTable, columns[i], width);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
