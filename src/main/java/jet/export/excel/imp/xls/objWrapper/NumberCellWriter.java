/*
 * Writer view of a number cell; it adds no members of its own.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.NumberCell;

public interface NumberCellWriter extends BlankCellWriter, NumberCell {
	
}
