/*
 * Workbook base that also exposes the shared global worksheet.
 */
package jet.export.excel.imp.xls;

import jet.export.excel.api.ExcelWorkBook;

abstract class BaseWorkbook implements ExcelWorkBook{
	
	abstract GlobalWorksheet getGlobalWorksheet();
}
