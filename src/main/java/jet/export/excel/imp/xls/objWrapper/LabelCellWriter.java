/*
 * Adds getCell, which turns a label cell into the record to write.
 */
package jet.export.excel.imp.xls.objWrapper;

import java.io.IOException;

import jet.export.excel.api.LabelCell;
import jet.export.excel.imp.xls.Blank;

public interface LabelCellWriter extends BlankCellWriter,LabelCell{
	Blank getCell() throws IOException;
}
