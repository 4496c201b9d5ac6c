/*
 * Index page for keys kept as long values, including date, time and timestamp keys selected by
 * subType. compareTo places a key below, inside or above the page range through lessThanStart and
 * greaterThanEnd. Those compare temporal keys by their getTime milliseconds and any other key
 * through Comparable.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.sql.Types;

/**
 * the implementation of long/date/time/timestamp index page
 */
public final class LongMemoryPage extends MemoryPage {

    /**
     * A java.sql.Types code: DATE, TIME and TIMESTAMP switch on millisecond comparison, and any
     * other value uses Comparable.
     */
    private int subType;

    public LongMemoryPage(Object start, Object end, int subType) {
        super(start, end);
        this.subType = subType;
    }

    private LongMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected int getDataType(){
        // Pages are written with BIGINT whatever their subType.
        return Types.BIGINT;
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        // The private constructor leaves subType at zero, so the split-off page copies it here to
        // keep comparing keys the same way.
        LongMemoryPage page = new LongMemoryPage(map, start, end);
        page.subType = subType;
        return page;
    }

    public int compareTo(Object key) {
        if (lessThanStart(key))
            return -1;
        else if (greaterThanEnd(key))
            return 1;
        else
            return 0;
    }

    /**
     * Date, time and timestamp bounds are Long millisecond values, or keys of the type once a split
     * has set them.
     */
    private boolean greaterThanEnd(Object key) {
        if (subType == Types.DATE)
            return (((Date) key).getTime() > millis(end));
        else if (subType == Types.TIME)
            return (((Time) key).getTime() > millis(end));
        else if (subType == Types.TIMESTAMP)
            return (((Timestamp) key).getTime() > millis(end));
        else
            return ((Comparable) key).compareTo(end) > 0;
    }

    private boolean lessThanStart(Object key) {
        if (subType == Types.DATE)
            return (((Date) key).getTime() < millis(start));
        else if (subType == Types.TIME)
            return (((Time) key).getTime() < millis(start));
        else if (subType == Types.TIMESTAMP)
            return (((Timestamp) key).getTime() < millis(start));
        else
            return ((Comparable) key).compareTo(start) < 0;
    }

    /**
     * A bound still in its initial Long form is used directly, while one taken from a key during a
     * split is converted with getTime. For example, a Date key whose getTime is 1000 against a
     * Long start of 2000 is below start, so compareTo returns -1.
     */
    private long millis(Object bound) {
        if (bound instanceof Long)
            return ((Long) bound).longValue();
        else if (subType == Types.DATE)
            return ((Date) bound).getTime();
        else if (subType == Types.TIME)
            return ((Time) bound).getTime();
        else
            return ((Timestamp) bound).getTime();
    }
}
