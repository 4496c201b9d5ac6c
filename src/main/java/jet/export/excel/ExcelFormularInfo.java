/*
 * Names the target of a formula result: a cell, or an image link when isImage is true.
 */
package jet.export.excel;

import jet.export.excel.api.ExcelCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;

/**
 * A cell or an image that a formula result is written to.
 */
public interface ExcelFormularInfo
{
	public ExcelCell getCell();

	/**
	 * Tells whether this is an image rather than a cell.
	 */
	public boolean isImage();

	/**
	 * Meaningful only when isImage returns true.
	 */
	public ImageLink getImage();
}
