/*
 * Routes each CSV table object to one of two layouts by whether it has an inline panel:
 * inline-panel tables go to a CSVTableLayout, and all others go to a CsvLayout built over the
 * shared Cache. register and getTableObject re-check the flag on every call, so both calls for one
 * table reach the same delegate. free releases both delegates and then nulls them.
 */
package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.excel.reLayout.CSVTableLayout;
import jet.export.relayout.table.imp.CsvLayout;
import jet.export.util.Cache;

class CsvTableCache implements CsvTable {
    private CsvTable inlineTable;
    private CsvTable free;

    CsvTableCache(Cache cache) {
        inlineTable = new CSVTableLayout();//多页表
        free = new CsvLayout(cache);//普通表,单页表
    }

    public void register(DSTableObject tableObj) {
        if (tableObj.hasInlinePanel()) {
            inlineTable.register(tableObj);
        } else {
            free.register(tableObj);
        }
    }

    public Object[][] getTableObject(DSTableObject tableObj) {
        if (tableObj.hasInlinePanel()) {
            return inlineTable.getTableObject(tableObj);
        }
        return free.getTableObject(tableObj);
    }

    public void free() {
        inlineTable.free();
        inlineTable = null;
        free.free();
        free = null;
    }

}
