/*
 * Writer-side view of a blank cell: validity, style index, reuse, spans and the hyperlink record.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.BlankCell;
import jet.export.excel.imp.xls.HLink;

public interface BlankCellWriter extends BlankCell{
	boolean isInvalid();
	short getXfIdx();
	void setCanBeReuse(boolean canReuse);
	int getRowSpan();
	int getColSpan();
	HLink getLink();
}
