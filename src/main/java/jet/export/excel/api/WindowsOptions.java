/*
 * Sets how a worksheet appears when opened: zoom, frozen panes, grid line color and visibility,
 * and whether row and column headings show.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * How a worksheet shows in the Excel window: zoom, frozen panes, grid lines and headings.
 */
public interface WindowsOptions
{
	public void setZoomValue( int zoom );

	/**
	 * Freezes the rows above and the columns left of the split, scrolled to the top row and left
	 * column given.
	 */
	public void setFreezePane( int splitRow, int splitCol, int topRow, int leftCol );

	public void setGridLineColor( Color color );

	public void setIsShowGridLine( boolean show );

	public void setIsShowRowColHeading( boolean show );
}
