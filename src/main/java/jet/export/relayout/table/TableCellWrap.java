/*
 * Describes one table cell for export. It covers the presence, color, width and style of each
 * border, plus background, shadow, position, size, row and column span, child objects and the
 * underlying DataStreams cell.
 */
package jet.export.relayout.table;

import java.awt.Color;
import java.util.List;

import jet.datastream.DSTableCell;

public interface TableCellWrap {
	boolean hasTopBorder();

	boolean hasBottomBorder();
	
	boolean hasLeftBorder();
	
	boolean hasRightBorder();
 
	boolean hasShadow();
	
	Color getBackground();
	
	Color getTopBorderColor();

	int getTopBorderWidth();

	int getTopBorderStyle();
	
	Color getBottomBorderColor();

	int getBottomBorderWidth();

	int getBottomBorderStyle();
	
	Color getLeftBorderColor();

	int getLeftBorderWidth();
	
	int getLeftBorderStyle();
	
	Color getRightBorderColor();

	int getRightBorderWidth();
	
	int getRightBorderStyle();
	
	List getChildren();
	
	int getRowSpan();
	
	int getColSpan();
	
	int getX();
	
	int getY();
	
	int getWidth();
	
	int getHeight();
	
	Color getShadowColor();
	
	DSTableCell getDSCell();
}
