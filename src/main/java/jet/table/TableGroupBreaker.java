/*
 * Decides, row by row, whether a table page may break at a row, based on the row's group
 * boundaries and the groups' security settings. Each candidate row goes through isAvailable(row),
 * which starts from whether the index is excluded and then clears the inherited available flag at
 * header and footer starts. addRow then records the row, updates the outside state and clears the
 * flag at footer ends and at other boundaries of non-cascading groups. getAUL reads the last added
 * row's group chain to return either a fixed cascade marker or the joined grants, while setRecord
 * supplies the record used by the suppression check in addRow.
 */
package jet.table;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.creator.ExecuteEnv;

public class TableGroupBreaker extends TableBreaker {
    /**
     * Row indexes at which a break is not allowed; contains is matched against row.index.
     */
    private List indexes;
    /**
     * True after reset or while the table header is suppressed or invisible off the public page;
     * the header and footer start checks are skipped while it is set.
     */
    private boolean outside;    
    private RowInfo lastRow;
    private TableGroupInfo groupInfo;
    private boolean noBreak;
    private ExecuteEnv env;
    private JRecord record;
    
    public TableGroupBreaker(List indexes, ExecuteEnv env) {
        this.env = env;
        // Layout type 2 or a logic page disables this breaker: every isAvailable variant then
        // returns true and getAUL returns null.
        if ( 2 == env.getLayoutType() ) {
            noBreak = true;
        }else {      
            noBreak = env.isLogicPage();
        }
        this.indexes = indexes;      
        groupInfo = null;
        lastRow = null;
    }

    boolean isAvailable(RowInfo row) {
        if ( noBreak ) {
            return true;
        }
        // The exclusion test sets the flag first, and the later checks can only clear it or reset
        // repeat indexes.
        available = !indexes.contains(row.index);
        applyGroupHeader(row);
        checkBoundaries(row);
        return available;
    }
    
    boolean isAvailable() {
        if ( noBreak ) {
            return true;
        }
        return super.isAvailable();
    }
    
    void addRow(RowInfo row) {     
        if (row.template instanceof JetRptTableHeader) {
        	if((env.isSuppressed(row.template, record) || env.isInvisible(row.template, record))
        			&& !env.isPublicPageForCurrentPage()
        	)
        	{
        		outside = true;
        	}
            else
            {
            	outside = false;
            }
        } else if (row.index != 0) {
            outside = false;
        }
        lastRow = row;
        // Kept for getAUL, which walks this group's parent chain.
        groupInfo = row.groupInfo;        
        processRow(row);
    }
    
    void reset(Object obj) {
        available = true;
        // After reset the start checks stay off until a visible header or a non-zero row is added.
        outside = true;
    }
    
    private void applyGroupHeader(RowInfo row) {
        // When the first child group of a group header is secured, the header row's repeat pop
        // index is reset.
        if ( row.template instanceof JetRptTableGroupHeader) {
            List children = row.groupInfo.children;
            if ( children.isEmpty() ) {
                return;
            }
            TableGroupInfo child = (TableGroupInfo)children.get(0);
            if (((JetRptTableGroup)child.template).isSecurity()) {
                resetRepeatIndex(row);                        
            }
        }
    }
    
    private void processRow(RowInfo row) {
        checkFooterEnd(row);
        checkBoundary(row);        
    } 
    
    private void checkBoundaries(RowInfo row) {
        checkHeaderStart(row);
        checkFooterStart(row);        
    }
    
    private void checkHeaderStart(RowInfo row) {
        if (outside) {
            return;
        }      
        // Only the row right after headerStart is checked: for example, headerStart 4 blocks a
        // break at row 5 when the group has a grant.
        if ((row.index != row.groupInfo.headerStart + 1)) {
            return;
        }
        if (row.groupInfo.getGrant() != null) {
            available = false;
        }      
    }
    
    private void checkFooterStart(RowInfo row){    
        if ((row.index == row.groupInfo.footerStart) && !outside) {
            // At the footer start, cascading groups allow a break and non-cascading ones block it.
            if (row.groupInfo.getCascade()) {
                return;
            }
            available = false;
        }
    }
    
    public String getAUL() {
        if ( noBreak ) {
            return null;
        }
        if (lastRow == null) {
            return null;
        }      
        // A non-cascading group in the chain yields the fixed marker; otherwise the chain's grants
        // are joined.
        if ( hasCascadeBreak() ){
            return "@@%%$$$";
        }
        else {
            return joinGrants();
        }
    }
    
    private boolean hasCascadeBreak() {
        TableGroupInfo group = groupInfo;
        boolean ret = false;
        while ( group != null ) {
            if (!group.getCascade()) {
                ret = true;
                break;
            }
            group = group.parent;
        }
        // A non-cascading group that is the last row's own group counts only when that row is a
        // detail row; one found at an ancestor always counts.
        if ( group == groupInfo 
                && ret
                && ! (lastRow.template instanceof JetRptTableDetail) ){
            ret = false;
        }
        return ret;
    }
    
    private String joinGrants() {
        StringBuffer ret = new StringBuffer();
        TableGroupInfo group = groupInfo;
        while ( group != null ) {
            String grant = group.getGrant();
            // Grants are collected from the innermost group outward: child a and parent b give
            // "a|b|", and the trailing separator is removed to give "a|b"; the result is null when
            // no group has a grant.
            if (grant != null && !grant.equals("") ) {
                ret.append(grant + "|");
            }
            group = group.parent;
        }
        if ( ret.length() != 0 ) {
            ret.deleteCharAt(ret.length() - 1);
            return ret.toString();
        }
        return null;
    }
    
    private void checkFooterEnd(RowInfo row) {
        String grant = row.groupInfo.getGrant();
        // footerEnd - 2 is one of the rows checkBoundary also tests, so a group with a grant
        // blocks it even when it cascades.
        if (row.index != row.groupInfo.footerEnd - 2) {
            return;
        }      
        if (grant != null) {
            available = false;
        } 
    }
    
    private void checkBoundary(RowInfo row) {
        // Three boundary rows of a non-cascading group block a break: headerEnd - 1, footerStart -
        // 1 and footerEnd - 2; for example, headerEnd 6, footerStart 10 and footerEnd 13 block
        // rows 5, 9 and 11.
        if (((row.index == row.groupInfo.headerEnd - 1) ||
           (row.index == row.groupInfo.footerEnd - 2) ||
           (row.index == row.groupInfo.footerStart - 1)
           )) {
            if (!row.groupInfo.getCascade()) {
                resetRepeatIndex(row);
               available = false;               
            }
        }               
    }
    
    private void resetRepeatIndex(RowInfo row) {
        if (row.repeatSign != null) {
            // Overrides the pop index that TableGroupInfo.endGroup sets.
            row.repeatSign.popIndex = Integer.MIN_VALUE;
        }       
    }

    boolean isAvailable(List rows) {
        if ( noBreak ){
            return true;
        }
        // Does not recheck the rows; it returns the flag left by the last single-row check or
        // addRow.
        return available;
    }

    void addRows(List rows) {
        // Only the last row of the batch is recorded and checked.
        addRow((RowInfo)rows.get(rows.size() - 1));       
    }

    public void setRecord(JRecord record) {
        this.record = record;
    }
        
}
