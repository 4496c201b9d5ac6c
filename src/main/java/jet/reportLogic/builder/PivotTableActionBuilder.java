/*
 * Builds the action that pivots a column of a new-style table from one index to another. The pivot
 * is applied to the current table. When the table resolved from the original data model is a
 * different instance, the pivot is also applied to that table.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class PivotTableActionBuilder extends PivotingActionBuilder {
    private IReport report;
    private JetRptNewTable table; // current table
    private JetRptNewTable originalTable; // table from original datamodel;
    private int pivotIndex;
    private int targetIndex;

    public PivotTableActionBuilder(Object rpt, Object table, int groupIdx, int targetIdx) {
        super();
        this.report = rpt == null ? null : (IReport) rpt;
        this.table = (JetRptNewTable) table;
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        // Both indices are passed unchanged to the current table and to the original table alike.
        this.pivotIndex = groupIdx;
        this.targetIndex = targetIdx;
    }

    /**
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build() {
        TableAction pivotTable;
        pivotTable = new TableAction();
        pivotTable.prepareToPivotColumn(this.table, pivotIndex, targetIndex);
        getAction().addAtomicAction(pivotTable);
        // Identity comparison; when getOriginalObject returned the same table, a second action
        // would repeat the change on one object, so it is skipped.
        if (originalTable != this.table) {
            pivotTable = new TableAction();
            pivotTable.prepareToPivotColumn(this.originalTable, pivotIndex, targetIndex);
            getAction().addAtomicAction(pivotTable);
        }
        return getAction();
    }
}
