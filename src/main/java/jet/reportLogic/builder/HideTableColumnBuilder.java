/*
 * Builds an editing action that hides one table column by setting both its invisible and its
 * suppressed property to "true". When the original table resolved at construction is a separate
 * instance, the same two edits are repeated on its column at the same index.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class HideTableColumnBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int columnIndex;

    public HideTableColumnBuilder(Object report, Object table, int columnIndex) {
        this.report = report == null ? null : (IReport)report;
        this.table = (JetRptNewTable)table;
        // The original table is looked up once, here, and cast to JetRptNewTable. build() reuses
        // this result instead of resolving it again.
        this.originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.columnIndex = columnIndex;
    }

    @Override
    public Action build() {
        PropertyAction paction = new PropertyAction();
        JetRptTableColumn column = table.getTableColumn(columnIndex);
        // The property name comes from the column's own property object, so the edit targets
        // exactly that property. Each property gets its own PropertyAction, with invisible set
        // before suppressed.
        paction.prepareToEditProperty(null, report, column, column.getInvisible().getName(), "true", false);
        this.getAction().addAtomicAction(paction);

        paction = new PropertyAction();
        paction.prepareToEditProperty(null, report, column, column.getSuppressed().getName(), "true", false);
        this.getAction().addAtomicAction(paction);

        // The same index is used on the original table, so its column at that position is the one
        // hidden.
        if (originalTable != table) {
            paction = new PropertyAction();
            column = originalTable.getTableColumn(columnIndex);
            paction.prepareToEditProperty(null, report, column, column.getInvisible().getName(), "true", false);
            this.getAction().addAtomicAction(paction);

            paction = new PropertyAction();
            paction.prepareToEditProperty(null, report, column, column.getSuppressed().getName(), "true", false);
            this.getAction().addAtomicAction(paction);
        }
        return this.getAction();
    }
}
