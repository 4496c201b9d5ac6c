/*
 * Builds one composite action that shows several table columns. For each listed index it adds two
 * property edits that write "false" to the column's invisible and suppressed properties. If
 * getOriginalObject returns a different table instance, a second loop repeats both edits for the
 * same indexes on that table. With n indexes the action holds 2n edits, or 4n with a separate
 * original; e.g. columns {1,3} with a separate original gives 8.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class ShowTableColumnsBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int[] columns;

    public ShowTableColumnsBuilder(Object report, Object table, int[] columns) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.columns = columns;
    }

    @Override
    public Action build() {
        // Indexes are handled in array order, and for each one the invisible edit is added before
        // the suppressed edit.
        for (int i = 0; i < columns.length; i++) {
            //invisible
            PropertyAction action = new PropertyAction();
            JetRptTableColumn column = table.getTableColumn(columns[i]);
            action.prepareToEditProperty(null, report, column, column.getInvisible().getName(),//invisible
                    "false", false);
            getAction().addAtomicAction(action);

            //suppressed
            action = new PropertyAction();
            action.prepareToEditProperty(null, report, column, column.getSuppressed().getName(),//suppressed
                    "false", false);
            getAction().addAtomicAction(action);
        }
        if (originalTable != table) {
            for (int i = 0; i < columns.length; i++) {
                //invisible
                PropertyAction action = new PropertyAction();
                // The column is fetched from the original table, so its own properties are edited
                // rather than the working table's.
                JetRptTableColumn column = originalTable.getTableColumn(columns[i]);
                action.prepareToEditProperty(null, report, column, column.getInvisible().getName(),//invisible
                        "false", false);
                getAction().addAtomicAction(action);

                //suppressed
                action = new PropertyAction();
                action.prepareToEditProperty(null, report, column, column.getSuppressed().getName(),//suppressed
                        "false", false);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
