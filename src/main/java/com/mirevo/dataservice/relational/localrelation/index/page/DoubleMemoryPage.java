/*
 * Index page for double keys that relies on MemoryPage for storage, inclusive range checks through
 * the keys' own compareTo, and swapping. It is written to disk as Types.DOUBLE, and a split builds
 * the new half as another DoubleMemoryPage.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * the implementation of double index page
 */
public final class DoubleMemoryPage extends MemoryPage {

    public DoubleMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private DoubleMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        return new DoubleMemoryPage(map, start, end);
    }

    protected int getDataType(){
        return Types.DOUBLE;
    }
}
