/*
 * Base for row breakers: an availability flag, true by default, plus hooks to reset, test and add
 * single rows or row lists.
 */
package jet.table;

import java.util.List;

public abstract class TableBreaker {
    protected boolean available = true;

    boolean isAvailable(){
        return available;
    }
    void setAvailable(boolean available){
        this.available = available;
    }

    abstract void reset(Object value);

    abstract boolean isAvailable(RowInfo rowInfo);
    abstract boolean isAvailable(List rows);

    abstract void addRow(RowInfo rowInfo);
    abstract void addRows(List rows);


}
