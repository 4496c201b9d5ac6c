/*
 * Builds an unmerge action for a table cell. The constructor casts its arguments and resolves both
 * the table and the cell through getOriginalObject. build always unmerges the given pair and adds
 * a second unmerge on the resolved pair when resolution yielded a different table.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class UnMergeTableBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable resolvedTable;
    private JetRptTableCell cell;
    private JetRptTableCell resolvedCell;

    public UnMergeTableBuilder(Object report, Object table, Object cell) {
        this.report = report == null ? null : (IReport) report;
        this.table = (JetRptNewTable) table;
        this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);

        this.cell = (JetRptTableCell) cell;
        this.resolvedCell = (JetRptTableCell) this.getOriginalObject(this.report, this.cell);
    }


    @Override
    public Action build() {
        TableAction acUnMerge = new TableAction();
        acUnMerge.prepareToUnMerge(this.table, this.cell);
        getAction().addAtomicAction(acUnMerge);
        // Reference inequality decides this case; when getOriginalObject returned the same table,
        // a single unmerge is queued and the pair is not processed twice.
        if (this.resolvedTable != this.table) {
            acUnMerge = new TableAction();
            acUnMerge.prepareToUnMerge(this.resolvedTable, this.resolvedCell);
            getAction().addAtomicAction(acUnMerge);
        }

        return getAction();
    }

}
