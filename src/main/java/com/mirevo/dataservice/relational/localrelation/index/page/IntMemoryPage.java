/*
 * Index page for int keys that relies on MemoryPage for storage, inclusive range checks through
 * the keys' own compareTo, and swapping. It is written to disk as Types.INTEGER, and a split
 * builds the new half as another IntMemoryPage.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * the implementation of int index page
 */
public final class IntMemoryPage extends MemoryPage {

    public IntMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private IntMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected int getDataType(){
        return Types.INTEGER;
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        return new IntMemoryPage(map, start, end);
    }
}
