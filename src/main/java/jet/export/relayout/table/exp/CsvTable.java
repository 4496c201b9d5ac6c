package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;

/**
 * <p>Interface:CsvTableCache实现该接口</p>
 * <p>Description: 填充表对象</p>
 */
public interface CsvTable {
    /**
     * Records a table before it is read back. Implementations route on
     * DSTableObject.hasInlinePanel(), so the same table must be passed here and to getTableObject.
     */
    void register(DSTableObject tableObj);

    /**
     * 根据填充表返回表对象(存放可视层结果集)
     * @param tableObj DSTableObject
     * @return Object[][]
     */
    Object[][] getTableObject(DSTableObject tableObj);

    /**
     * Releases the layouts behind this table. CsvTableCache nulls its fields here, so the object
     * cannot be used after this call.
     */
    void free();
}
