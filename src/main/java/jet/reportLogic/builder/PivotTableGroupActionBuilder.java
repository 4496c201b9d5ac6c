/*
 * Builds the action that pivots a table group onto a related group, or moves it in a given
 * direction. Which one runs is fixed by the constructor used. Each constructor resolves the
 * original-model counterparts of the table, the group and the related group. build() first applies
 * the operation to the current objects, then to those counterparts when both groups differ from
 * them.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class PivotTableGroupActionBuilder extends PivotingActionBuilder {
    private IReport report;
    private JetRptNewTable table; // current table
    private JetRptNewTable originalTable; // table from original datamodel;
    private JetRptTableGroup group; // Group to be pivoted.
    private JetRptTableGroup originalGroup; // Origin group to be moved
    private JetRptTableGroup targetGroup; // Related group
    private JetRptTableGroup targetMoveGroup; // Origin related group
    private int direction;
    private static final int PIVOT_GROUP = 0;
    private static final int MOVE_GROUP = 1;
    /**
     * Overwritten by each constructor: the five-argument one selects MOVE_GROUP, the four-argument
     * one PIVOT_GROUP.
     */
    private int mode = PIVOT_GROUP;

    /**
     * Need to get the identical object in originalTable.
     */
    public PivotTableGroupActionBuilder(Object rpt, Object table, Object group, Object targetGroup, int direction) {
        super();
        this.report = rpt == null ? null : (IReport) rpt;
        this.table = (JetRptNewTable) table;
        this.group = (JetRptTableGroup) group;
        this.targetGroup = (JetRptTableGroup) targetGroup;
        this.originalGroup = (JetRptTableGroup) getOriginalObject(this.report, this.group);
        this.targetMoveGroup = (JetRptTableGroup) getOriginalObject(this.report, this.targetGroup);
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        this.direction = direction;
        // direction is kept only for this mode; in pivot mode it stays 0 and is never read.
        mode = MOVE_GROUP;
    }

    public PivotTableGroupActionBuilder(Object rpt, Object table, Object group, Object targetGroup) {
        super();
        this.report = rpt == null ? null : (IReport) rpt;
        this.table = (JetRptNewTable) table;
        this.group = (JetRptTableGroup) group;
        this.targetGroup = (JetRptTableGroup) targetGroup;
        this.originalGroup = (JetRptTableGroup) getOriginalObject(this.report, this.group);
        this.targetMoveGroup = (JetRptTableGroup) getOriginalObject(this.report, this.targetGroup);
        this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
        mode = PIVOT_GROUP;

    }
    /**
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build() {
        // The first TableAction is created before the switch and prepared by whichever case runs;
        // mode only ever holds one of the two constants, so one case always applies.
        TableAction pivotTable = new TableAction();
        switch (mode) {
            case PIVOT_GROUP :
                pivotTable.prepareToPivotGroup(this.table, group, targetGroup);
                getAction().addAtomicAction(pivotTable);
                // The counterpart pivot is queued only when both the group and its related group
                // resolved to other instances; the original table is used even if it equals the
                // current one.
                if (this.group != this.originalGroup && this.targetGroup != this.targetMoveGroup) {
                    pivotTable = new TableAction();
                    pivotTable.prepareToPivotGroup(this.originalTable, this.originalGroup, this.targetMoveGroup);
                    getAction().addAtomicAction(pivotTable);
                }
                break;
            case MOVE_GROUP :
                pivotTable.prepareToMoveGroup(this.table, group, targetGroup, direction);
                getAction().addAtomicAction(pivotTable);
                // Same rule as for pivoting: both groups must differ from their originals for the
                // move to be repeated on the original model.
                if (this.group != this.originalGroup && this.targetGroup != this.targetMoveGroup) {
                    pivotTable = new TableAction();
                    pivotTable.prepareToMoveGroup(this.originalTable, this.originalGroup, this.targetMoveGroup, direction);
                    getAction().addAtomicAction(pivotTable);
                }
                break;
        }
        return getAction();
    }
}
