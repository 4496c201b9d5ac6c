/*
 * Builds an action that inserts a group into a table. When getOriginalObject returns a different
 * table for the edited one, a second insertion is queued for that original table, with a new
 * params object that points at the matching original group and reuses the by-name. Other settings
 * in groupInfo are not copied to the second insertion.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.universe.JetUUniverse;

public class InsertTableGroupBuilder extends EditingActionBuilder {

    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    private JetRptTableGroup refGroup;
    private JetRptTableGroup originalGroup;
    private TableGroupParamsInfo groupInfo;
    private JetUUniverse universe;
 
    /**
     * Resolves the originals of both the table and the reference group once, so build can mirror
     * the insertion.
     */
    private void init( TableGroupParamsInfo groupInfo )
    {
        universe = groupInfo.getUniverse();
        this.report = groupInfo.getReport();
        this.table = groupInfo.getTable();
        this.originalTable = (JetRptNewTable) getOriginalObject(report, table);
        this.refGroup = groupInfo.getRefGroup();
        this.originalGroup = (JetRptTableGroup) getOriginalObject(report, refGroup); 
        
        this.groupInfo = groupInfo;
    }
    public InsertTableGroupBuilder( TableGroupParamsInfo tableGroup )
    {
        init( tableGroup);
    }
 
    @Override
    public Action build() {
        // add group
        TableAction tableAction =  new TableAction();
        
        tableAction.prepareToInsertGroup(universe, table, groupInfo);
        getAction().addAtomicAction(tableAction);
        // Reference comparison: the mirror step is added only when the original is a distinct
        // object.
        if (originalTable != table)
        {
            tableAction =  new TableAction();
            // Only the reference group and the name are carried over; the original gets no other
            // group settings.
            TableGroupParamsInfo info = new TableGroupParamsInfo(universe, report, originalTable);
            info.setRefGroup(originalGroup);
            info.setBlName( groupInfo.getByName() );            
            tableAction.prepareToInsertGroup(universe, originalTable, info); 
            getAction().addAtomicAction(tableAction);
        }
  
        return getAction();
    }
}
