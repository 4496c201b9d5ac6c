/*
 * Writer view of a rich-text label cell; it adds no members of its own.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.RichTextLabelCell;

public interface RichTextLabelCellWriter extends LabelCellWriter,RichTextLabelCell{
	
}
