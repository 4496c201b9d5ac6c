/*
 * Index page for float keys that relies on MemoryPage for storage, inclusive range checks through
 * the keys' own compareTo, and swapping. It is written to disk as Types.FLOAT, and a split builds
 * the new half as another FloatMemoryPage.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * the implementation of float index page
 */
public final class FloatMemoryPage extends MemoryPage {

    public FloatMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private FloatMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected int getDataType(){
        return Types.FLOAT;
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        return new FloatMemoryPage(map, start, end);
    }
}
