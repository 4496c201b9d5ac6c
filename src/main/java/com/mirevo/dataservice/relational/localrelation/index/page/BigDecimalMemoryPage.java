/*
 * Index page for decimal keys, placed in its range by hash code rather than by numeric value.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * the implementation of decimal index page, compared by hash code
 */
public final class BigDecimalMemoryPage extends MemoryPage {

    public BigDecimalMemoryPage(Long start, Long end) {
        super(start, end);
    }

    private BigDecimalMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        return new BigDecimalMemoryPage(map, start, end);
    }

    protected int getDataType(){
        return Types.DECIMAL;
    }

    public int compareTo(Object key) {
        // The key's hashCode is compared with bounds cast to Long, so with start 0 and end 100 a
        // key hashing to 150 gives 1 and one hashing to 42 gives 0.
        if (key.hashCode() < (Long) start)
            return -1;
        else if (key.hashCode() > (Long) end)
            return 1;
        else
            return 0;
    }
}
