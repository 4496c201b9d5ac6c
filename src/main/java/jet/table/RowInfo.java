/*
 * Carries one table row's layout state: cells, formulas, record and leaf indexes, size, template
 * and group info. Copies share their lists and objects rather than cloning them. The
 * last-iteration test reads the group chain flag and the template's object type.
 */
package jet.table;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.TOCNode;
import jet.report.JetRptDataContainer;

/*
    行复制出来的信息，
 */
 class RowInfo {
     List cells;
    RepeatSign repeatSign = null;
    int recordIndex , height , width  ;
    boolean withoutGroup;
    int index;
    List formulas;
    int activeRecordIndex; //JRObjectTempale对应的 activeRecord;
    int activeLeafIndex;
    TOCNode toc;
    JetRptDataContainer template;
    TableGroupInfo groupInfo;
    boolean notRepeatCellChildren = false; //Cell是否presentType为NotRpeat的children
    boolean isCalculated = false;

    /**
     * toc is not copied, and cells stay null unless withCells is true.
     */
    RowInfo copyRowInfo(boolean withCells){
        RowInfo rowInfo = new RowInfo();
        rowInfo.index = index;
        rowInfo.recordIndex = recordIndex;
        rowInfo.withoutGroup = withoutGroup;
        rowInfo.height = height;
        rowInfo.width = width;
        rowInfo.repeatSign = repeatSign;
        rowInfo.formulas = formulas;
        rowInfo.template = template;
        rowInfo.groupInfo = groupInfo;
        rowInfo.activeRecordIndex = activeRecordIndex;
        rowInfo.activeLeafIndex = activeLeafIndex;
        rowInfo.notRepeatCellChildren = notRepeatCellChildren;
        rowInfo.isCalculated = isCalculated;
        if(withCells){
            rowInfo.cells = cells;
        }
        return rowInfo;
    }

    /*
        是否迭代到最后一次
     */
    public boolean isIterateLastTime(JRecord oldRecord){
        // A row off the last chain is never last. For the one checked template type, a null old
        // record counts as last; otherwise, when peekLastRecord returns true, only a matching
        // record index does. Any other type on the last chain is last.
        if(groupInfo.belongLastChain){
            if(template.getObjectType() == 16777217){
                if(oldRecord==null)
                    return true;
                else
                    return groupInfo.group.peekLastRecord(oldRecord) ? (recordIndex == oldRecord.getRecordIndex()) : true;
            }
            return true;
        }
        return false;
    }
}
