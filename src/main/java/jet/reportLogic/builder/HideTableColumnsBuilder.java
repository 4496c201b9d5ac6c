/*
 * Builds an editing action that hides several table columns. Each column gets two property edits
 * that set its invisible and suppressed properties to "true". The original table is resolved at
 * construction, and when it is a separate instance, every edit is repeated on its columns at the
 * same indexes.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class HideTableColumnsBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int[] columnIndexes;

    public HideTableColumnsBuilder(Object report, Object table, int[] columnIndexes) {
        this.report = report == null ? null : (IReport)report;
        this.table = (JetRptNewTable)table;
        // The original table is resolved once during construction and cast to JetRptNewTable.
        // build() depends on this stored reference.
        this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.columnIndexes = columnIndexes;
    }

    @Override
    public Action build() {
        // Produces two actions per index, and all edits on the given table come before any on the
        // original. Example: indexes {1, 3} with a separate original table give eight actions,
        // invisible then suppressed for columns 1 and 3 of the table, then the same for the
        // original. An empty array adds no steps. A null array throws at .length.
        for (int i=0;i<columnIndexes.length;i++){
            PropertyAction paction = new PropertyAction();
            JetRptTableColumn column = table.getTableColumn(columnIndexes[i]);
            paction.prepareToEditProperty(null, report, column, column.getInvisible().getName(), "true", false);
            this.getAction().addAtomicAction(paction);

            paction = new PropertyAction();
            paction.prepareToEditProperty(null, report, column, column.getSuppressed().getName(), "true", false);
            this.getAction().addAtomicAction(paction);
        }

        if (originalTable != table) {
            // The same index list is applied to the original table, so its columns at those
            // positions are hidden as well.
            for (int i=0;i<columnIndexes.length;i++){
                PropertyAction paction = new PropertyAction();
                JetRptTableColumn column = originalTable.getTableColumn(columnIndexes[i]);
                paction.prepareToEditProperty(null, report, column, column.getInvisible().getName(), "true", false);
                this.getAction().addAtomicAction(paction);

                paction = new PropertyAction();
                paction.prepareToEditProperty(null, report, column, column.getSuppressed().getName(), "true", false);
                this.getAction().addAtomicAction(paction);
            }
        }
        return this.getAction();
    }
}
