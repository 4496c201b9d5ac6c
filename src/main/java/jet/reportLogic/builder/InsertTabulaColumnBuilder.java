/*
 * Builds an action that inserts columnCount columns at columnIndex into a tabular object, before
 * or after that index. When getOriginalObject returns a distinct object, the identical insertion
 * is queued on it as well.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class InsertTabulaColumnBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private int columnIndex;
    private int columnCount;
    /**
     * Defaults to inserting before the index; the four-argument constructor keeps this default.
     */
    private boolean insertBefore = true;

    public InsertTabulaColumnBuilder(Object report, Object table, int columnIndex, int columnCount) {
        this(report, table, columnIndex, columnCount, true);
    }

    public InsertTabulaColumnBuilder(Object report, Object table, int columnIndex, int columnCount, boolean insertBefore) {
        // A null report stays null; a value of any type other than IReport fails the cast.
        this.report = report == null ? null : (IReport) report;
        this.table = (JetRptTabular) table;
        this.originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.columnIndex = columnIndex;
        this.columnCount = columnCount;
        this.insertBefore = insertBefore;
    }

    @Override
    public Action build() {
        TabulaAction tableAction = new TabulaAction();
        tableAction.prepareToInsertColumn(table, columnIndex, columnCount, insertBefore);
        getAction().addAtomicAction(tableAction);

        // Mirrors the insertion with the same index and count, so both objects are expected to
        // share a column layout.
        if (originalTable != table) {
            tableAction = new TabulaAction();
            tableAction.prepareToInsertColumn(originalTable, columnIndex, columnCount, insertBefore);
            getAction().addAtomicAction(tableAction);
        }

        return getAction();
    }
}
