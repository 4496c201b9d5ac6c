package jet.export.relayout.table.exp;

import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.rtf.RtfCache;
import jet.export.util.Cache;

/**
 * <p>Description:Table对象的填充/获取,根据需要输出的类型不同而设计
 * CSV 对应为 CsvLayout类;
 * Excel 对应为 ExcelLayout/ExcelTableLayout类;
 * RTF 对应为 RtfLayout/FlowTableLayout类;
 * 之所以要分两种类:
 * 普通表,在页面中只占用一个位置;
 * 多页表,在页面中可占用多个位置</p>
 */
public class ExportLayoutFactory {
    /**
     * Only the static getInstance overloads create objects.
     */
    private ExportLayoutFactory() {
    }

    //<editor-fold defaultstate="collapsed" desc="CSV Table对象创建工厂">
    public static CsvTable getInstance(Cache tableOut) {
        // The cache is handed to the layout for tables without an inline panel.
        return new CsvTableCache(tableOut);
    }
    //</editor-fold>

    /**
     * Excel Table对象工厂
     *
     * @param form    ExcelFormular
     * @param isLimit boolean
     * @param dbCache ExcelCache
     * @return ExcelTable
     */
    public static ExcelTable getInstance(ExcelFormular form, boolean isLimit, ExcelCache dbCache) {
        // isLimit becomes the bMutilSheet argument of both Excel layouts.
        return new ExcelTableCache(form, isLimit, dbCache);
    }

    /**
     * @param dbCache RtfCache
     * @return RtfTable
     */
    public static RtfTable getInstance(RtfCache dbCache) {
        // RTF tables are not registered first. Each TableInfo is built on request in getTableInfo.
        return new RtfTableCache(dbCache);
    }
}
