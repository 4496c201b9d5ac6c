/*
 * Index page for string keys whose bounds may be a String or a Boolean marker meaning that end of
 * the range is open.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * the implementation of string index page
 */
public final class StringMemoryPage extends MemoryPage {

    /**
     * Used as bounds: MINSTRINGVALUE (false) as start means no lower limit, and MAXSTRINGVALUE
     * (true) as end means no upper limit.
     */
    public static boolean MAXSTRINGVALUE = true;
    public static boolean MINSTRINGVALUE = false;

    public StringMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private StringMemoryPage(LocalTreeMap map, Object start, Object end) {
        super(map, start, end);
    }

    protected MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end) {
        return new StringMemoryPage(map, start, end);
    }

    protected int getDataType() {
        return Types.VARCHAR;
    }

    public int compareTo(Object key) {
        // With start false and end "m", key "z" gives 1 and "a" gives 0; with start "d" and end
        // true, "a" gives -1 and "z" gives 0.
        if (start.equals(false)) {
            if (end.equals(true))
                return 0;
            else if (end instanceof String && (((String) key).compareTo((String) end) > 0))
                return 1;
            else
                return 0;
        } else {
            if (start instanceof String && (((String) key).compareTo((String) start) < 0))
                return -1;
            else if (end.equals(true))
                return 0;
            else if (end instanceof String && (((String) key).compareTo((String) end) > 0))
                return 1;
            else
                return 0;
        }
    }

    public void put(Object obj, int pos) {
        page.put(obj, pos);
    }

    public Object find(Object key) {
        return page.getEntry(key);
    }
}
