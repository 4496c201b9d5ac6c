/*
 * Reading side of a boolean or error cell for the sheet writer.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.BooleanCell;

public interface BooleanCellWriter extends BlankCellWriter,BooleanCell{
	byte getBooleanValue();
	byte getErrorValue();
}
