/*
 * Limits how many rows a page holds: reset sets the Integer limit and a zero count, and a limit of
 * zero or less means no limit.
 */
package jet.table;

import java.util.List;

public class TableRowCountBreaker extends TableBreaker {
    private int limit = -1;
    private int rowCount;
    
    TableRowCountBreaker() {
    }

    void reset(Object obj) {
        limit = ((Integer)obj).intValue();
        rowCount = 0;
        available = true;
    }
    
    boolean isAvailable(RowInfo row) {       
        available = (rowCount < limit) || (limit <= 0);
        return available;
    } 
 
    boolean isAvailable(List rows) {       
        // A batch must fit whole: with limit 3 and 2 rows used, a 2-row batch gives 4 and is
        // refused.
        available = (rowCount + rows.size() <= limit) || (limit <= 0);
        return available;
    }

    void addRow(RowInfo row) {
        rowCount++;
    }

    void addRows(List rows) {
        rowCount += rows.size();
    }    

}
