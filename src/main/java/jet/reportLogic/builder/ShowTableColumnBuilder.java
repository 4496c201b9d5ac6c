/*
 * Builds one composite action that shows a single table column by writing "false" to both its
 * invisible and its suppressed property through two property edits. When getOriginalObject returns
 * a different table instance, the column at the same index on that table gets the same pair of
 * edits. The action then holds four edits, otherwise two.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Set column visible
 */
public class ShowTableColumnBuilder extends EditingActionBuilder {

    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int column;

    public ShowTableColumnBuilder(Object report, Object table, int column) {
        this.report = (IReport) (report == null ? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report,
                this.table);
        this.column = column;
    }

    @Override
    public Action build() {
        //invisible
        PropertyAction action = new PropertyAction();
        // The local column shadows the index field: this.column is the index, column is the column
        // object looked up from it.
        JetRptTableColumn column = table.getTableColumn(this.column);
        action.prepareToEditProperty(null, report, column, column.getInvisible().getName(),//invisible
                "false", false);
        getAction().addAtomicAction(action);

        //suppressed
        action = new PropertyAction();
        // Both properties are written as "false" on the same column object, so it ends up neither
        // invisible nor suppressed.
        action.prepareToEditProperty(null, report, column, column.getSuppressed().getName(),//suppressed
                "false", false);
        getAction().addAtomicAction(action);

        if (originalTable != table) {

            //invisible
            action = new PropertyAction();
            // The column is looked up again on the original table; reusing the first column object
            // would edit the working table twice.
            column = originalTable.getTableColumn(this.column);
            action.prepareToEditProperty(null, report, column, column.getInvisible().getName(),//invisible
                    "false", false);
            getAction().addAtomicAction(action);

            //suppressed
            action = new PropertyAction();
            action.prepareToEditProperty(null, report, column, column.getSuppressed().getName(),//suppressed
                    "false", false);
            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
