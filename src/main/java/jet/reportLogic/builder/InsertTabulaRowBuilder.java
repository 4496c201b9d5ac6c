/*
 * Builds an action that inserts rowCount rows at rowIndex into a tabular object, before or after
 * that index. When getOriginalObject returns a distinct object, the identical insertion is queued
 * on it too, reusing the same arguments.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class InsertTabulaRowBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private int rowIndex;
    private int rowCount;
    /**
     * Defaults to inserting before the index; the shorter constructor passes true explicitly.
     */
    private boolean insertBefore = true;

    public InsertTabulaRowBuilder(Object report, Object table, int rowIndex, int rowCount) {
        this(report, table, rowIndex, rowCount, true);
    }

    public InsertTabulaRowBuilder(Object report, Object table, int rowIndex, int rowCount, boolean insertBefore) {
        // A null report is kept; anything else must be an IReport or the cast throws.
        this.report = report == null ? null : (IReport) report;
        this.table = (JetRptTabular) table;
        this.originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.rowIndex = rowIndex;
        this.rowCount = rowCount;
        this.insertBefore = insertBefore;
    }

    @Override
    public Action build() {
        TabulaAction tableAction = new TabulaAction();
        tableAction.prepareToInsertRow(table, rowIndex, rowCount, insertBefore);
        getAction().addAtomicAction(tableAction);

        // Reference comparison: the second step is added only for a distinct original object.
        if (originalTable != table) {
            tableAction = new TabulaAction();
            tableAction.prepareToInsertRow(originalTable, rowIndex, rowCount, insertBefore);
            getAction().addAtomicAction(tableAction);
        }

        return getAction();
    }
}
