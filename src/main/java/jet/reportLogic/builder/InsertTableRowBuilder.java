/*
 * Builds an action that inserts rowCount rows at rowIndex into a table. The same insertion is
 * repeated on the table that getOriginalObject returns when it is a distinct object, so both
 * copies get identical index, count and flag.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class InsertTableRowBuilder extends EditingActionBuilder {
    public static final int TABLE_HEADER = 0;
    public static final int TABLE_FOOTER = 1;
    public static final int TABLE_DETAIL = 2;
    public static final int TABLE_GROUPHEADER = 3;
    public static final int TABLE_GROUPFOOTER = 4;

    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int rowIndex;
    private int rowCount;
    private int flag;

    public InsertTableRowBuilder(Object report, Object table, int rowIndex, int rowCount, int flag) {
        // A null report is kept as null. Any other value must be an IReport, or the cast throws
        // ClassCastException.
        this.report = report == null ? null : (IReport) report;
        this.table = (JetRptNewTable) table;
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.rowIndex = rowIndex;
        this.rowCount = rowCount;
        this.flag = flag;
    }

    @Override
    public Action build() {
        TableAction tableAction = new TableAction();
        tableAction.prepareToInsertRow(table, rowIndex, rowCount, flag);
        getAction().addAtomicAction(tableAction);

        // The mirror step reuses the same index, so the two tables are assumed to have matching
        // row layouts.
        if (originalTable != table) {
            tableAction = new TableAction();
            tableAction.prepareToInsertRow(originalTable, rowIndex, rowCount, flag);
            getAction().addAtomicAction(tableAction);
        }

        return getAction();
    }
}
