/*
 * Contract for Excel table output: register fills a table object, getTableObject returns its cell
 * grid for the given ExcelInfo, and free releases whatever the implementation holds.
 */
package jet.export.relayout.table.exp;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;

/**
 * <p>Interface:ExcelTableCache实现该接口</p>
 * <p>Description: 填充表对象</p>
 */
public interface ExcelTable {
    /**
     * 表对象填充
     * @param tableObj DSTableObject
     */
    void register(DSTableObject tableObj) throws DocumentException;

    Object[][] getTableObject(DSTableObject tableObj, ExcelInfo po) throws JRStopEngineException;

    void free();
}
