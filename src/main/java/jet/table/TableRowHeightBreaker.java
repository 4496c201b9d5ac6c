/*
 * Limits a page by the summed height of its rows, with the Integer limit taken from reset and zero
 * or less meaning no limit. Inline group headers add no height when recorded.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

public class TableRowHeightBreaker extends TableBreaker {
    private int limit = -1;
    private int usedHeight;
    private int firstRowHeight;//相对于PublicPage的设计，头的高度
    TableRowHeightBreaker() {
    }

    void reset(Object obj) {
        limit = ((Integer)obj).intValue();
        usedHeight = 0;
        available = true;
    }
 
    boolean isAvailable(RowInfo row) {
        // An inline group header is tested with firstRowHeight instead of its own height.
        if(this.judgeInline(row))
        	available = (usedHeight + this.firstRowHeight <= limit) || (limit <= 0);
        else
        	available = (usedHeight + row.height <= limit) || (limit <= 0);
        return available;
    }

    boolean isAvailable(List rows) {
        // With no limit, the flag is returned unchanged.
        if (limit <= 0) {
            return available;
        }
        int usedH = 0;
        float usedHeight = this.usedHeight;
        RowInfo row = null;
        for (int i = 0; i < rows.size(); i++) {           
        	// DSGroup entries in the list are skipped.
        	if (rows.get(i) instanceof DSGroup) {
                continue;
            }
        	row = (RowInfo)rows.get(i);
        	if(!this.judgeInline(row))
        		usedHeight += row.height;
        	// The flag is only ever cleared here, so a batch that fits keeps the result of the
        	// previous check; for example, with limit 100 and 80 used, rows of 15 and 10 reach 105
        	// and clear it.
        	if(usedHeight > limit)
        		available = false;
        }
        return available;
    }

    void addRow(RowInfo row) {
    	if(!this.judgeInline(row))
    		usedHeight += row.height;
    }

    void addRows(List rows) {
    	float usedHeight = 0;
        RowInfo row = null;
        for(int i = 0; i < rows.size(); i ++){
            // Unlike isAvailable(List), every element is cast to RowInfo, so the list must hold
            // only rows.
            row = (RowInfo)rows.get(i);
            if(!this.judgeInline(row))
        		usedHeight += row.height;
        }
        this.usedHeight += usedHeight;
    }   
    
    boolean judgeInline(RowInfo row){
    	if(	(row.template instanceof JetRptTableGroupHeader)
    			&& ((JetRptTableGroupHeader)row.template).isInline()){
    		return true;
    	}else
    		return false;
    }    
    
    public void setFirstRowHeight(int firstRowHeight) {
        this.firstRowHeight = firstRowHeight;
    }
}
