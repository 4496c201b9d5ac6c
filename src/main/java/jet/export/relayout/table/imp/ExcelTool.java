/*
 * Decides, for each exported table row, whether a header row is dropped instead of repeated in
 * Excel output, caching the RepeatHeaderForExcel flag for each row template.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.excel.ExcelBaseCache;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

/**
 * 导出excel时重复RepeatHeaderForExcel为true的行
 */
public class ExcelTool extends BaseTool {
	public ExcelTool(ExportingInfo pinfo){
		super(pinfo);
		// pinfo must also be an ExcelBaseCache, or this cast throws ClassCastException.
		this.excelCache = (ExcelBaseCache)pinfo;
	}
    //是否不重复行
	public boolean isCompressRow(DSTableRow obj){
		// While the inherited isBegin is true, no row is compressed.
		if(isBegin) return false;
		DSTemplatible template = obj.getTemplate();
		Boolean repeat = (Boolean)repeatFlags.get(template);
		// A missing property is cached as false, so each template's property is read at most once.
		if(repeat == null){
			Propertiable pro = obj.getPropertyByName("RepeatHeaderForExcel");
			if(pro != null)
				repeat = (Boolean)pro.getObject();
			else
				repeat = Boolean.FALSE;
			repeatFlags.put(template, repeat);
		}
		// This check runs after caching. For this template type with a single header and footer,
		// it compresses whatever the flag says.
		if(template.getObjectType() == 16777220
			&& excelCache.isOneHeaderFooter())
			return true;
		return !repeat.booleanValue();
	}
	private Hashtable repeatFlags = new Hashtable();
	private ExcelBaseCache excelCache;
}
