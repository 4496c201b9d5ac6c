/*
 * Builds an action that inserts inline rows, from rowStart to rowEnd, into a table section chosen
 * by rowType. When the table has a distinct original, the same insertion is repeated on the
 * original table. For group header and footer rows the group is first swapped for the original's
 * own group, which getOriginalObject resolves.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class InsertTableInlineRowBuilder extends EditingActionBuilder {
    /**
     * Row type codes passed through to prepareToInsertInlineRow. Only the two group codes change
     * behaviour here.
     */
    public static final int TABLE_HEADER = 0;
    public static final int TABLE_FOOTER = 1;
    public static final int TABLE_DETAIL = 2;
    public static final int TABLE_GROUPHEADER = 3;
    public static final int TABLE_GROUPFOOTER = 4;

    private JetRptReport report;      
    private JetRptTableGroup group;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private int rowType;
    private int rowStart;
    private int rowEnd;

    public InsertTableInlineRowBuilder( Object report, Object table, Object group, int rowType, int rowStart, int rowEnd) {
        this.report = (JetRptReport)report;
        this.table = (JetRptNewTable) table;
        // The original is resolved once, at construction; build compares it by reference.
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.group = (JetRptTableGroup) group;
        this.rowType = rowType;
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
    }

    @Override
    public Action build() {
        TableAction tableAction =  new TableAction();
        // The original table receives its own matching group for group header and footer rows.
        tableAction.prepareToInsertInlineRow(table, group, rowType, rowStart, rowEnd ); 
        getAction().addAtomicAction(tableAction);
        if (originalTable != table) 
        {
            tableAction =  new TableAction();
            // For row types other than group header and footer, the edited table's group object is
            // passed unchanged to the original table.
            JetRptTableGroup originalGroup = group;
            if (rowType == TABLE_GROUPHEADER || rowType == TABLE_GROUPFOOTER)
                originalGroup = (JetRptTableGroup) getOriginalObject(report, group);
            tableAction.prepareToInsertInlineRow(originalTable, originalGroup, rowType, rowStart, rowEnd ); 
            getAction().addAtomicAction(tableAction);
        }
        return getAction();
    }
}
