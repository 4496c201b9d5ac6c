/*
 * Dispatches Excel table work per table, using hasInlinePanel to choose between two layouts.
 * ExcelTableLayout handles inline-panel tables and ExcelLayout handles the rest. Both are built
 * with the same formula helper, multi-sheet flag and ExcelCache. Each call re-checks the flag, so
 * registration and retrieval of one table reach the same delegate.
 */
package jet.export.relayout.table.exp;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.export.relayout.table.imp.ExcelLayout;

/**
 * <p>Description: 填充表对象</p>
 */
class ExcelTableCache implements ExcelTable {
    private ExcelTable inlineTable;
    private ExcelTable free;

    ExcelTableCache(ExcelFormular form, boolean bMutilSheet, ExcelCache cache) {
        inlineTable = new ExcelTableLayout(form, bMutilSheet, cache);//多页表
        free = new ExcelLayout(form, bMutilSheet, cache);//普通表
    }

    public void register(DSTableObject tableObj) throws DocumentException {
        if (tableObj.hasInlinePanel()) {//设置InLinePanel=true属性(意味着该节点包含子节点),那么交给ExcelTableLayout
            inlineTable.register(tableObj);
        } else {
            free.register(tableObj);
        }
    }

    public Object[][] getTableObject(DSTableObject tableObj, ExcelInfo po) throws
            JRStopEngineException {
        if (tableObj.hasInlinePanel()) {
            return inlineTable.getTableObject(tableObj, po);
        }
        return free.getTableObject(tableObj, po);
    }

    /**
     * Both delegates are freed before the references are dropped. Any register or getTableObject
     * call after free throws NullPointerException on the null field.
     */
    public void free() {
        inlineTable.free();
        free.free();
        inlineTable = null;
        free = null;
    }

}
