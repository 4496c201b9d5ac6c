/*
 * Defines how a workbook writer gets palette indexes for colors: addColor while colors are
 * registered, then, once isRegisterColorFinished is true, updateColorIndex on each stored index
 * whenever needUpdateIndex says so.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * The colors of a BIFF workbook: each color used gets a palette index. While colors are still
 * being registered an index may be provisional; once registration has finished, needUpdateIndex
 * tells that such indexes must be passed through updateColorIndex when a record is written.
 */
public interface ColorTable {

	/**
	 * Registers the color and returns its palette index.
	 */
	public short addColor(Color color);

	/**
	 * Returns the final palette index for an index handed out by addColor.
	 */
	public short updateColorIndex(short colorIndex);

	/**
	 * True when indexes handed out earlier may no longer match the final palette slots.
	 */
	public boolean needUpdateIndex();

	/**
	 * Returns the color as 0xRRGGBB.
	 */
	public int getColorRGB(Color color);

	/**
	 * Tells whether the palette has been fixed, so no more colors can be added.
	 */
	public boolean isRegisterColorFinished();
}
