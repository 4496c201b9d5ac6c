/*
 * The per-cell view a TableInfo hands out, which tells the RTF writer what to write for each
 * position and how vertical merges run.
 */
package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.DSTableCell;

/**
 * A cell of a table laid out for RTF: the report cell, its position, background and how it
 * takes part in a vertical merge.
 */
public interface ObjectRectInfo extends ObjectRect
{
	/**
	 * Tells whether the cell is covered by another one, so nothing is written for it.
	 */
	public boolean isDep();

	/**
	 * Left edge of the cell, by which the cells of a row are ordered.
	 */
	public int getX();

	/**
	 * The number of table rows the cell covers, at least one.
	 */
	public int getRowSpan();

	public DSTableCell getTableCell();

	/**
	 * The background of the cell, or null for none of its own.
	 */
	public Color getCellColor();

	/**
	 * Tells whether the cell is part of cells merged down several rows.
	 */
	public boolean isMergeRow();

	/**
	 * Tells whether the cell is the first one of merged cells.
	 */
	public boolean isFirstMergeRow();
}
