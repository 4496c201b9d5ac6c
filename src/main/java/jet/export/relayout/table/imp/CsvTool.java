/*
 * CSV variant of BaseTool. It adds the ExportToCSV property to the export check and decides row
 * compression from each row's RepeatHeaderForTxt setting, cached per row template.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

/**
 * <p>Description: csv 工具类</p>
 */
public class CsvTool extends BaseTool {

    public CsvTool(ExportingInfo exportInfo) {
        super(exportInfo);
    }

    private Hashtable repeatHeaderCache = new Hashtable();

    /**
     * While isBegin is true, no row is compressed. Otherwise a row is compressed unless its
     * template has RepeatHeaderForTxt true; a missing property counts as false, so such rows are
     * compressed. The value is cached per template without a change check.
     */
    public boolean isCompressRow(DSTableRow row) {
    		// 多页行重复特殊处理
        if (isBegin) { //这里处理单页和多页、简单表 重复表头,不进行行压缩,一直保留
            return false;
        }
        DSTemplatible temp = row.getTemplate();
        Boolean results = (Boolean)repeatHeaderCache.get(temp);
        if (results == null) {
            Propertiable pp = row.getPropertyByName("RepeatHeaderForTxt");//CSV导出的重复表头设置
            if (pp != null) {
                results = (Boolean)pp.getObject();
            } else {
                results = Boolean.FALSE;
            }
            repeatHeaderCache.put(temp, results);
        }
        return ! (results.booleanValue());
    }
    /**
     * A cell is exported only if the BaseTool check passes and its ExportToCSV property is true.
     */
    public boolean isExport(JRObjectResult cell) {
    		boolean parentResult = super.isExport(cell);
    		if(parentResult) {
    			return CCUtil.getBooleanPropertyByName(cell,"ExportToCSV");
    		}
    		else {
    			return false;
    		}
    }
}
