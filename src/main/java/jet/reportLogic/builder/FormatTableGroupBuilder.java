/*
 * Builds an editing action that applies group formatting from a TableInfo to a table, and also to
 * the object from getOriginalObject when that is a different instance. The TransferTableInfo
 * constructor simply unwraps its TableInfo and delegates.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

public class FormatTableGroupBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private TableInfo tableInfo;

    public FormatTableGroupBuilder(Object report, Object table, TableInfo tableInfo) {
        this.report = (IReport)report;
        this.table = (JetRptNewTable)table;
        this.tableInfo = tableInfo;
    }

    public FormatTableGroupBuilder(Object report, Object table, TransferTableInfo tableInfo) {
        // Only the wrapped TableInfo is kept. The transfer object's title data plays no part in
        // this builder.
        this(report, table, tableInfo.getTableInfo());
    }

    @Override
    public Action build() {
        TableAction action = new TableAction();
        action.prepareToFormatGroup(table, tableInfo);
        this.getAction().addAtomicAction(action);

        Object object = this.getOriginalObject(report, table);
        // The original object receives its own TableAction only when it is not the same instance
        // as the table.
        if (object != table) {
            action = new TableAction();
            action.prepareToFormatGroup(object, tableInfo);
            this.getAction().addAtomicAction(action);
        }

        return this.getAction();
    }
}
